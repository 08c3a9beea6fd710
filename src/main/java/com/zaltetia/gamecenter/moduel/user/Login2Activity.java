/*
 * Runs the SMS-code login screen. onCreate reads the phone and type extras, binds the views and
 * starts a 60-second countdown that hides the resend link until it runs out. Tapping resend
 * fetches captcha data, opens VerifyPopupActivity for a ticket, and on RESULT_OK asks the server
 * for a new code and restarts the countdown. Tapping login posts phone and code, saves the account
 * and token, finishes the screen and posts a LoginEvent. Every request shows LoadingDialog from
 * its onStart until its onFinish.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.event.LoginEvent;
import com.zaltetia.gamecenter.bean.user.LoginResultModel;
import com.zaltetia.gamecenter.bean.user.TxCaptchaModel;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.common.VerifyPopupActivity;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.EditTextCheckUtils;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.LogUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxClearEditText;

import org.greenrobot.eventbus.EventBus;

/**
 * Second login step. The user enters the SMS code sent to the phone passed to launch and logs in
 * with it. Asking for a fresh code needs a captcha ticket first.
 */
public class Login2Activity extends AppBaseActivity implements View.OnClickListener {

    private ImageView closeButton;
    private TextView phoneText;
    private TextView countdownText;
    private LinearLayout countdownLayout;
    private TextView sendCodeText;
    private YxClearEditText codeEdit;
    private Button loginButton;
    private TextView protocolText;
    private String phone;
    private int loginType;
    /**
     * Holds the most recent countdown; startCountdown replaces it on each call and onDestroy
     * cancels whichever one it holds.
     */
    private CountDownTimerUtils timerUtils;

    /**
     * The "phone" and "type" extras set here are read back by readIntentExtras.
     */
    public static void launch(Context context, String phone, int type) {
        Intent intent = new Intent(context, Login2Activity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        // Order matters: phone must be read before showPhone displays it, and views must be bound
        // before the timer's constructor touches countdownLayout and sendCodeText.
        readIntentExtras();
        initViews();
        showPhone();
    }

    private void showPhone() {
        phoneText.setText(phone);
        // The countdown starts as soon as the screen opens, so the resend link stays hidden for
        // the first 60 seconds.
        startCountdown();
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Runs for 60000 ms with a tick every 1000 ms; the constructor itself shows the countdown
        // layout and hides the resend link.
        timerUtils = new CountDownTimerUtils(countdownText, 60000L, 1000L);
        timerUtils.start();
    }

    private void readIntentExtras() {
        phone = getIntent().getStringExtra("phone");
        // Falls back to 0 when the launching intent has no "type" extra.
        loginType = getIntent().getIntExtra("type", 0);

    }

    private void initViews() {
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        phoneText = findViewById(R.id.tv_phone);
        countdownText = findViewById(R.id.tv_time);
        countdownLayout = findViewById(R.id.ll_time);

        sendCodeText = findViewById(R.id.tv_send_code);
        sendCodeText.setOnClickListener(this);
        codeEdit = findViewById(R.id.et_code);
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        protocolText = findViewById(R.id.tv_protocol);

        // Hidden from the start; only the countdown's onFinish makes it visible again.
        sendCodeText.setVisibility(View.GONE);
        // Registers codeEdit with a text-change helper bound to loginButton.
        new EditTextCheckUtils.textChangeListener(loginButton).addEditTexts(codeEdit);

        // Styles the user-agreement text inside protocolText with the link colour; the last
        // argument is passed as null.
        LinkUtils.applyLinksWithColor(context, "用户协议", protocolText, R.color.yxColorLink5C686A, null);
    }

    @Override
    public void onBackPressed() {
        // Only finishes; the close icon and a successful login both come through here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // timerUtils is set during onCreate, and cancelling it stops ticks from updating views
        // once the screen is gone.
        timerUtils.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_send_code:
                // Resending takes two round trips: captcha data first, then, after
                // VerifyPopupActivity returns a ticket, the SMS request in sendCodeWithTicket.
                ApiUser.requestTxCaptcha(new HttpCommonCallback<TxCaptchaModel>() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onSuccess(TxCaptchaModel data) {
                        // A null model or an empty js value counts as a failure and never opens
                        // the popup.
                        if (data == null || TextUtils.isEmpty(data.getJs())) {
                            ToastUtils.show("网络通讯异常，请稍后再试");
                            return;
                        }
                        openVerifyPopup(data.getJs());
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
            case R.id.btn_login:
                KeyboardUtils.hideKeyboard(activity);
                String code = codeEdit.getText().toString();
                // An empty code is rejected locally before any request is made.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("验证码不能为空");
                    return;
                }
                // Always logs in with type 2, using the phone as account and the SMS code in the
                // password field.
                ApiUser.login(2, phone, code, new HttpCommonCallback<LoginResultModel>() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onSuccess(LoginResultModel data) {
                        // A missing model or empty token counts as a failure, so nothing is saved
                        // and the screen stays open.
                        if (data == null || TextUtils.isEmpty(data.getToken())) {
                            ToastUtils.show("网络通讯异常，请稍后再试");
                            return;
                        }
                        // Account and token are stored before the screen closes and before the
                        // event is posted.
                        UserUtils.saveLastAccount(phone);
                        UserUtils.saveToken(data.getToken());
                        ToastUtils.show("登录成功");
                        // The screen is already finishing before the LoginEvent is posted.
                        onBackPressed();
                        // The event carries the full login result model to subscribers of the
                        // default bus.
                        EventBus.getDefault().post(new LoginEvent(data));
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

        }
    }


    /**
     * 打开验证码弹窗
     *
     * @param jsUrl
     */
    private void openVerifyPopup(String jsUrl) {
        try {
            Intent intent = new Intent(context, VerifyPopupActivity.class);
            intent.putExtra("jsurl", jsUrl);
            // Request code 10010 is what onActivityResult matches on; the js value travels under
            // the "jsurl" extra.
            startActivityForResult(intent, 10010);
        } catch (Exception e) {
            // If the popup cannot be started, the error is only printed; no ticket comes back, so
            // no SMS is requested.
            e.printStackTrace();
        }
    }

    /**
     * 验证码结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10010:
                // Any other result code leaves the screen as it is, with the resend link still
                // showing.
                if (resultCode == Activity.RESULT_OK) {
                    // The ticket is read from the returned intent's "ticket" extra and used at
                    // once for the SMS request.
                    String ticket = data.getStringExtra("ticket");
                    LogUtils.e("验证成功,票据为" + ticket);
                    sendCodeWithTicket(ticket);
                }
                break;
        }
    }

    /**
     * 用验证票据请求发送短信验证码
     *
     * @param ticket
     */
    private void sendCodeWithTicket(String ticket) {
        // Sends action 4 with the captcha ticket for the phone this screen was launched with.
        ApiUser.sendVerifyCode(phone, 4, ticket, new HttpCommonCallback<Object>() {
            @Override
            public void onFailure(String code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onSuccess(Object data) {
                ToastUtils.show("验证码发送成功");
                // Creates a new timer in timerUtils, which hides the resend link again for another
                // 60 seconds.
                startCountdown();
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
     * Inner rather than static so it can switch the activity's countdownLayout and sendCodeText
     * directly.
     */
    public class CountDownTimerUtils extends CountDownTimer {

        private TextView countdownTextView;

        /**
         * @param countdownTextView    the TextView shown the time
         * @param millisInFuture    The number of millis in the future from the call
         *   to {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         * @param countDownInterval The interval along the way to receive
         *   {@link #onTick(long)} callbacks.
         */
        public CountDownTimerUtils(TextView countdownTextView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.countdownTextView = countdownTextView;
            // Visibility switches here when the timer is built, not when start() is called.
            countdownLayout.setVisibility(View.VISIBLE);
            sendCodeText.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 12,700 ms left shows as "12s".
            countdownTextView.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            countdownLayout.setVisibility(View.GONE);
            sendCodeText.setVisibility(View.VISIBLE);
            // The label is reset to "60s" so it shows the full length ready for the next
            // countdown.
            countdownTextView.setText("60s");
        }
    }

}
