// Stand-in for the library target of a kind-3 CallbackDispatcher: a listener holder that the
// dispatcher forwards registrations to.
package binding;

import holder.ListenerHolder;

public class DispatchTarget extends ListenerHolder {
}
