/*
 * Reports guardian-consent reminder popup events through DataCollectBiz. The constructor passes a
 * provider lambda that runs on each execute. It reads BaseData.identityInfo to flag whether the
 * account is real-name identified and adds the card bind type. It then nests the popup name, plus
 * any click value, under ReminderPopInfo.
 */
package com.netease.epay.sdk.biz;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.IdentityInfo;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * 监护人同意提醒
 */
public class GuardianConsentCollectBiz extends DataCollectBiz {

    private static final String REMINDER_POP_NAME = "guardianConfirmationPop";

    /**
     * 提醒弹窗
     */
    public static final String REMINDER_POP = "REMINDER_POP";

    /**
     * 提醒弹窗点击事件
     */
    public static final String REMINDER_POP_ACTION = "REMINDER_POP_ACTION";


    /**
     * @param event    事件
     * @param cardType 卡类型
     */
    public GuardianConsentCollectBiz(String event, String cardType) {
        // With no click value, ReminderPopInfo carries only the popup name.
        this(event, cardType, null);
    }

    /**
     * @param event            事件
     * @param cardType         卡类型
     * @param reminderPopClick 提醒弹窗-用户点击
     */
    public GuardianConsentCollectBiz(String event, String cardType, String reminderPopClick) {

        super(event, () -> {

            IdentityInfo identityInfo = BaseData.identityInfo;
            // A missing identityInfo counts as not identified.
            boolean isRealNameUrsAccountId = identityInfo != null && identityInfo.identified;

            JSONObject params = new JSONObject();

            LogicUtil.jsonPut(params, "isRealNameUrsAccountId", isRealNameUrsAccountId);

            //卡类型
            LogicUtil.jsonPut(params, "cardBindType", cardType);

            JSONObject info = new JSONObject();
            LogicUtil.jsonPut(info, "ReminderPopName", REMINDER_POP_NAME);
            // An empty click value is left out rather than sent as a blank.
            if (!TextUtils.isEmpty(reminderPopClick)) {
                LogicUtil.jsonPut(info, "ReminderPopClick", reminderPopClick);
            }

            LogicUtil.jsonPut(params, "ReminderPopInfo", info);

            return params;
        });

    }


}
