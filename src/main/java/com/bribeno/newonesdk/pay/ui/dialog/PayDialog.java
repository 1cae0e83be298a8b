/*
 * Payment method dialog. onCreate fills the account and amount lines from LoginState and
 * PayManager's payParams, wires the close, WeChat, Alipay and pay buttons, and hides the WeChat
 * option when that app isn't installed. Both select listeners share the drawable arrays read from
 * the labels at creation and write payType, the selected method. startPayActivity turns an order
 * into an Intent for PayActivity and closes the dialog.
 */
package com.bribeno.newonesdk.pay.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribeno.newonesdk.device.DisplayUtils;
import com.bribeno.newonesdk.device.ResourceUtil;
import com.bribeno.newonesdk.model.OrderResponse;
import com.bribeno.newonesdk.pay.PayManager;
import com.bribeno.newonesdk.pay.PayParams;
import com.bribeno.newonesdk.pay.storage.LoginState;
import com.bribeno.newonesdk.pay.ui.PayActivity;

import java.util.List;

public final class PayDialog extends BaseLayoutDialog {
    final Context context;
    PayManager payManager;
    /**
     * Either "WECHAT" or "ALIPAY"; the select listeners change it, and onCreate forces ALIPAY when
     * WeChat is missing.
     */
    String payType = "WECHAT";

    public PayDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * A static helper that takes the dialog explicitly; the dialog is dismissed right after the
     * activity start is requested.
     */
    static void startPayActivity(PayDialog dialog, String payType, OrderResponse order) {
        Intent intent = new Intent(dialog.context, PayActivity.class);
        intent.putExtra("ZX_PAY_INFO", order.orderInfo);
        intent.putExtra("ZX_PAY_ORDER", order.orderId);
        intent.putExtra("ZX_PAY_TYPE", payType);
        intent.setAction("ACTION_DO_PAY");
        dialog.context.startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Walks the full list of installed packages looking for the WeChat package name, and returns
     * false when the list is null or the package is absent.
     */
    private static boolean isWechatInstalled(Context context) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int getLayoutId() {
        return ResourceUtil.getLayoutId(this.context, "zx_pay_dialog");
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.payManager = PayManager.getInstance();
        findViewById(ResourceUtil.getViewId(this.context, "zx_close")).setOnClickListener(new PayCloseClickListener(this));
        LoginState loginState = LoginState.getLoginState(this.context);
        TextView accountText = findViewById(ResourceUtil.getViewId(this.context, "zx_account_tv"));
        // Empty unless the user is logged in with a stored phone.
        String accountDisplay = (!loginState.loggedIn || TextUtils.isEmpty(loginState.phone)) ? "" : loginState.phone;
        PayParams.GameInfo gameInfo = this.payManager.payParams.getGameInfo();
        // A game user name, when given, is shown instead of the logged-in account
        if (gameInfo != null && !TextUtils.isEmpty(gameInfo.getGameUserName())) {
            accountDisplay = gameInfo.getGameUserName();
        }
        TextView amountText = findViewById(ResourceUtil.getViewId(this.context, "zx_amount_tv"));
        // The amount is in cents: 1999 is shown as 19.99 and 500 as 5.00.
        amountText.setText("充值金额：" + String.format("%.2f", this.payManager.payParams.getAmount() / 100.0d) + "元");
        if (!TextUtils.isEmpty(accountDisplay)) {
            accountText.setText("您的帐号：" + accountDisplay);
        } else {
            // With no account line, the amount text is moved down by a 30 dp top margin instead.
            accountText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams amountParams = (RelativeLayout.LayoutParams) amountText.getLayoutParams();
            amountParams.topMargin = DisplayUtils.dpToPx(this.context, 30.0d);
            amountText.setLayoutParams(amountParams);
        }
        View wechatLayout = findViewById(ResourceUtil.getViewId(this.context, "zx_wechat_btn"));
        View alipayLayout = findViewById(ResourceUtil.getViewId(this.context, "zx_alipay_btn"));
        TextView wechatTv = findViewById(ResourceUtil.getViewId(this.context, "zx_wechat_tv"));
        TextView alipayTv = findViewById(ResourceUtil.getViewId(this.context, "zx_alipay_tv"));
        // Read once here before any click; these arrays are what both select listeners hand back
        // and forth.
        Drawable[] wechatLeftDrawables = wechatTv.getCompoundDrawables();
        Drawable[] alipayLeftDrawables = alipayTv.getCompoundDrawables();
        wechatLayout.setOnClickListener(new WechatSelectListener(this, wechatTv, wechatLeftDrawables, alipayTv, alipayLeftDrawables));
        // The arrays are passed in opposite order to the two listeners, so a WeChat tap gives each
        // label its own drawables and an Alipay tap gives each label the other's.
        alipayLayout.setOnClickListener(new AlipaySelectListener(this, wechatTv, alipayLeftDrawables, alipayTv, wechatLeftDrawables));
        findViewById(ResourceUtil.getViewId(this.context, "zx_pay_btn")).setOnClickListener(new PayClickListener(this, this.payManager.payParams, loginState));
        if (!isWechatInstalled(this.context)) {
            wechatLayout.setVisibility(View.GONE);
            // Without WeChat, Alipay gets WeChat's starting drawables, the same state an Alipay
            // tap would set, and becomes the pay type.
            alipayTv.setCompoundDrawables(wechatLeftDrawables[0], wechatLeftDrawables[1], wechatLeftDrawables[2], wechatLeftDrawables[3]);
            this.payType = "ALIPAY";
        }
    }

    /**
     * Receives an OrderResponse once an order is ready.
     */
    public interface OrderCallback {
        void onOrderReady(OrderResponse orderResponse);
    }
}
