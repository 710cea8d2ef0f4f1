// Stand-in for the Mobile Ads SDK's remote ad listener (an IAdListener binder in the real SDK):
// the load, resize and click reports an ad WebView sends to the ad owner.
package app.adview;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.pw;

public interface RemoteAdListener extends AdListener {

    void reportError(pw error) throws RemoteException;

    void reportErrorCode(int errorCode) throws RemoteException;

    void reportResized() throws RemoteException;

    void reportClicked() throws RemoteException;

    void reportLeavingApp() throws RemoteException;
}
