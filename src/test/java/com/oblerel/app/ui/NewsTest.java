package com.oblerel.app.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.munk.app.R;
import com.oblerel.app.AppTestSupport;
import com.oblerel.app.bean.MessageListModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13 (the article page): an item of news/getNewsList opens its article's address.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void anArticleOpensItsAddress() {
        String reply = AppTestSupport.post("news/getNewsList", Collections.emptyMap());
        List<MessageListModel.MessageModel> news = new Gson().fromJson(
                new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data").get("newsList"),
                new TypeToken<List<MessageListModel.MessageModel>>() {
                }.getType());
        assertEquals(3, news.size());
        MessageListModel.MessageModel item = news.get(1);
        assertTrue(item.image.startsWith(AppTestSupport.startBackend() + "/files/"));

        FindDetailsActivity details = Robolectric.buildActivity(FindDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindDetailsActivity.class).putExtra("Find_Bean", item)).setup().get();
        WebView page = details.findViewById(R.id.webView);
        assertEquals("https://news.example/#/news/detail?newsType=2&newsId=" + item.id, shadowOf(page).getLastLoadedUrl());
    }
}
