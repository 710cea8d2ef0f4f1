/*
 * Checks how SortItemCursorAdapter draws search results: the category line shows the sort key name
 * and the item's name, with the part matching the adapter's query given a background color span.
 * Matching ignores case and diacritics, and the span still covers the original accented
 * characters. Rows whose only value is -1 or -2 are the searching and no-result placeholders.
 * label turns the spans into brackets so each expectation reads as plain text.
 */
package search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.MatrixCursor;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cz.torvalin.android.medisalarm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SortItemCursorAdapterTest {

    @Test
    public void highlightsThePartOfTheNameThatMatchesTheQueryWithoutDiacritics() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The columns the adapter reads; cursor order sets list positions 0-4.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "main_name", "index", "sort_key_name"});
        cursor.addRow(new Object[]{4, "Kyselina sírová", "Kyselina sírová", 3, "Název"});
        cursor.addRow(new Object[]{2, "Čpavek", "Čpavek", 1, "Název"});
        cursor.addRow(new Object[]{1, "Aceton", "Aceton", 0, "Název"});
        // Placeholder rows set only _id; every other column is null.
        cursor.newRow().add(-1);
        cursor.newRow().add(-2);
        SortItemCursorAdapter adapter = new SortItemCursorAdapter(activity, cursor);

        // Upper case without accents still matches "sírová".
        adapter.query = "SIROVA";
        assertEquals("Název: Kyselina [sírová]", label(adapter, 0));
        // The label view shows the plain name, without the key name or a highlight.
        assertEquals("Kyselina sírová", ((TextView) row(adapter, 0).findViewById(R.id.label)).getText().toString());
        adapter.query = "cpa";
        assertEquals("Název: [Čpa]vek", label(adapter, 1));
        // the names are matched as RegUtils.stripDiacritics spells them: C as K
        adapter.query = "ket";
        // The span lies on the original characters, positions 1-4 of "Aceton".
        assertEquals("Název: A[cet]on", label(adapter, 2));
        // With no query nothing is highlighted.
        adapter.query = null;
        assertEquals("Název: Aceton", label(adapter, 2));

        // the progress and no-result placeholders show their own panel only
        assertEquals(View.VISIBLE, row(adapter, 3).findViewById(R.id.searching_panel).getVisibility());
        assertEquals(View.GONE, row(adapter, 3).findViewById(R.id.result_panel).getVisibility());
        assertEquals(View.VISIBLE, row(adapter, 4).findViewById(R.id.no_result_panel).getVisibility());
        assertEquals(View.GONE, row(adapter, 4).findViewById(R.id.searching_panel).getVisibility());
    }

    private static View row(SortItemCursorAdapter adapter, int position) {
        // A null convertView makes the adapter inflate a fresh row on each call, so rows never
        // share state.
        return adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /** The row's label with the highlighted part in brackets. */
    private static String label(SortItemCursorAdapter adapter, int position) {
        CharSequence text = ((TextView) row(adapter, position).findViewById(R.id.category)).getText();
        StringBuilder shown = new StringBuilder(text);
        if (text instanceof Spanned) {
            BackgroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), BackgroundColorSpan.class);
            // Going from the last span back, and inserting the end before the start, keeps earlier
            // offsets valid: in "Název: Kyselina sírová" ']' goes in at 22, then '[' at 16.
            for (int i = spans.length - 1; i >= 0; i--) {
                // Every highlight must use the color 0xFFFFFFE0.
                assertEquals(0xFFFFFFE0, spans[i].getBackgroundColor());
                shown.insert(((Spanned) text).getSpanEnd(spans[i]), ']').insert(((Spanned) text).getSpanStart(spans[i]), '[');
            }
        }
        // "][" would mean two touching spans, so each match must be one span.
        assertFalse(shown.toString().contains("]["));
        return shown.toString();
    }
}
