/*
 * Builds the backend's addresses from a string resource, read through TgyApplication's context, so
 * the application must already be created.
 */
package com.zaltetia.gamecenter.http;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.TgyApplication;

public class HttpConstants {

    /**
     * The backend's address is the setting R.string.yx_base_url.
     */
    public static String getBaseUrl() {
        return TgyApplication.getAppContext().getString(R.string.yx_base_url);
    }

    public static String getUserAgreementUrl() {
        return getBaseUrl() + "/agreement.html";
    }
}
