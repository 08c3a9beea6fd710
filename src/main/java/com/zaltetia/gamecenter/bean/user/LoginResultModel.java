package com.zaltetia.gamecenter.bean.user;

/**
 * The data of a successful /api/login answer.
 */
public class LoginResultModel {
    private String token;

    public String getToken() {
        return token;
    }
}
