/*
 * Styles every occurrence of a phrase inside a TextView's current text as a bold, clickable link,
 * and sends clicks to the caller's callback or, without one, opens the user agreement page when
 * the phrase is exactly 用户协议.
 */
package com.zaltetia.gamecenter.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaychang.st.OnTextClickListener;
import com.jaychang.st.Range;
import com.jaychang.st.SimpleText;
import com.zaltetia.gamecenter.R;
import com.zaltetia.gamecenter.bean.intent.WebViewIntentModel;
import com.zaltetia.gamecenter.http.HttpConstants;
import com.zaltetia.gamecenter.moduel.common.WebViewActivity;

public class LinkUtils {
    /**
     * 使用SimpleText给指定文字添加点击事件
     *
     * @param text     文字内容
     * @param textView 目标控件
     */
    public static void applyLinks(Context context, String text, TextView textView, OnLinkTextClick click) {
        // Uses the app's main color resource for the link.
        applyLinksWithColor(context, text, textView, R.color.yxColorMain, click);
    }

    public static void applyLinksWithColor(Context context, String text, TextView textView, int color, OnLinkTextClick click) {
        // The styled text is built from what is already in the view; text only picks which
        // substrings are styled, and the transparent backgrounds keep any pressed highlight from
        // showing.
        textView.setText(SimpleText.from(textView.getText().toString())
                .all(text)
                .textColor(color)
                .bold()
                .pressedTextColor(color)
                .background(R.color.yxColorTrans)
                .pressedBackground(R.color.yxColorTrans)
                .onClick(textView, new OnTextClickListener() {
                    @Override
                    public void onClicked(CharSequence charSequence, Range range, Object tag) {
                        if (click != null) {
                            click.onLinkClick(textView, String.valueOf(charSequence));
                        } else {
                            // With no callback, clicks on any other phrase do nothing.
                            if (TextUtils.equals("用户协议", text)) {
                                WebViewActivity.start(context, new WebViewIntentModel("用户协议", HttpConstants.getUserAgreementUrl()));
                            }
                        }
                    }
                }));
    }

    /**
     * Receives the TextView and the clicked substring.
     */
    public interface OnLinkTextClick {
        void onLinkClick(View view, String linkText);
    }
}
