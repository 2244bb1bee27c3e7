/*
 * Drives the Find activity against the backend: it waits for three news items and two banner
 * pages, checks titles, empties the list and forces a refresh, then taps a news row and a banner.
 * Each tap is followed through the intent it starts into a FindDetailsActivity built from that
 * same intent, and the title in the intent and the address its WebView last loaded are compared.
 */
package com.oblerel.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.bean.MessageListModel;
import com.oblerel.app.ui.FindDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.oblerel.app.AppTestSupport.advance;
import static com.oblerel.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Find page loads its banners and news from the backend, refreshes, and opens an
 * article from a banner or a news item.
 */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    private static RecyclerView list(FindActivity find) {
        RecyclerView list = find.findViewById(R.id.recycler_view);
        // The view is looked up first and advance(100) runs after, so the rows are in place by the
        // time callers read them with getChildAt.
        advance(100);
        return list;
    }

    private static ViewPager pager(FindActivity find) {
        // The pager is taken as the banner widget's first child; the casts throw if that layout
        // changes.
        return (ViewPager) ((ViewGroup) find.findViewById(R.id.convenientBanner)).getChildAt(0);
    }

    private static int pages(FindActivity find) {
        // Gives 0 while the banner has no adapter yet, so waitFor can poll this before the banners
        // have loaded.
        return pager(find).getAdapter() == null ? 0 : pager(find).getAdapter().getCount();
    }

    /** The article FindDetailsActivity gets from this tap, and the address it opens. */
    private static String[] opened(FindActivity find, View tapped) {
        tapped.performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only what its
        // own tap started; a tap that starts nothing leaves intent null and fails on the next
        // line.
        Intent intent = shadowOf(find).getNextStartedActivity();
        MessageListModel.MessageModel bean = (MessageListModel.MessageModel) intent.getSerializableExtra("Find_Bean");
        FindDetailsActivity details = Robolectric.buildActivity(FindDetailsActivity.class, intent).setup().get();
        return new String[]{bean.title, shadowOf((WebView) details.findViewById(R.id.webView)).getLastLoadedUrl()};
    }

    @Test
    public void loadsBannersAndNewsRefreshesAndOpensArticles() {
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        waitFor("the news", () -> find.mAdapter.getData().size() == 3 && pages(find) == 2);
        RecyclerView rows = list(find);
        assertEquals("色牢度选择说明", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("如何设置品控容差", find.mAdapter.getData().get(2).title);

        // A refresh (refused while one runs) loads the list again, here after it was emptied.
        find.mAdapter.replaceData(new ArrayList<>());
        assertTrue(find.refreshLayout.autoRefresh());
        assertFalse(find.refreshLayout.autoRefresh());
        // A size of 3 can only come from the reload, since the list was emptied first; the banner
        // count is then checked without a wait.
        waitFor("the refreshed news", () -> find.mAdapter.getData().size() == 3);
        assertEquals(2, pages(find));

        // The list is fetched again so the rows drawn after the refresh are laid out before the
        // row at index 2 is tapped.
        String[] item = opened(find, list(find).getChildAt(2).findViewById(R.id.rl_item_msg));
        assertEquals("测色前的仪器校准", item[0]);
        // A news item opens an address with newsType=2 and the banner below one with newsType=1,
        // each with its own newsId.
        assertEquals("https://news.example/#/news/detail?newsType=2&newsId=1244829606702594003", item[1]);
        String[] banner = opened(find, pager(find).getChildAt(0));
        assertEquals("新一代测色仪上市", banner[0]);
        assertEquals("https://news.example/#/news/detail?newsType=1&newsId=1244829606702593001", banner[1]);
    }
}
