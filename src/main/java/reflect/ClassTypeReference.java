package reflect;

import types.ClassType;

public final class ClassTypeReference<T> implements ClassType<T> {
    private final Class<?> javaClass;

    public ClassTypeReference(Class<?> javaClass) {
        this.javaClass = javaClass;
    }

    public Class<?> getJavaClass() {
        return javaClass;
    }
}
