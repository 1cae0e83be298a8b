/*
 * Turns a press on the exit dialog into one JsActions call.
 */
package channel.impl;

import android.content.DialogInterface;

import com.valrira.commonlib.interfaces.JsActions;

/**
 * 退出确认框的两个按钮
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
    final JsActions jsActions;

    ExitClickListener(JsActions jsActions) {
        this.jsActions = jsActions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button confirms; the negative button, or any other value, counts as
        // cancel.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            jsActions.onExitConfirm();
        } else {
            jsActions.onExitCancel();
        }
    }
}
