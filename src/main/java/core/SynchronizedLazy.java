/*
 * Computes a value once, on the first getValue, and then returns the stored result. A fast path
 * reads _value without locking; on a miss the thread locks, checks again, runs the initializer and
 * publishes the result. toString never triggers computation.
 */
package core;

import java.io.Serializable;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class SynchronizedLazy<T extends Object> implements LazyValue<T>, Serializable {
   public Function0<? extends T> initializer;
   /**
    * Holds UNINITIALIZED_VALUE.INSTANCE until first computed; volatile, so the unlocked read in
    * getValue sees a published result.
    */
   public volatile Object _value;
   public final Object lock;

   public SynchronizedLazy(Function0 initializer, Object lock, int flags) {
      super();
      this.initializer = initializer;
      this._value = UNINITIALIZED_VALUE.INSTANCE;
      // the instance itself guards initialization; the given lock is ignored
      this.lock = this;
   }

   @Override
   public T getValue() {
      Object value = this._value;
      UNINITIALIZED_VALUE uninitialized = UNINITIALIZED_VALUE.INSTANCE;
      if (value != uninitialized) {
         return (T)value;
      } else {
         Object result;
         synchronized(this.lock) {
            result = this._value;
            // Rechecked under the lock because another thread may have finished initializing while
            // this one waited.
            if (result == uninitialized) {
               Function0<? extends T> producer = this.initializer;
               Intrinsics.checkNotNull(producer);
               result = producer.invoke();
               this._value = result;
               // Dropping the initializer releases what it captured; if invoke throws, _value
               // stays unset and the next call retries.
               this.initializer = null;
            }
         }

         return (T)result;
      }
   }

   @Override
   public String toString() {
      return this._value != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
   }
}
