/*
 * Forwards PayManager's login outcomes to the page's JsActions. Success sends the uid with the
 * stored token; failure and cancel send bare notifications.
 */
package channel.impl;

import android.content.Context;

import com.bribeno.newonesdk.pay.callback.LoginCallback;
import com.bribeno.newonesdk.pay.storage.LoginState;
import com.valrira.commonlib.interfaces.JsActions;

final class ChannelLoginCallback implements LoginCallback {
    final Context context;
    final JsActions jsActions;

    ChannelLoginCallback(Context context, JsActions jsActions) {
        this.context = context;
        this.jsActions = jsActions;
    }

    @Override
    public void onLoginSuccess(String uid) {
        // The token is read from LoginState when the callback fires, not passed in, so success
        // relies on the SDK having stored it first.
        String token = LoginState.getLoginState(context).token;
        jsActions.onLoginSuccess(JsActions.Params.makeLoginSuccessParams(uid, token));
    }

    @Override
    public void onLoginFailed(String msg) {
        jsActions.onLoginFailed();
    }

    @Override
    public void onLoginCancel() {
        jsActions.onLoginCancel();
    }
}
