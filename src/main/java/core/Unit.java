/*
 * Single shared instance standing for no value; toString prints "kotlin.Unit".
 */
package core;

public final class Unit {
   public static final Unit INSTANCE = new Unit();

   @Override
   public String toString() {
      return "kotlin.Unit";
   }
}
