/*
 * Unchecked exception carrying the absent Feature; getMessage yields "Missing " plus the feature's
 * string form, or "Missing null".
 */
package api;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {

    public final Feature feature;

    public MissingFeatureException(Feature feature) {
        super();
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        return "Missing ".concat(String.valueOf(this.feature));
    }
}
