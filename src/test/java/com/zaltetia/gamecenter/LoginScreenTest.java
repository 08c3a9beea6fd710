package com.zaltetia.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zaltetia.gamecenter.moduel.user.LoginActivity;
import com.zaltetia.gamecenter.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /** Job 1: the launcher from the manifest opens LoginActivity in SMS-code mode. */
    @Test
    public void startOpensSmsCodeLoginWithRememberedAccount() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TgyApplication);
        UserUtils.saveLastAccount("13800001111");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> start = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        assertEquals(LoginActivity.class, start);

        Activity login = Robolectric.buildActivity(start).setup().get();
        printScreen(login.getWindow().getDecorView());
        assertEquals("138 0000 1111", text(login, R.id.et_phone));
        assertEquals("验证码登录", text(login, R.id.tv_login));
        assertTrue(visible(login, R.id.btn_next) && visible(login, R.id.tv_login_with_psw));
        assertFalse(visible(login, R.id.rl_input_psw) || visible(login, R.id.btn_login));

        login.findViewById(R.id.tv_login_with_psw).performClick();
        assertEquals("密码登录", text(login, R.id.tv_login));
        assertTrue(visible(login, R.id.rl_input_psw) && visible(login, R.id.btn_login) && visible(login, R.id.tv_login_with_code));
        assertFalse(visible(login, R.id.btn_next));

        login.findViewById(R.id.tv_register).performClick();
        assertTrue(visible(login, R.id.btn_next));
        assertFalse(visible(login, R.id.rl_input_psw) || visible(login, R.id.tv_login_with_code) || visible(login, R.id.tv_login_with_psw));
    }

    /** What a person sees: each shown text, hint or image, in layout order. */
    private static void printScreen(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String hint = textView.getHint() == null ? "" : "  (" + textView.getHint() + ")";
            System.out.println("[" + view.getClass().getSimpleName() + "] " + textView.getText() + hint);
        } else if (view instanceof ImageView) {
            System.out.println("[ImageView] " + view.getContentDescription());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printScreen(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
