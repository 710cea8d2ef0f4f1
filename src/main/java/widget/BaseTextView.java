/*
 * AppCompat text view with only the two-argument constructor that XML inflation uses.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BaseTextView extends AppCompatTextView {

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
