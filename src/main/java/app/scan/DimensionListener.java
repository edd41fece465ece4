package app.scan;

/**
 * Single-method interface, so callers can pass a lambda.
 */
public interface DimensionListener {
    void onSizeChanged(int w, int h);
}
