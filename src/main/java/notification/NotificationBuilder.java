/*
 * Callers fill a Notification object and three public fields, then call build(), which copies them
 * into the builder. limitLength and toCharSequence both return the library's length-limited form
 * of the text.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * A NotificationCompat.Builder whose icon, ticker and time are set on a prepared Notification and
 * whose title, text and tap action are set as fields; build() applies them.
 */
public class NotificationBuilder extends NotificationCompat.Builder {
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public final Notification notification = new Notification();

    public NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
    }

    public static CharSequence limitLength(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    public static CharSequence toCharSequence(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    @Override
    public Notification build() {
        // Every build overwrites the title, text and intent with the fields. Values set directly
        // on the builder through these setters are therefore replaced, with null if a field is
        // unset.
        setSmallIcon(notification.icon);
        setTicker(notification.tickerText);
        setWhen(notification.when);
        setContentTitle(contentTitle);
        setContentText(contentText);
        setContentIntent(contentIntent);
        return super.build();
    }
}
