/*
 * Immutable, serializable holder of two values with value-based equality; toString prints "(first,
 * second)".
 */
package core;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    /**
     * Either value may be null; equals and hashCode handle it.
     */
    public Pair(A first, B second) {
       this.first = first;
       this.second = second;
    }

    public String toString() {
        return "(" + first + ", " + second + ")";
    }

    /**
     * Matches a Pair of any type arguments; both parts are compared with Intrinsics.areEqual.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Pair)) {
            return false;
        } else {
            if (!Intrinsics.areEqual(this.first, ((Pair)other).first)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.second, ((Pair)other).second);
            }
        }
    }

    /**
     * Combines the two as 31 * hash(first) + hash(second), with null counting 0; for example
     * hashes 1 and 2 give 33.
     */
    public int hashCode() {
        A first = this.first;
        int result = (first == null ? 0 : first.hashCode()) * 31;
        B second = this.second;
        result += (second == null ? 0 : second.hashCode());
        return result;
    }
}
