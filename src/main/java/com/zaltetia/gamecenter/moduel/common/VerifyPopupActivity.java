package com.zaltetia.gamecenter.moduel.common;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.http.HttpConstants;

/**
 * 图形验证码弹窗: a page that runs the captcha script from the "jsurl" extra. Once the user
 * passes the check, the script calls captcha.onTicket(ticket) and this screen returns RESULT_OK
 * with the "ticket" extra; back returns RESULT_CANCELED.
 */
public class VerifyPopupActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_popup);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CaptchaBridge(), "captcha");
        String page = "<html><body><script src=\"" + getIntent().getStringExtra("jsurl") + "\"></script></body></html>";
        webView.loadDataWithBaseURL(HttpConstants.getBaseUrl(), page, "text/html", "utf-8", null);
    }

    public class CaptchaBridge {
        @JavascriptInterface
        public void onTicket(final String ticket) {
            // Called on the WebView's JavaScript thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK, new Intent().putExtra("ticket", ticket));
                    finish();
                }
            });
        }
    }
}
