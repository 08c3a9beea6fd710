/*
 * Robolectric tests of the login screens and their helpers. They cover the manifest's launcher,
 * LoginActivity's switching between SMS code, password and register, and the phone field's 3-4-4
 * grouping and clear icon. They also cover the agreement link on each screen, the debug panel's
 * login kit and the session kept by UserUtils. The static helpers text and visible are shared with
 * AccountFlowTest.
 */
package com.zaltetia.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.didichuxing.doraemonkit.kit.IKit;
import com.zaltetia.gamecenter.http.HttpConstants;
import com.zaltetia.gamecenter.moduel.common.WebViewActivity;
import com.zaltetia.gamecenter.moduel.user.Login2Activity;
import com.zaltetia.gamecenter.moduel.user.LoginActivity;
import com.zaltetia.gamecenter.moduel.user.SetPswActivity;
import com.zaltetia.gamecenter.utils.LinkUtils;
import com.zaltetia.gamecenter.utils.UserUtils;
import com.zaltetia.gamecenter.view.kit.AppLoginKit;
import com.zaltetia.library_base.utils.CheckUtils;
import com.zaltetia.library_base.view.YxClearEditText;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /** The launcher from the manifest opens LoginActivity in SMS-code mode. */
    @Test
    public void startOpensSmsCodeLoginWithRememberedAccount() throws Exception {
        // The application is TgyApplication, so its onCreate has already set up MMKV and
        // ToastUtils before any screen is built.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TgyApplication);
        // Saving an account before the screen starts lets LoginActivity fill the phone field from
        // it, shown grouped as 138 0000 1111.
        UserUtils.saveLastAccount("13800001111");
        // The start screen is looked up through the package manager's launcher entry, so the
        // assertion follows the manifest rather than a class named in the test.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> start = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        assertEquals(LoginActivity.class, start);

        Activity login = Robolectric.buildActivity(start).setup().get();
        // Only prints the visible texts and images to standard output; nothing is asserted on it.
        printScreen(login.getWindow().getDecorView());
        assertEquals("138 0000 1111", text(login, R.id.et_phone));
        assertEquals("验证码登录", text(login, R.id.tv_login));
        assertTrue(visible(login, R.id.btn_next) && visible(login, R.id.tv_login_with_psw));
        // In SMS-code mode, the password row and the Login button stay hidden.
        assertFalse(visible(login, R.id.rl_input_psw) || visible(login, R.id.btn_login));

        login.findViewById(R.id.tv_login_with_psw).performClick();
        assertEquals("密码登录", text(login, R.id.tv_login));
        assertTrue(visible(login, R.id.rl_input_psw) && visible(login, R.id.btn_login) && visible(login, R.id.tv_login_with_code));
        assertFalse(visible(login, R.id.btn_next));

        // Register mode shows Next only; the password row and both mode-switch links are hidden.
        login.findViewById(R.id.tv_register).performClick();
        assertTrue(visible(login, R.id.btn_next));
        assertFalse(visible(login, R.id.rl_input_psw) || visible(login, R.id.tv_login_with_code) || visible(login, R.id.tv_login_with_psw));
    }

    /** The login screen's rules: the phone field groups 3-4-4 as typed and deleted, its clear
     * button forgets the account, and Next and Login are enabled only while their fields have text. */
    @Test
    public void phoneFieldGroupsClearsAndEnablesButtons() {
        // With a saved account the field starts filled, so Next is enabled while Login stays
        // disabled because the password is empty.
        UserUtils.saveLastAccount("13800001111");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        YxClearEditText phone = login.findViewById(R.id.et_phone);
        View next = login.findViewById(R.id.btn_next);
        View loginButton = login.findViewById(R.id.btn_login);
        assertTrue(next.isEnabled());
        assertFalse(loginButton.isEnabled());

        // A bare ACTION_UP at width minus 1 lands inside the clear icon's area; YxClearEditText
        // checks only the lift, so no down event is sent. The clear listener also sets the
        // remembered account to "" rather than null.
        phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, phone.getWidth() - 1, phone.getHeight() / 2f, 0));
        assertEquals("", phone.getText().toString());
        assertEquals("", UserUtils.getLastAccount());
        assertFalse(next.isEnabled());

        // A space appears after the third and seventh digits: typing the fourth digit turns "138"
        // into "138 0". Only nine of the eleven digits are typed.
        String[] shown = {"1", "13", "138", "138 0", "138 00", "138 000", "138 0000", "138 0000 1", "138 0000 11"};
        for (int i = 0; i < shown.length; i++) {
            // Appending to the Editable one character at a time runs the screen's formatting on
            // each change, as typing would.
            phone.getText().append("13800001111".charAt(i));
            assertEquals(shown[i], phone.getText().toString());
        }
        // Deletion starts from the second-to-last form, and each step must give back the earlier
        // form exactly. Removing the digit after a space removes the space too, so "138 0" becomes
        // "138", not "138 ".
        for (int i = shown.length - 2; i >= 0; i--) {
            phone.getText().delete(phone.length() - 1, phone.length());
            assertEquals(shown[i], phone.getText().toString());
        }
        // The field now holds only "1", yet Next is enabled: the button rule tests for text, not
        // for a valid number.
        assertTrue(next.isEnabled());
        ((TextView) login.findViewById(R.id.et_psw)).setText("secret1");
        // Login enables once both the phone and password fields have text.
        assertTrue(loginButton.isEnabled());

        // 199 passes, while 129 fails on the second digit; numbers of 10 and 12 digits fail on
        // length.
        assertTrue(CheckUtils.isPhone("19912345678"));
        assertFalse(CheckUtils.isPhone("12912345678") || CheckUtils.isPhone("1381234567") || CheckUtils.isPhone("138123456789"));
    }

    /** "用户协议" on each screen opens the agreement page; applyLinks hands other links to
     * its caller's callback in the main colour. */
    @Test
    public void agreementLinkOpensWebView() {
        // Each of the three screens has a tv_protocol text with exactly one clickable part.
        for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, Login2Activity.class, SetPswActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            TextView protocol = activity.findViewById(R.id.tv_protocol);
            // link asserts there is a single span, and span checks that the clickable part covers
            // exactly "用户协议".
            ClickableSpan link = link(protocol);
            assertEquals("用户协议", span(protocol, link));
            // Robolectric records the started intent instead of opening the screen, so the next
            // line reads it back.
            link.onClick(protocol);
            Intent page = shadowOf(activity).getNextStartedActivity();
            // Building WebViewActivity from the recorded intent checks that the model extra
            // survives the trip.
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            assertEquals("用户协议", text(web, R.id.tv_title));
            // The shadow WebView records the address it was asked to load; the test compares it
            // with the agreement address.
            assertEquals(HttpConstants.getUserAgreementUrl(), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }

        // A plain TextView outside any screen checks applyLinks on its own.
        TextView other = new TextView(RuntimeEnvironment.getApplication());
        other.setText("阅读隐私政策");
        String[] clicked = new String[1];
        // The callback stores the clicked link's text in a one-element array, because a lambda can
        // only write to effectively final variables through such a holder.
        LinkUtils.applyLinks(other.getContext(), "隐私政策", other, (view, linkText) -> clicked[0] = linkText);
        ClickableSpan link = link(other);
        TextPaint paint = new TextPaint();
        // updateDrawState writes the link's look into the paint, so its colour can be read and
        // compared with yxColorMain.
        link.updateDrawState(paint);
        assertEquals(other.getContext().getColor(R.color.yxColorMain), paint.getColor());
        link.onClick(other);
        assertEquals("隐私政策", clicked[0]);
    }

    /** The README's example, the debug panel's part. */
    @Test
    public void debugKitOpensLoginInNewTask() {
        Context context = RuntimeEnvironment.getApplication();
        IKit kit = new AppLoginKit();
        // The kit's name and icon are resource ids, resolved here through the application context.
        assertEquals("用户登录", context.getString(kit.getName()));
        assertNotNull(context.getDrawable(kit.getIcon()));
        // onClick gets the application context, not an activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK, as Android requires when starting an activity from outside one.
        kit.onClick(context);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The session kept by UserUtils. */
    @Test
    public void userUtilsKeepsSession() {
        // With nothing saved, the token reads as "" rather than null, while the last account reads
        // as null.
        assertEquals("", UserUtils.getToken());
        assertFalse(UserUtils.isLoggedIn());
        assertNull(UserUtils.getLastAccount());
        UserUtils.saveToken("token-1");
        UserUtils.saveLastAccount("13800001111");
        assertEquals("token-1", UserUtils.getToken());
        assertTrue(UserUtils.isLoggedIn());
        assertEquals("13800001111", UserUtils.getLastAccount());
        // Clearing the token alone makes isLoggedIn false.
        UserUtils.clearToken();
        assertEquals("", UserUtils.getToken());
        assertFalse(UserUtils.isLoggedIn());
    }

    /**
     * Fails the test unless the text has exactly one clickable span, then returns it.
     */
    private static ClickableSpan link(TextView textView) {
        Spanned text = (Spanned) textView.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        return links[0];
    }

    /**
     * Returns the characters the span covers, from its start to its end in the text.
     */
    private static String span(TextView textView, Object span) {
        Spanned text = (Spanned) textView.getText();
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    /** What a person sees: each shown text, hint or image, in layout order. */
    private static void printScreen(View view) {
        // A GONE or INVISIBLE view is skipped together with its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button are TextViews, so they are printed with their text and hint; this
        // check comes before the ViewGroup branch.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String hint = textView.getHint() == null ? "" : "  (" + textView.getHint() + ")";
            System.out.println("[" + view.getClass().getSimpleName() + "] " + textView.getText() + hint);
        } else if (view instanceof ImageView) {
            // An image is printed by its content description, since it has no text.
            System.out.println("[ImageView] " + view.getContentDescription());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printScreen(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Package-private and static, so AccountFlowTest can import it statically.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks only the view's own visibility; a visible view inside a hidden parent still counts as
     * visible.
     */
    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
