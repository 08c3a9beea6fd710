/*
 * Adds a DoraemonKit tool entry that opens the login screen; it reports category 0, a name and an
 * icon resource, and does nothing at app start.
 */
package com.zaltetia.gamecenter.view.kit;

import android.content.Context;
import android.content.Intent;

import com.didichuxing.doraemonkit.kit.IKit;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.moduel.user.LoginActivity;

/**
 * @desc 跳转用户登录页
 */
public class AppLoginKit implements IKit {
    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public int getName() {
        return R.string.yx_str_kit_login;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_launcher;
    }

    @Override
    public void onClick(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-Activity context start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onAppInit(Context context) {

    }
}
