/*
 * Checks the two news lists that lead to WebViewActivity. HotNewsActivity loads one list per type
 * chosen on a tab bar. SearchActivity queries by keyword from the keyboard's search action and
 * switches to an empty layout when nothing matches. The title helper reads a row's title from its
 * bound view holder, so callers first wait until that holder exists.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The news list by type (HotNewsActivity) and the news search (SearchActivity) open the news pages. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Rule
    public final Screens screens = new Screens();

    private static String title(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers must wait for it before reading.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_item_title)).getText().toString();
    }

    @Test
    public void theNewsOfEachTypeOpenTheirPages() {
        JrBackend backend = TestBackend.fresh();
        Activity caller = screens.start(Activity.class, null);
        HotNewsActivity.start(caller);
        HotNewsActivity activity = screens.start(HotNewsActivity.class, shadowOf(caller).getNextStartedActivity());
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // The first tab lists three items, and waiting for holder 2 makes sure the last row is
        // bound.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("考试报名须知", title(list, 2));

        TabLayout tabs = activity.findViewById(R.id.tl_news_type);
        // Selecting the tab at index 2 sends news_type 3, and the list reloads to two items.
        tabs.getTabAt(2).select();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("3", backend.lastRequest("GET", "api/home/news").param("news_type"));
        assertEquals("安全生产法解读", title(list, 0));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = awaitStarted(activity, WebViewActivity.class);
        // The page gets a fixed title and a URL built from the backend base and the item's id 7.
        assertEquals("热门资讯", page.getStringExtra("PARAM_WEB_TITLE"));
        assertEquals(backend.url() + "news/7", page.getStringExtra("PARAM_WEB_URL"));
    }

    @Test
    public void aSearchListsTheMatchingNewsOrSaysThereAreNone() {
        JrBackend backend = TestBackend.fresh();
        Activity caller = screens.start(Activity.class, null);
        SearchActivity.start(caller);
        SearchActivity activity = screens.start(SearchActivity.class, shadowOf(caller).getNextStartedActivity());
        EditText keyword = activity.findViewById(R.id.et_search_keyword);
        RecyclerView list = activity.findViewById(R.id.recycle_view);

        keyword.setText("消防");
        // onEditorAction with the search action runs the query as the keyboard's search key would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        // Each query asks for up to 50 results.
        assertEquals("50", backend.lastRequest("GET", "api/home/newsQuery").param("limit"));
        assertEquals("冬季消防安全要点", title(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(backend.url() + "news/5", awaitStarted(activity, WebViewActivity.class).getStringExtra("PARAM_WEB_URL"));

        keyword.setText("地震");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no match, the activity shows a toast, reveals the empty layout and hides the list.
        awaitToast("没有查询到相关数据");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
