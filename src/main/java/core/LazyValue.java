/*
 * Yields a value of type T through getValue().
 */
package core;

public interface LazyValue<T> {
    T getValue();
}
