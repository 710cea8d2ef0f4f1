// Stand-in for the listener registration record that a view-listener forwarder passes on; its
// contents are not read here.
package status;

public final class ViewListenerInfo {
}
