package com.zaltetia.gamecenter.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The screens' base: context and activity both point at the screen itself.
 */
public class AppBaseActivity extends Activity {
    protected Context context;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
    }
}
