/*
 * Checks the release search screen that opens from the details footer. It pages through the older
 * releases and filters them by a query typed into the action bar's search field, highlighting the
 * match. Back returns to the details. searchViewIn is the recursive helper that finds that search
 * field in the window's view tree.
 */
package io.crash.air.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import io.crash.air.R;
import io.crash.air.testing.AirTestCase;

import org.junit.Test;

public class ReleaseSearchFragmentTest extends AirTestCase {

    @Test
    public void searchPagesThroughOlderReleasesAndHighlightsTheQuery() throws Exception {
        openWeatherDetails().findViewById(R.id.list_footer_button).performClick();

        // The fragment is added asynchronously under the tag search, so the test waits for it and
        // then for its list view.
        final ReleaseSearchFragment search = host.waitFor("the search screen", () ->
                (ReleaseSearchFragment) activity.getSupportFragmentManager().findFragmentByTag("search"));
        final ExpandableListView list = host.waitFor("the results", () ->
                search.getView() == null ? null : (ExpandableListView) search.getView().findViewById(android.R.id.list));
        host.waitFor("the first page", () -> list.getExpandableListAdapter().getGroupCount() >= 2);
        // the next page comes on scrolling near the end, or from the footer's button while it is enabled
        View loadMore = search.getView().findViewById(R.id.list_footer_button);
        // The click is skipped when a scroll has already loaded the next page, which makes the
        // count 3. It is also skipped when the footer is missing or disabled.
        if (list.getExpandableListAdapter().getGroupCount() == 2 && loadMore != null && loadMore.isEnabled()) {
            loadMore.performClick();
        }
        host.waitFor("the second page", () -> list.getExpandableListAdapter().getGroupCount() == 3);
        assertTrue(activity.getAppDetailsFragment().isHidden());

        SearchView searchView = host.waitFor("the search field", () -> searchViewIn(activity.getWindow().getDecorView()));
        // Submitting the lower-case query leaves only the 1.1 release. Its short notes carry one
        // colour span, and that span covers exactly the capitalised word that matched, so the
        // highlight ignores case.
        searchView.setQuery("fix", true);
        host.waitFor("the matching release", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        View row = adapter.getGroupView(0, false, null, list);
        assertTrue(textOf(row, R.id.previous_build_version).contains("1.1"));
        CharSequence notes = ((TextView) row.findViewById(R.id.previous_build_release_notes_short)).getText();
        ForegroundColorSpan[] highlights = ((Spanned) notes).getSpans(0, notes.length(), ForegroundColorSpan.class);
        assertEquals(1, highlights.length);
        assertEquals("Fix", notes.subSequence(((Spanned) notes).getSpanStart(highlights[0]),
                ((Spanned) notes).getSpanEnd(highlights[0])).toString());

        activity.onBackPressed();
        host.run(50);
        assertTrue(activity.getAppDetailsFragment().isVisible());
        // Back removes the search fragment instead of only hiding it, and the details are shown
        // again.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("search"));
    }

    /** The search field in the action bar. */
    private static SearchView searchViewIn(View view) {
        // Depth-first search. It returns the view itself if it is a SearchView, otherwise the
        // first match among the children in order. It returns null for a leaf or when no child
        // holds one.
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
