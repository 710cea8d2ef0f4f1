/*
 * A small value type for lists. ArrayAdapter shows each item through toString, which returns text,
 * while link and the optional object travel with the item to whoever implements OnClickListener.
 */
package cz.torvalin.android.medisalarm.model;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list entry that shows a text and carries a link (and optionally an object, e.g. a title).
 */
public class SimpleListItem {

    public interface OnClickListener {
        void onClick(SimpleListItem item);
    }

    /**
     * Lists SimpleListItems by their text.
     */
    public static class SimpleListItemAdapter extends ArrayAdapter<SimpleListItem> {

        public SimpleListItemAdapter(Context context, int resource, int textViewId, List<SimpleListItem> items) {
            super(context, resource, textViewId, items);
        }
    }

    public String link;
    public String text;
    /**
     * Null unless the three-argument constructor is used.
     */
    public Object object;

    public SimpleListItem(String link, String text) {
        this.link = link;
        this.text = text;
    }

    public SimpleListItem(String link, String text, Object object) {
        this(link, text);
        this.object = object;
    }

    @Override
    public String toString() {
        // This is the string SimpleListItemAdapter places in each row's text view.
        return text;
    }
}
