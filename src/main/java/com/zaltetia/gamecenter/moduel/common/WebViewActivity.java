/*
 * Shows one web page under a title bar. The static start method puts a WebViewIntentModel into the
 * "model" extra, and onCreate reads it back to set the title and load the address.
 */
package com.zaltetia.gamecenter.moduel.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;

/**
 * Shows a page under its title.
 */
public class WebViewActivity extends AppBaseActivity {

    public static void start(Context context, WebViewIntentModel model) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // The screen needs the "model" extra that start puts in; without it, model is null and
        // setting the title throws.
        WebViewIntentModel model = (WebViewIntentModel) getIntent().getSerializableExtra("model");
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(model.getTitle());
        WebView webView = findViewById(R.id.web_view);
        // Links open in this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(model.getUrl());
    }
}
