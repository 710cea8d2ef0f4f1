// Stand-in for the Mobile Ads SDK's click-URL processor, which appends ad signals to a clicked
// URL before it is opened.
package app.adview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.internal.ads.i5;

public interface AdDataProcessor {

    Uri a(Uri uri, Context context, View view, Activity activity) throws i5;
}
