/*
 * Asks the server whether the user may switch accounts, stores the answer in PayData, tracks an
 * event and passes the result to the result hook. goSwitchAccount routes to the "switchAccount"
 * controller with that permit. It swaps PayData.paySubBizType for the length of that flow and
 * restores it in the callback. result and switchAccountControllerResult are empty hooks for
 * subclasses. merge, with effective, keeps a saved account only when it is still usable in the
 * permit's history.
 */
package com.netease.epay.sdk.pay.biz;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.SwitchAccount;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FragmentDialogActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
查询帐号切换权限
 */
public class QuerySwitchAccountPermit {

    /**
     * A failure that reaches onUnhandledFail runs the default handling and then calls
     * result(null). Success calls result with the parsed permit, which may itself be null.
     */
    public void query(FragmentActivity activity) {
        HttpClient.startRequest("can_change_account.htm", new JsonBuilder().build(), false, activity, new NetCallback<SwitchAccountPermit>() {
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                super.onUnhandledFail(activity, response);
                result(null);
            }

            @Override
            public void success(FragmentActivity activity, SwitchAccountPermit data) {
                boolean hasHistory = false;
                if (data != null) {
                    // PayData keeps the last non-null permit, so a null response leaves the
                    // earlier one in place.
                    PayData.switchAccountPermit = data;
                    hasHistory = data.historyAccountList != null && !data.historyAccountList.isEmpty();
                }
                Map<String, String> property = new HashMap<>();
                // "1" when there is at least one history account; "2" otherwise, including when
                // the permit is null.
                property.put("isNewUser", hasHistory ? "1" : "2");
                DATrackUtil.trackEvent("getAccountCache", "pay", "getAccountCache", property);
                result(data);
            }
        }, true);
    }

    protected void result(SwitchAccountPermit switchAccountPermit) {

    }


    protected void goSwitchAccount(SwitchAccountPermit permit, DialogFragment fragment, Activity activity) {
        // Does nothing, not even close the dialog, when there is no permit or it is not
        // switchable.
        if (permit == null || !permit.switchable) {
            return;
        }
        JSONObject params = new JSONObject();
        LogicUtil.jsonPut(params, "mainAccountId", PayData.mainAccountId);
        LogicUtil.jsonPut(params, "businessType", 3);
        LogicUtil.jsonPut(params, "historyAccounts", permit.historyAccountList);
        LogicUtil.jsonPut(params, "isSupportSmsLogin", permit.smsUseable);
        LogicUtil.jsonPut(params, "reRegisterSalt", permit.nonce);
        // paySubBizType is saved and replaced before routing and restored only inside the
        // callback, so it stays "switchAccountPay" until the switch flow answers.
        final String backupBizType = PayData.paySubBizType;
        PayData.paySubBizType = "switchAccountPay";
        ControllerRouter.route("switchAccount", activity,
                params, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        if (controllerResult != null && controllerResult.isSuccess) {
                            PayController controller = (PayController) ControllerRouter.getController("pay");
                            // 帐号发生变化，原来选中的卡，已经没有用了，需要重置
                            if (controller != null) {
                                // After a successful switch the selected quick pay card belongs to
                                // the old account, so the controller's quickPayId is cleared.
                                controller.quickPayId = null;
                            }
                        }
                        // 通知子类
                        switchAccountControllerResult(controllerResult);
                        // Restored after the subclass hook runs, so the hook still sees
                        // "switchAccountPay".
                        PayData.paySubBizType = backupBizType;
                    }
                });
        // The current screen is hidden right after routing starts. fragment is used only in the
        // else branch, so it must be non-null when activity is not a FragmentDialogActivity.
        if (activity instanceof FragmentDialogActivity) {
            ((FragmentDialogActivity) activity).hideCurrentFragment();
        } else {
            fragment.dismissAllowingStateLoss();
        }
    }

    protected void switchAccountControllerResult(ControllerResult result) {

    }

    /**
     * 过滤掉无效的帐号：
     * 仅当第一个帐号带有 loginToken 且在历史帐号中可用时返回该帐号，否则返回 null
     */
    protected JSONObject merge(JSONArray accounts, SwitchAccountPermit permit) {
        // accounts and permit must be non-null. An empty or null history, or an empty accounts
        // array, gives null.
        if (permit.historyAccountList == null || permit.historyAccountList.size() == 0
                || accounts.length() <= 0) {
            return null;
        }
        JSONObject account = accounts.optJSONObject(0);
        // optString gives "" for a missing loginToken, which counts as having no token.
        boolean noToken = TextUtils.isEmpty(account.optString("loginToken"));
        if (noToken) {
            return null;
        } else {
            String accountId = account.optString("accountId");
            if (effective(accountId, permit.historyAccountList)) {
                return account;
            } else {
                return null;
            }
        }
    }

    /**
     * Linear search by accountId: the first matching history entry decides through its useable
     * flag, and no match gives false.
     */
    private boolean effective(String accountId, List<SwitchAccount> historyAccountList) {
        for (SwitchAccount historyAccount : historyAccountList) {
            if (TextUtils.equals(accountId, historyAccount.accountId)) {
                return historyAccount.useable;
            }
        }
        return false;
    }
}
