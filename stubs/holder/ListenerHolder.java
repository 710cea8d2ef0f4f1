// Stand-in for the library holder that keeps the listener registrations forwarded to it.
package holder;

import java.util.ArrayList;
import java.util.List;

import status.ViewListenerInfo;

public class ListenerHolder {

    public final List<ViewListenerInfo> listeners = new ArrayList<>();

    public void attachListener(ViewListenerInfo info) {
        listeners.add(info);
    }
}
