package types;

public interface ClassType<T> {
}
