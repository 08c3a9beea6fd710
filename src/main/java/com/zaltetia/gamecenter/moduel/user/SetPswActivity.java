/*
 * Runs a password-reset screen that takes a phone number, a verification code and a new password.
 * requestCode checks the phone and fetches a captcha, VerifyPopupActivity returns a ticket for
 * request code 10010, and sendCodeWithTicket sends the code and starts a countdown on the get-code
 * button. resetPassword checks all three fields, calls ApiUser.resetPassword and leaves the screen
 * on success. Beyond the views, the only state is timerUtils, which onDestroy cancels.
 */
package com.zaltetia.gamecenter.moduel.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.base.AppBaseActivity;
import com.zaltetia.gamecenter.bean.user.TxCaptchaModel;
import com.zaltetia.gamecenter.http.ApiUser;
import com.zaltetia.gamecenter.http.HttpCommonCallback;
import com.zaltetia.gamecenter.moduel.common.VerifyPopupActivity;
import com.zaltetia.gamecenter.utils.EditInputUtils;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.library_base.base.LoadingDialog;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.utils.CountDownTimerUtils;
import com.zaltetia.library_base.utils.EditTextCheckUtils;
import com.zaltetia.library_base.utils.KeyboardUtils;
import com.zaltetia.library_base.utils.LogUtils;
import com.zaltetia.library_base.utils.NoFastClickUtils;
import com.zaltetia.library_base.utils.ToastUtils;
import com.zaltetia.library_base.view.YxClearEditText;

public class SetPswActivity extends AppBaseActivity implements View.OnClickListener {
    private ImageView closeImage;
    private YxClearEditText phoneInput;
    private Button getCodeButton;
    private YxClearEditText codeInput;
    private YxClearEditText pswInput;
    private Button nextButton;
    private TextView protocolText;
    /**
     * Created by each successful code send and null until the first one, which is why onDestroy
     * checks it before cancelling.
     */
    private CountDownTimerUtils timerUtils;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SetPswActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_psw);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the countdown from updating getCodeButton after the screen has
        // gone.
        if (timerUtils != null) {
            timerUtils.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {
        closeImage = findViewById(R.id.iv_close);
        closeImage.setOnClickListener(this);
        phoneInput = findViewById(R.id.et_phone);
        getCodeButton = findViewById(R.id.tv_get_code);
        getCodeButton.setOnClickListener(this);
        codeInput = findViewById(R.id.et_code);
        pswInput = findViewById(R.id.et_psw);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        protocolText = findViewById(R.id.tv_protocol);

        // The listener on nextButton watches all three fields together.
        new EditTextCheckUtils.textChangeListener(nextButton).addEditTexts(phoneInput, codeInput, pswInput);
        LinkUtils.applyLinksWithColor(context, "用户协议", protocolText, R.color.yxColorLink5C686A, null);

        // Spaces added while typing are stripped again by getPhone before checks and requests.
        EditInputUtils.addGroupingFormatter(phoneInput);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_get_code:
                requestCode();
                break;
            case R.id.btn_next:
                resetPassword();
                break;
        }
    }

    private String getPhone() {
        return CheckUtils.removeSpaces(phoneInput.getText().toString().trim());
    }


    //重设密码提交
    private void resetPassword() {
        if (NoFastClickUtils.isFastClick()) {
            return;
        }
        KeyboardUtils.hideKeyboard(activity);

        // Checks run in this order: phone empty, phone format, code empty, password empty,
        // password length. The first one that fails shows its toast and stops before any request.
        final String phone = getPhone();
        String code = codeInput.getText().toString().trim();
        String psw = pswInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号码不能为空");
            return;
        }
        if (!CheckUtils.isPhone(phone)) {
            ToastUtils.show("手机号码格式不正确");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            ToastUtils.show("密码不能为空");
            return;
        }
        // Trimmed length must be 6 to 16 inclusive, so 6 passes and 17 fails.
        if (psw.length() < 6 || psw.length() > 16) {
            ToastUtils.show("密码为6~16位");
            return;
        }

        ApiUser.resetPassword(phone, code, psw, new HttpCommonCallback<Object>() {
            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(Object data) {
                ToastUtils.show("密码重置成功，请重新登录");
                // Leaves the screen through onBackPressed only after the server accepts the reset.
                onBackPressed();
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

    //请求验证码
    private void requestCode() {
        // Only the phone is checked here; the code and password fields may still be empty when the
        // captcha is requested.
        final String phone = getPhone();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号码不能为空");
            return;
        }
        if (!CheckUtils.isPhone(phone)) {
            ToastUtils.show("手机号码格式不正确");
            return;
        }

        ApiUser.requestTxCaptcha(new HttpCommonCallback<TxCaptchaModel>() {
            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(TxCaptchaModel data) {
                // An empty or missing getJs value is treated like a network failure, and no popup
                // opens.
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
    }

    private void showVerifyPopup(String jsUrl) {
        try {
            Intent intent = new Intent(context, VerifyPopupActivity.class);
            intent.putExtra("jsurl", jsUrl);
            // Request code 10010 links this launch to the check in onActivityResult. If the popup
            // fails to start, the exception is only printed.
            startActivityForResult(intent, 10010);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed verification sends no code and starts no countdown.
        if (requestCode == 10010 && resultCode == RESULT_OK) {
            String ticket = data.getStringExtra("ticket");
            LogUtils.e("验证成功,票据为" + ticket);
            sendCodeWithTicket(ticket);
        }
    }

    private void sendCodeWithTicket(String ticket) {
        // The phone is read again when the ticket arrives, and 2 is passed to sendVerifyCode as
        // is.
        ApiUser.sendVerifyCode(getPhone(), 2, ticket, new HttpCommonCallback<Object>() {
            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(Object data) {
                ToastUtils.show("验证码发送成功");
                // The countdown starts only after the server confirms that the code was sent.
                startCountDown();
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

    private void startCountDown() {
        // Runs for 60000 ms in 1000 ms steps, attached to getCodeButton.
        timerUtils = new CountDownTimerUtils(getCodeButton, 60000, 1000);
        timerUtils.start();
    }
}
