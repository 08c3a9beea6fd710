/*
 * A serializable title and address, carried as the "model" extra so that WebViewActivity can show
 * a titled page.
 */
package com.zaltetia.gamecenter.bean.intent;

import java.io.Serializable;

public class WebViewIntentModel implements Serializable {
    private final String title;
    private final String url;

    public WebViewIntentModel(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
