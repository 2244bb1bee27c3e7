/*
 * Inflates popup_agreement as its full-screen content, fills the title and web view in onCreate,
 * and closes on the back icon.
 */
package com.oblerel.app.view;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.munk.app.R;

/**
 * Full-screen popup that shows an agreement page (an asset URL) under its title; back closes it.
 */
public class CustomFullScreenAgreementPopup extends FullScreenPopupView {
    private final String url;
    private final String title;

    /**
     * url and title are only stored here and read in onCreate.
     */
    public CustomFullScreenAgreementPopup(Activity context, String url, String title) {
        super(context);
        this.url = url;
        this.title = title;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_agreement;
    }

    @Override
    protected void onCreate() {
        // After super.onCreate the implementation layout is in place, so its views can be found.
        super.onCreate();
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.iv_back).setOnClickListener(v -> dismiss());
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(url);
    }
}
