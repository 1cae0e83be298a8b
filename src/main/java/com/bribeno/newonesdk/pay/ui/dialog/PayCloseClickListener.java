package com.bribeno.newonesdk.pay.ui.dialog;

import android.view.View;

import com.bribeno.newonesdk.pay.PayManager;

/**
 * Cancels the payment and closes both the dialog and its owner.
 */
final class PayCloseClickListener extends BaseLayoutDialog.DebouncedClickListener {
    final PayDialog dialog;

    PayCloseClickListener(PayDialog payDialog) {
        this.dialog = payDialog;
    }

    @Override
    public final void onViewClicked(View view) {
        PayManager.getInstance().onPayCancel();
        this.dialog.dismiss();
        this.dialog.closeOwnerActivity();
    }
}
