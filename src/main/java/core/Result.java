/*
 * Keeps a failure as a Failure object wrapping its Throwable. exceptionOf returns that Throwable
 * for a Failure and null for any other value, so a success is any object that is not a Failure.
 */
package core;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import app.text.LineBuilder;

public final class Result<T extends Object> implements Serializable {

   public static final class Failure implements Serializable {
      public final Throwable exception;

      public Failure(Throwable exception) {
         super();
         this.exception = exception;
      }

      /**
       * Two failures are equal when their exceptions are equal under Intrinsics.areEqual.
       */
      public boolean equals(Object other) {
         return other instanceof Result.Failure && Intrinsics.areEqual(this.exception, ((Result.Failure)other).exception);
      }

      public int hashCode() {
         return this.exception.hashCode();
      }

      public String toString() {
         return LineBuilder.start("Failure(").append(this.exception).append(')').toString();
      }
   }

   public static final Throwable exceptionOf(Object result) {
      return result instanceof Result.Failure ? ((Result.Failure)result).exception : null;
   }
}
