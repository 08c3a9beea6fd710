/*
 * Runs the phone sign-in screen, which switches between a verification-code path, a password path
 * and a registration path. The two fields loginMode and registerMode hold the current path, and
 * updateTabs redraws the screen from them after every change. The password path checks the inputs
 * and calls ApiUser.login; on success it stores the token and posts a LoginEvent. The code and
 * registration paths first fetch a captcha, open VerifyPopupActivity, and use the returned ticket
 * to send a verification code before handing the phone number to Login2Activity. Any LoginEvent on
 * the default EventBus closes the screen through onBackPressed, which also posts CloseLoginEvent.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.CloseLoginEvent;
import com.zaltetia.gamecenter.bean.event.LoginEvent;
import com.zaltetia.gamecenter.bean.user.LoginResultModel;
import com.zaltetia.gamecenter.bean.user.TxCaptchaModel;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.common.VerifyPopupActivity;
import com.zaltetia.gamecenter.utils.EditInputUtils;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.utils.EditTextCheckUtils;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.LogUtils;
import com.zaltetia.library_base.utils.NoFastClickUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageView closeImage;
    private TextView loginTab;
    private TextView registerTab;
    private YxClearEditText phoneInput;
    private Button nextButton;
    private TextView pswLoginSwitch;
    private TextView codeLoginSwitch;
    private TextView protocolText;
    private YxClearEditText pswInput;
    private Button loginButton;
    private RelativeLayout pswInputLayout;
    private TextView forgetPswText;

    /**
     * Only 0 and 1 are handled by updateTabs. The value is kept while the register tab is shown,
     * so going back to the login tab restores the same sub-mode.
     */
    private int loginMode = 0; //登录模式, 0 验证码登录, 1 密码登录
    /**
     * Takes precedence over loginMode in updateTabs; when true, only the phone field and the Next
     * button stay visible.
     */
    private boolean registerMode = false;//注册模式

    /**
     * The early return stops a quick repeat tap from starting the screen a second time while
     * isFastClick returns true.
     */
    public static void launch(Context context) {
        if (NoFastClickUtils.isFastClick()) {
            return;
        }
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initViews must run before updateTabs, because updateTabs writes to the views that
        // initViews looks up.
        initViews();
        updateTabs();
        // Pairs with the unregister in onDestroy; while registered, onLoginEvent receives
        // LoginEvent posts from the default bus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the bus from holding on to this activity or
        // delivering events to it after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        closeImage = findViewById(R.id.iv_close);
        closeImage.setOnClickListener(this);
        loginTab = findViewById(R.id.tv_login);
        loginTab.setOnClickListener(this);
        registerTab = findViewById(R.id.tv_register);
        registerTab.setOnClickListener(this);

        phoneInput = findViewById(R.id.et_phone);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        pswLoginSwitch = findViewById(R.id.tv_login_with_psw);
        pswLoginSwitch.setOnClickListener(this);
        codeLoginSwitch = findViewById(R.id.tv_login_with_code);
        codeLoginSwitch.setOnClickListener(this);

        protocolText = findViewById(R.id.tv_protocol);
        pswInput = findViewById(R.id.et_psw);
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        pswInputLayout = findViewById(R.id.rl_input_psw);
        forgetPswText = findViewById(R.id.tv_forget_psw);
        forgetPswText.setOnClickListener(this);

        // nextButton is tied to the phone field alone, while loginButton is tied to both the phone
        // and password fields.
        new EditTextCheckUtils.textChangeListener(nextButton)
                .addEditTexts(phoneInput);

        new EditTextCheckUtils.textChangeListener(loginButton)
                .addEditTexts(phoneInput, pswInput);
        // Marks the text 用户协议 inside protocolText as a link in the yxColorLink5C686A colour.
        LinkUtils.applyLinksWithColor(context, "用户协议", protocolText, R.color.yxColorLink5C686A, null);

        // Clearing the field also overwrites the remembered account with an empty value, which the
        // isEmpty check below skips, so the next launch starts with a blank field.
        phoneInput.setOnClearClickListener(new YxClearEditText.OnClearClickListener() {
            @Override
            public void onClearClick() {
                UserUtils.saveLastAccount("");
            }
        });
        // The formatter adds spaces while the number is typed; getPhone removes them again before
        // any check or request.
        EditInputUtils.addGroupingFormatter(phoneInput);
        // The saved account comes from getPhone in the login success callback, so it has no
        // spaces; insertSeparators adds spacing back for display using the arguments 3 and 4.
        String lastAccount = UserUtils.getLastAccount();
        if (!TextUtils.isEmpty(lastAccount)) {
            phoneInput.setText(CheckUtils.insertSeparators(lastAccount, 3, 4, " "));
        }

    }

    /**
     * Sets every tab style and control visibility from registerMode and loginMode, so callers
     * change a field and then call this. For example, registerMode false and loginMode 1 give a
     * size-28 dark login tab titled 密码登录, show the password field and Login button, and hide Next.
     */
    private void updateTabs() {
        if (registerMode) { // 注册模式
            loginTab.setTextColor(getResources().getColor(R.color.yxColorText999));
            loginTab.setTextSize(23);
            registerTab.setTextColor(getResources().getColor(R.color.yxColorText333));
            registerTab.setTextSize(28);

            // Registration begins like code login, through Next and the captcha flow; the only
            // later difference is the flag passed to Login2Activity.
            nextButton.setVisibility(View.VISIBLE);
            pswInputLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            codeLoginSwitch.setVisibility(View.GONE);
            pswLoginSwitch.setVisibility(View.GONE);
        } else { // 登录模式
            loginTab.setTextColor(getResources().getColor(R.color.yxColorText333));
            loginTab.setTextSize(28);
            registerTab.setTextColor(getResources().getColor(R.color.yxColorText999));
            registerTab.setTextSize(23);

            if (loginMode == 0) { // 验证码登录
                loginTab.setText("验证码登录");
                pswInputLayout.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                codeLoginSwitch.setVisibility(View.GONE); //只有使用密码登陆输入框下方显示验证码登录切换
                pswLoginSwitch.setVisibility(View.VISIBLE); //验证码输入框下方显示密码切换
            } else if (loginMode == 1) { // 密码登录
                loginTab.setText("密码登录");
                pswInputLayout.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                codeLoginSwitch.setVisibility(View.VISIBLE);//只有使用密码登陆输入框下方显示验证码登录切换
                pswLoginSwitch.setVisibility(View.GONE); //验证码输入框下方显示密码切换
            }
        }
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new CloseLoginEvent());
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each tab or mode switch only changes a field and redraws the screen. No input is
        // cleared, so a typed phone number carries across modes.
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_login:
                registerMode = false;
                updateTabs();
                break;
            case R.id.tv_register:
                registerMode = true;
                updateTabs();
                break;
            case R.id.tv_login_with_psw://验证码登录切换为密码登录显示
                loginMode = 1;
                updateTabs();
                break;
            case R.id.tv_login_with_code: //登陆切换为验证码登录显示
                loginMode = 0;
                updateTabs();
                break;
            case R.id.btn_login:
                if (NoFastClickUtils.isFastClick()) {
                    return;
                }
                KeyboardUtils.hideKeyboard(activity);

                // Checks run in this order: phone empty, phone format, password empty, password
                // length. The first one that fails shows its own toast, and no request is sent.
                final String phone = getPhone();
                String psw = pswInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("手机号码不能为空");
                    return;
                }
                if (!CheckUtils.isPhone(phone)) {
                    ToastUtils.show("手机号码格式不正确");
                    return;
                }
                if (TextUtils.isEmpty(psw)) {
                    ToastUtils.show("密码不能为空");
                    return;
                }
                // Length is counted after trim and must be 6 to 16 inclusive, so 5 characters is
                // rejected, 6 and 16 pass, and 17 is rejected.
                if (psw.length() < 6 || psw.length() > 16) {
                    ToastUtils.show("密码为6~16位");
                    return;
                }

                // The first argument, 1, is passed to ApiUser.login as is. onStart and onFinish
                // show and hide the loading dialog around the request.
                ApiUser.login(1, phone, psw, new HttpCommonCallback<LoginResultModel>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSuccess(LoginResultModel data) {
                        // A response counts as success only if it carries a non-empty token.
                        // Otherwise the generic network error toast is shown and nothing is saved.
                        if (data != null && !TextUtils.isEmpty(data.getToken())) {
                            UserUtils.saveLastAccount(phone);//保存最后登陆账号
                            UserUtils.saveToken(data.getToken());
                            ToastUtils.show("登录成功");
                            // This activity receives its own LoginEvent through onLoginEvent,
                            // which then closes the screen.
                            EventBus.getDefault().post(new LoginEvent(data));
                        } else {
                            ToastUtils.show("网络通讯异常，请稍后再试");
                        }
                    }

                    @Override
                    public void onStart() {
                        LoadingDialog.show(context);
                    }

                    @Override
                    public void onFinish() {
                        LoadingDialog.dismiss();
                    }
                });
                break;
            case R.id.btn_next:
                if (NoFastClickUtils.isFastClick()) {
                    return;
                }
                KeyboardUtils.hideKeyboard(activity);

                // This handles both code login and registration; which of the two applies is
                // decided only after the code is sent, in requestCodeWithTicket.
                String phone2 = getPhone();
                if (TextUtils.isEmpty(phone2)) {
                    ToastUtils.show("手机号码不能为空");
                    return;
                }
                if (!CheckUtils.isPhone(phone2)) {
                    ToastUtils.show("手机号码格式不正确");
                    return;
                }
                //登录检验

                ApiUser.requestTxCaptcha(new HttpCommonCallback<TxCaptchaModel>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSuccess(TxCaptchaModel data) {
                        // An empty or missing getJs value is treated like a network failure, and
                        // no popup opens.
                        if (data != null && !TextUtils.isEmpty(data.getJs())) {
                            showVerifyPopup(data.getJs());
                        } else {
                            ToastUtils.show("网络通讯异常，请稍后再试");
                        }
                    }

                    @Override
                    public void onStart() {
                        LoadingDialog.show(context);
                    }

                    @Override
                    public void onFinish() {
                        LoadingDialog.dismiss();
                    }
                });
                break;
            case R.id.tv_forget_psw:
                SetPswActivity.launch(context);
                break;
        }
    }

    /**
     * Passes the getJs string under the extra key jsurl. Request code 10010 is what
     * onActivityResult matches to collect the ticket. An exception while starting the popup is
     * only printed, so the user stays on this screen with no message.
     */
    private void showVerifyPopup(String jsUrl) {
        try {
            Intent intent = new Intent(context, VerifyPopupActivity.class);
            intent.putExtra("jsurl", jsUrl);
            startActivityForResult(intent, 10010);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result that is not OK such as a cancelled popup, is
        // ignored, and no code is sent.
        if (requestCode == 10010 && resultCode == RESULT_OK) {
            String ticket = data.getStringExtra("ticket");
            LogUtils.e("验证成功,票据为" + ticket);
            requestCodeWithTicket(ticket);
        }
    }

    /**
     * Trims the text, then removes the spaces the grouping formatter inserted, so checks and
     * requests receive the number without them.
     */
    private String getPhone() {
        return CheckUtils.removeSpaces(phoneInput.getText().toString().trim());
    }

    //请求验证码
    private void requestCodeWithTicket(String ticket) {
        if (NoFastClickUtils.isFastClick()) {
            return;
        }
        // The phone is read again here, after the popup closes, rather than carried over from the
        // Next tap.
        final String phone = getPhone();
        // The argument 4 is passed as is. On success the phone goes to Login2Activity with 1 in
        // register mode and 0 otherwise; on failure only the server message is shown.
        ApiUser.sendVerifyCode(phone, 4, ticket, new HttpCommonCallback<Object>() {
            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(Object data) {
                if (registerMode) {
                    Login2Activity.launch(context, phone, 1);
                } else {
                    Login2Activity.launch(context, phone, 0);
                }
            }

            @Override
            public void onStart() {
                LoadingDialog.show(context);
            }

            @Override
            public void onFinish() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Delivered on the main thread, where finish can run. It fires for any LoginEvent on the
     * default bus, not only the one posted in this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        onBackPressed();
    }
}
