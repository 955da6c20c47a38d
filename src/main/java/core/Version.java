/*
 * Checks that each of three components lies in 0..255 and packs them into one int, which alone
 * drives equals, hashCode and compareTo.
 */
package core;

import kotlin.ranges.IntRange;

import kotlin.jvm.internal.Intrinsics;

/** 
 * Represents a library version as major, minor, and patch components.
 */
public final class Version implements Comparable {
   public final int major;
   public final int minor;
   public final int patch;
   public final int encoded;
   public static final Version CURRENT = new Version(1, 8, 21);

   public Version(int major, int minor, int patch) {
      super();
      this.major = major;
      this.minor = minor;
      this.patch = patch;
      boolean inRange = new IntRange(0, 255).contains(major)
              && new IntRange(0, 255).contains(minor)
              && new IntRange(0, 255).contains(patch);
      // Any component outside 0..255, for example 1.256.0, throws IllegalArgumentException before
      // encoded is set.
      if (!inRange) {
         String message = "Version components are out of range: " + major + "." + minor + "." + patch;
         throw new IllegalArgumentException(message);
      }
      // Major goes in bits 16-23, minor in 8-15 and patch in 0-7; 1.8.21 gives 65536 + 2048 + 21 =
      // 67605.
      this.encoded = (major << 16) + (minor << 8) + patch;
   }

   @Override
   public int compareTo(Object o) {
      Version other = (Version) o;
      Intrinsics.checkNotNullParameter(other, "other");
      // The subtraction cannot overflow because each encoded value is at most 16777215; its sign
      // orders versions, so 1.9.0 minus 1.8.21 is positive.
      return this.encoded - other.encoded;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         Version version = (Version)(other instanceof Version ? other : null);
         if (version == null) {
            return false;
         } else {
            return this.encoded == version.encoded;
         }
      }
   }

   public int hashCode() {
      return this.encoded;
   }

   public String toString() {
      String majorText = String.valueOf(this.major);
      return majorText + '.' + this.minor + '.' + this.patch;
   }
}
