package ranges;

/**
 * The closed range first..last; empty when last is below first.
 */
public final class IntSpan {
    public static final IntSpan EMPTY = new IntSpan(1, 0);
    public final int first;
    public final int last;

    public IntSpan(int first, int last) {
        this.first = first;
        this.last = last;
    }

    public boolean contains(int value) {
        return first <= value && value <= last;
    }
}
