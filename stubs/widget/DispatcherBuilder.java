// Stand-in for the Play services API-client settings builder (exception mapper and looper),
// under the merged int-mode name the code uses. Mode 24 starts with both values unset so that
// api.Dispatcher applies its defaults.
package widget;

public final class DispatcherBuilder {

    public final int mode;
    /** Exception mapper; null until set. */
    public Object handler;
    /** Looper the client delivers on; null until set. */
    public Object looper;

    public DispatcherBuilder(int mode) {
        this.mode = mode;
    }
}
