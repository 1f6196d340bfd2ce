/*
 * Turns add-card style requests into a nested "callingParam" object of "card_"-prefixed fields.
 * The request's numeric type picks a business-type string, and a non-empty bankId forces the
 * designated-card type. getH5cUrl uses the same type to decide whether an H5C address is offered
 * at all. The "card.add" scene key is written both into the nested object and into the top level
 * of the request.
 */
package com.netease.epay.sdk.h5c.mapper;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;

import org.json.JSONObject;

public class AddCardControllerUrlMapper extends ControllerUrlMapping {

    @Keep
    public AddCardControllerUrlMapper(String s) {
        super(s);
    }

    /**
     * Returns null for any type not listed, such as 1 or 2, so card_bizType can end up holding no
     * value.
     */
    private String getBizType(JSONObject jsonObject) {
        String bizType = null;

        // An absent type counts as 3, which is plain card binding.
        int type = jsonObject.optInt("type", 3);

        // Example: type 4 with bankId "B1" becomes 12, giving BIZ_TYPE_SIGN_LIMIT instead of
        // BIZ_TYPE_UPGRADE.
        int realyType = type;
        // 指定了银行卡时按指定卡签约处理
        if(!TextUtils.isEmpty(jsonObject.optString("bankId"))) {
            realyType = 12;
        }

        switch (realyType) {
            // 绑卡
            case 3:
                bizType = "BIZ_TYPE_ADD_CARD";
                break;
            //升级银行卡等级
            case 4:
                bizType = "BIZ_TYPE_UPGRADE";
                break;
            //指定卡签约
            case 12:
                bizType = "BIZ_TYPE_SIGN_LIMIT";

                break;
            //重新签约
            case 8:
                bizType = "BIZ_TYPE_RE_SIGN";

                break;
            //身份验证
            case 5:
                bizType = "BIZ_TYPE_IDENTIFY";
                break;
            //设置密码
            case 6:
                bizType = "BIZ_TYPE_PWD_SET";
                break;
            //忘记密码
            case 7:
                bizType = "BIZ_TYPE_PWD_FORGET";

                break;
            //充值
            case 9:
                bizType = "BIZ_TYPE_CHARGE";

                break;
            //提现
            case 10:
                bizType = "BIZ_TYPE_WITHDRAW";

                break;
            //实名认证
            case 11:
                bizType = "BIZ_TYPE_REALNAME";

                break;
            //音乐实名认证
            case 13:
                bizType = "BIZ_TYPE_MUSIC_REALNAME";
                break;
            default:
        }
        return bizType;
    }

    @Override
    public JSONObject convert(JSONObject jsonParams) {
        JSONObject newParams = new JSONObject();
        LogicUtil.jsonPut(newParams, "card_dataEventInfo", BaseData.dataEventInfo);
        // getBizType reads the same jsonParams, so a bankId there overrides whatever type the
        // caller sent.
        LogicUtil.jsonPut(newParams, "card_bizType", getBizType(jsonParams));
        LogicUtil.jsonPut(newParams, "card_uuid", jsonParams.optString("UUID"));
        if (jsonParams.has("reSignCard")) {
            // The value under reSignCard is cast to Card, so callers must store a Card object
            // there, not a JSON form of it.
            LogicUtil.jsonPut(newParams, "card_reSignCard", HybridMsgDataMapper.toJson((Card) jsonParams.opt("reSignCard")));
        }
        LogicUtil.jsonPut(newParams, "card_dwsp", jsonParams.optString("dwspDecode"));
        // needSetShortPwd defaults to true when absent, while isSmsVerified below defaults to
        // false.
        LogicUtil.jsonPut(newParams, "card_needSetShortPwd", jsonParams.optBoolean("needSetShortPwd", true));
        if (jsonParams.has("bankId")) {
            LogicUtil.jsonPut(newParams, "card_bankId", jsonParams.optString("bankId"));
        }
        LogicUtil.jsonPut(newParams, "card_isSmsVerified", jsonParams.optBoolean("isSmsVerified", false));
        if (jsonParams.has("bankStyleId")) {
            LogicUtil.jsonPut(newParams, "card_bankStyleId", jsonParams.optString("bankStyleId"));
        }
        LogicUtil.jsonPut(newParams, "h5cScene", getUrlMappingKey());

        LogicUtil.jsonPut(jsonParams, "callingParam", newParams);
        // The scene key is set at both levels so that code reading either the request or
        // callingParam sees the same scene.
        LogicUtil.jsonPut(jsonParams, "h5cScene", getUrlMappingKey());
        return jsonParams;
    }

    @Override
    public String getH5cUrl(JSONObject callingParams) {

        // This reads the raw type and ignores the bankId override, so type 5 with a bankId still
        // gets no URL.
        int type = callingParams.optInt("type", 3);

        // 设置密码、忘记密码、音乐实名认证、身份验证不提供H5C地址
        if (type == 6 ||
            type == 7 ||
            type == 13 ||
            type == 5) {
            return null;
        }

        return super.getH5cUrl(callingParams);
    }

    @Override
    public String getUrlMappingKey() {
        return "card.add";
    }
}
