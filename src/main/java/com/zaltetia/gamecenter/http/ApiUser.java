/*
 * Static helpers that each build one OkhttpUtils request to a path under
 * HttpConstants.getBaseUrl() and pass the response straight to the caller's callback, keeping no
 * state between calls. requestTxCaptcha is a plain GET; the other three are POSTs whose arguments
 * become form parameters, with ints converted to decimal strings.
 */
package com.zaltetia.gamecenter.http;

import com.zaltetia.gamecenter.TgyApplication;
import com.zaltetia.library_base.http.OkhttpUtils;
import com.zaltetia.library_base.http.callback.AbsBaseCallback;
import com.zaltetia.library_base.utils.DeviceUuidFactory;

public class ApiUser {

    public static void requestTxCaptcha(AbsBaseCallback callback) {
        OkhttpUtils.getInstance().get()
                .url(HttpConstants.getBaseUrl() + "/api/txCaptcha")
                .execute(callback);
    }

    /**
     * type is sent as "action", ticket as "phrase", cuid is the device id from DeviceUuidFactory
     * using the application context, and captcha_type is always "2".
     */
    public static void sendVerifyCode(String phone, int type, String ticket, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post()
                .addParam("mobile", phone)
                .addParam("action", String.valueOf(type))
                .addParam("cuid", DeviceUuidFactory.getDeviceUuid(TgyApplication.getAppContext()))
                .addParam("phrase", ticket)
                .addParam("captcha_type", "2")
                .url(HttpConstants.getBaseUrl() + "/api/sendCode")
                .execute(callback);
    }

    /**
     * Login2Activity calls this with type 2, the phone number as account and the SMS code as
     * password.
     */
    public static void login(int type, String account, String password, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post()
                .addParam("type", String.valueOf(type))
                .addParam("account", account)
                .addParam("password", password)
                .url(HttpConstants.getBaseUrl() + "/api/login")
                .execute(callback);
    }

    /**
     * newPsw fills both "password" and "password_check", so the two always match in this request.
     */
    public static void resetPassword(String phone, String msgVerifyCode, String newPsw, AbsBaseCallback callback) {
        OkhttpUtils.getInstance().post()
                .addParam("mobile", phone)
                .addParam("mobile_code", msgVerifyCode)
                .addParam("password", newPsw)
                .addParam("password_check", newPsw)
                .url(HttpConstants.getBaseUrl() + "/api/resetPassword")
                .execute(callback);
    }
}
