/*
 * Handles a tap on the Alipay option of PayDialog. The two payment labels trade drawable sets, and
 * the dialog's payType becomes "ALIPAY". It pairs with WechatSelectListener, which applies the
 * same arrays the other way round.
 */
package com.bribeno.newonesdk.pay.ui.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

final class AlipaySelectListener implements View.OnClickListener {
    final PayDialog dialog;
    final TextView wechatText;
    final Drawable[] alipayDrawables;
    final TextView alipayText;
    /**
     * Each array holds the four compound drawables (left, top, right, bottom) that PayDialog read
     * from a label when the dialog was built, and indexes 0 to 3 are passed in that order.
     */
    final Drawable[] wechatDrawables;

    AlipaySelectListener(PayDialog payDialog, TextView wechatText, Drawable[] alipayDrawables, TextView alipayText, Drawable[] wechatDrawables) {
        this.dialog = payDialog;
        this.wechatText = wechatText;
        this.alipayDrawables = alipayDrawables;
        this.alipayText = alipayText;
        this.wechatDrawables = wechatDrawables;
    }

    @Override
    public final void onClick(View view) {
        // Swap the drawable sets so the selection mark moves to Alipay
        this.wechatText.setCompoundDrawables(this.alipayDrawables[0], this.alipayDrawables[1], this.alipayDrawables[2], this.alipayDrawables[3]);
        this.alipayText.setCompoundDrawables(this.wechatDrawables[0], this.wechatDrawables[1], this.wechatDrawables[2], this.wechatDrawables[3]);
        this.dialog.payType = "ALIPAY";
    }
}
