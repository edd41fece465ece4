/*
 * Callback that receives a visible count and a total count when a size changes.
 */
package app.scan;

public interface ResultCountListener {
    void onSizeChanged(int visible, int total);
}
