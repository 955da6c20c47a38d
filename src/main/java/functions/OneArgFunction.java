package functions;

public interface OneArgFunction<P, R> {
    R invoke(P arg);
}
