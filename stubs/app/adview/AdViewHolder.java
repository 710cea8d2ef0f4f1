// Stand-in for the Mobile Ads SDK's ad-view holder that an ad WebView client reports to: the ad
// view and its base URL, the remote listener, and the click-URL processor.
package app.adview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdViewHolder {

    public final Context context;
    public final View adView;
    public final String adBaseUrl;
    /** May be null. */
    public RemoteAdListener listener;
    /** May be null. */
    public AdDataProcessor dataProcessor;

    public AdViewHolder(Context context, View adView, String adBaseUrl) {
        this.context = context;
        this.adView = adView;
        this.adBaseUrl = adBaseUrl;
    }

    /** URLs starting with this load inside the ad WebView. */
    public String baseUrl() {
        return adBaseUrl;
    }

    /** Resizes the ad view to the given height in pixels. */
    public void setAdHeight(int height) {
        ViewGroup.LayoutParams params = adView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        adView.setLayoutParams(params);
    }
}
