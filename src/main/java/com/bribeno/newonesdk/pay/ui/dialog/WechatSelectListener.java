/*
 * Handles a tap on the WeChat option of PayDialog. Each label gets back its own drawable set as
 * read when the dialog was built, which undoes any swap by AlipaySelectListener, and payType
 * becomes "WECHAT".
 */
package com.bribeno.newonesdk.pay.ui.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

final class WechatSelectListener implements View.OnClickListener {
    final PayDialog dialog;
    final Drawable[] wechatDrawables;
    final TextView wechatText;
    final TextView alipayText;
    final Drawable[] alipayDrawables;

    WechatSelectListener(PayDialog payDialog, TextView wechatText, Drawable[] wechatDrawables, TextView alipayText, Drawable[] alipayDrawables) {
        this.dialog = payDialog;
        this.wechatText = wechatText;
        this.wechatDrawables = wechatDrawables;
        this.alipayText = alipayText;
        this.alipayDrawables = alipayDrawables;
    }

    @Override
    public final void onClick(View view) {
        // Repeated taps set the same drawables and value again, so there is no toggling.
        this.wechatText.setCompoundDrawables(this.wechatDrawables[0], this.wechatDrawables[1], this.wechatDrawables[2], this.wechatDrawables[3]);
        this.alipayText.setCompoundDrawables(this.alipayDrawables[0], this.alipayDrawables[1], this.alipayDrawables[2], this.alipayDrawables[3]);
        this.dialog.payType = "WECHAT";
    }
}
