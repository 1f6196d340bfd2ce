/*
 * Decides whether a failed send-SMS reply is handled here. Redirect codes go to the activity's
 * RedirectHandler. One specific retcode starts face verification and, if that passes, reruns the
 * SMS send. Any other reply returns false so the caller handles it.
 */
package com.netease.epay.sdk.base_card.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SuggestActionFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

public class OnlyAddCardUtils {
    /**
     * Returns true when the failure was consumed; sendSms is the retry action, run only after face
     * verification succeeds.
     */
    public static boolean handlerSendSmsFailure(FragmentActivity actv, NewBaseResponse newBaseResponse, final Runnable sendSms) {
        if (actv instanceof RedirectHandler) {
            RedirectHandler redirectHandler = (RedirectHandler) actv;
            // The redirect check runs first, so a retcode the handler treats as a redirect never
            // reaches the face branch.
            if (redirectHandler.isRedirectOccur(newBaseResponse.retcode)) {
                redirectHandler.handleRedirect(newBaseResponse.retcode, newBaseResponse.retdesc);
                return true;
            }
        }
        if ("017212".equals(newBaseResponse.retcode)) {
            // Face verification is required before the SMS can be resent
            ControllerRouter.route("face", actv, ControllerJsonBuilder.getFaceJson("verify", null, newBaseResponse.quickPayId), new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    if (result.isSuccess) {
                        sendSms.run();
                    } else if (newBaseResponse != null && newBaseResponse.suggestActions != null
                            && newBaseResponse.suggestActions.size() > 0) {
                        SuggestActionFragment fragment = SuggestActionFragment.newInstance(null, newBaseResponse.suggestActions,
                                newBaseResponse.retcode, newBaseResponse.retdesc, false);
                        LogicUtil.showFragmentWithConfig(fragment, fragment.getClass().getSimpleName(), actv,
                                false, true);
                    }

                }
            });
            // Returns true at once while the face flow continues asynchronously, so the caller
            // should not show its own error for this reply.
            return true;
        }
        return false;
    }

}
