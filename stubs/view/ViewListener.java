// Stand-in for the library callback that receives listener registrations.
package view;

import status.ViewListenerInfo;

public interface ViewListener {

    void attachListener(ViewListenerInfo info);
}
