/*
 * Adds nothing to UiAction; its run is UiAction's, chosen by the mode given.
 */
package app.support;

/**
 * The search box's name for UiAction (mode 3, run when typing pauses).
 */
public final class DelayedAction extends UiAction {

    public DelayedAction(Object owner, int mode, Object arg) {
        super(owner, mode, arg);
    }
}
