// Stand-in for the Mobile Ads SDK's process-wide globals; only its display utility is used
// (dp to pixel conversion for ad sizes).
package adclient;

import android.content.Context;
import android.util.TypedValue;

public final class AdsGlobals {

    public static final AdsGlobals instance = new AdsGlobals();

    public final Util util = new Util();

    private AdsGlobals() {
    }

    public static final class Util {

        /** Converts dp to whole pixels for the context's display. */
        public int l(Context context, int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        }
    }
}
