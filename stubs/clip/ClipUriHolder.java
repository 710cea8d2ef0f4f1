// Stand-in for androidx.core's API 25+ content-info holder: wraps the platform InputContentInfo
// (content URI, its description and an optional link URI).
package clip;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class ClipUriHolder {

    public final InputContentInfo info;

    public ClipUriHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }
}
