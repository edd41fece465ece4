package functions;

/**
 * Single-argument callable. The listeners in GattCallbacks return a5.a0_2.
 */
public interface UnaryFunction<P1, R> extends kotlin.Function<R> {
    /**
     * The actual invocation method.
     * @return The return value of this function.
     */
    R invoke(P1 p1);
}
