/*
 * Wraps one LoginResultModel, set in the constructor or replaced with the setter; Login2Activity
 * posts one on the default EventBus right after a successful SMS-code login.
 */
package com.zaltetia.gamecenter.bean.event;

import com.zaltetia.gamecenter.bean.user.LoginResultModel;

public class LoginEvent {
    private LoginResultModel loginResultModel;

    public LoginResultModel getLoginResultModel() {
        return loginResultModel;
    }

    public void setLoginResultModel(LoginResultModel loginResultModel) {
        this.loginResultModel = loginResultModel;
    }

    public LoginEvent(LoginResultModel loginResultModel) {
        this.loginResultModel = loginResultModel;
    }

}
