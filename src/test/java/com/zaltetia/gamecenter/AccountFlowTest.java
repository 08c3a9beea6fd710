package com.zaltetia.gamecenter;

import static com.zaltetia.gamecenter.LoginScreenTest.text;
import static com.zaltetia.gamecenter.LoginScreenTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.zaltetia.gamecenter.http.HttpConstants;
import com.zaltetia.gamecenter.moduel.common.VerifyPopupActivity;
import com.zaltetia.gamecenter.moduel.user.Login2Activity;
import com.zaltetia.gamecenter.moduel.user.LoginActivity;
import com.zaltetia.gamecenter.moduel.user.SetPswActivity;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.library_base.utils.NoFastClickUtils;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The account jobs from their screens, against the backend stand-in on the address of the app's
 * setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    private static final String PHONE = "13800001111";
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Each test starts the app anew, but the JVM keeps static fields from the test before:
        // the time of the last tap goes back to none, as in a new process.
        Field lastTap = NoFastClickUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, -10_000);
        backend = new BackendServer(URI.create(HttpConstants.getBaseUrl()).getPort());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Password login saves the session and LoginActivity closes through LoginEvent. */
    @Test
    public void passwordLogin() throws Exception {
        resetPassword("secret123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_with_psw).performClick();
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_psw, "secret123");
        tap(login, R.id.btn_login);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(login::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, UserUtils.getLastAccount());
        assertTrue(UserUtils.isLoggedIn());
    }

    /** Next goes through the captcha and the SMS code (action 4) to Login2Activity,
     * type 0 for login and 1 for register. */
    @Test
    public void codeLoginAndRegisterOpenTheCodeStep() throws Exception {
        for (int type = 0; type <= 1; type++) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            if (type == 1) {
                login.findViewById(R.id.tv_register).performClick();
            }
            type(login, R.id.et_phone, PHONE);
            Intent codeStep = nextThroughCaptcha(login, R.id.btn_next);
            assertEquals(Login2Activity.class.getName(), codeStep.getComponent().getClassName());
            assertEquals(PHONE, codeStep.getStringExtra("phone"));
            assertEquals(type, codeStep.getIntExtra("type", -1));
            assertNotNull(backend.lastCode(PHONE, 4));
        }
    }

    /** The code step counts down, resends through the captcha, and logs in with the code,
     * closing itself and LoginActivity. */
    @Test
    public void codeStepResendsAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, PHONE);
        Login2Activity step = Robolectric.buildActivity(Login2Activity.class, nextThroughCaptcha(login, R.id.btn_next)).setup().get();
        String firstCode = backend.lastCode(PHONE, 4);
        assertEquals(PHONE, text(step, R.id.tv_phone));
        assertTrue(visible(step, R.id.ll_time));
        assertFalse(visible(step, R.id.tv_send_code));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(visible(step, R.id.tv_send_code));
        nextThroughCaptcha(step, R.id.tv_send_code);
        waitUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visible(step, R.id.ll_time));
        assertFalse(visible(step, R.id.tv_send_code));

        type(step, R.id.et_code, firstCode);
        tap(step, R.id.btn_login);
        waitUntil(() -> ShadowToast.getTextOfLatestToast().equals("验证码错误"));
        ((EditText) step.findViewById(R.id.et_code)).setText(backend.lastCode(PHONE, 4));
        tap(step, R.id.btn_login);
        waitUntil(step::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserUtils.isLoggedIn());
    }

    /** Password reset through the captcha, the SMS code (action 2) and the new password. */
    @Test
    public void passwordReset() throws Exception {
        SetPswActivity reset = resetPassword("newpass88");
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }

    /** The checks the screens make before a request, in order, and a refusal from the server. */
    @Test
    public void badInputIsRefusedWithAToast() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_with_psw).performClick();
        String[][] cases = {
                {" ", "secret123", "手机号码不能为空"},
                {"1380000", "secret123", "手机号码格式不正确"},
                {PHONE, " ", "密码不能为空"},
                {PHONE, "12345", "密码为6~16位"},
                {PHONE, "12345678901234567", "密码为6~16位"},
                {PHONE, "unknown123", "账号或密码错误"},
        };
        for (String[] c : cases) {
            ((EditText) login.findViewById(R.id.et_phone)).setText(c[0]);
            ((EditText) login.findViewById(R.id.et_psw)).setText(c[1]);
            tap(login, R.id.btn_login);
            waitUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(login.isFinishing());

        SetPswActivity reset = Robolectric.buildActivity(SetPswActivity.class).setup().get();
        type(reset, R.id.et_phone, PHONE);
        type(reset, R.id.et_code, " ");
        type(reset, R.id.et_psw, "secret123");
        tap(reset, R.id.btn_next);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** Sets the account's password through SetPswActivity's reset. */
    private SetPswActivity resetPassword(String password) throws Exception {
        SetPswActivity reset = Robolectric.buildActivity(SetPswActivity.class).setup().get();
        type(reset, R.id.et_phone, PHONE);
        assertEquals("138 0000 1111", text(reset, R.id.et_phone));
        nextThroughCaptcha(reset, R.id.tv_get_code);
        waitUntil(() -> !reset.findViewById(R.id.tv_get_code).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(reset, R.id.tv_get_code));
        type(reset, R.id.et_code, backend.lastCode(PHONE, 2));
        type(reset, R.id.et_psw, password);
        tap(reset, R.id.btn_next);
        waitUntil(reset::isFinishing);
        return reset;
    }

    /**
     * Taps the view, passes the captcha popup that it opens as a person would (its page loads the
     * script from the js address; the script hands its ticket to the page), hands the popup's
     * result back and returns the next screen that this leads to, if any.
     */
    private Intent nextThroughCaptcha(Activity screen, int id) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        tap(screen, id);
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent request = shadow.getNextStartedActivity();
        VerifyPopupActivity popup = Robolectric.buildActivity(VerifyPopupActivity.class, request).setup().get();
        String jsUrl = request.getStringExtra("jsurl");
        WebView page = popup.findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("src=\"" + jsUrl + "\""));
        String script = new String(new URL(jsUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher ticket = Pattern.compile("captcha\\.onTicket\\('(\\w+)'\\)").matcher(script);
        assertTrue(ticket.find());
        // A person takes a moment to pass the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((VerifyPopupActivity.CaptchaBridge) shadowOf(page).getJavascriptInterface("captcha")).onTicket(ticket.group(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isFinishing());
        shadow.receiveResult(request, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        waitUntil(() -> shadow.peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return shadow.getNextStartedActivity();
    }

    /** Types as a person does, one character at a time. */
    private static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.setText("");
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
    }

    /** A tap a second after the last, so that no tap counts as a double tap. */
    private static void tap(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    /** Runs the main looper until done holds, while the backend's answers arrive. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }
}
