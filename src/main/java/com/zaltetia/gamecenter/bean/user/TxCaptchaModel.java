package com.zaltetia.gamecenter.bean.user;

/**
 * The data of /api/txCaptcha: the address of the captcha script that VerifyPopupActivity loads.
 */
public class TxCaptchaModel {
    private String js;

    public String getJs() {
        return js;
    }
}
