/*
 * Callbacks for an ad being opened and being closed.
 */
package app.adview;

public interface AdListener {

    void onAdOpened();

    void onAdClosed();
}
