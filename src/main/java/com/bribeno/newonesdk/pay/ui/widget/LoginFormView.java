/*
 * A plain ProgressBar subclass with only the code constructor, so it can't be inflated from XML.
 */
package com.bribeno.newonesdk.pay.ui.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 请求进行中的转圈提示
 */
public final class LoginFormView extends ProgressBar {

    public LoginFormView(Context context) {
        super(context);
    }
}
