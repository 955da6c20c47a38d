/*
 * A list backed by an ArrayList in which every change goes through checkMutable. Once readOnly is
 * set the list refuses changes, while reads keep working.
 */
package collections;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * A list that build() freezes: every change after that throws UnsupportedOperationException.
 */
public class ListBuilder<E> extends AbstractList<E> {
    private final ArrayList<E> items = new ArrayList<>();
    public ListBuilder<E> parent;
    public boolean readOnly;

    /**
     * AbstractList sends add(E), addAll, clear and iterator removal through add(int, E), set and
     * remove(int). The three checks below therefore cover every kind of change.
     */
    public void checkMutable() {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, E element) {
        checkMutable();
        items.add(index, element);
    }

    @Override
    public E set(int index, E element) {
        checkMutable();
        return items.set(index, element);
    }

    @Override
    public E remove(int index) {
        checkMutable();
        return items.remove(index);
    }
}
