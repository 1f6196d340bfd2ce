/*
 * Entry controller for the wallet module. The constructor takes the requested channel from the
 * start JSON, then overrides it from the current login type. start launches either the bank-card
 * home screen or the transparent wallet activity carrying that channel. deal is the exit path:
 * with no callback it ends the SDK, otherwise it returns the result code through the callback.
 * onDestroy clears the static WalletData.
 */
package com.netease.epay.sdk.wallet;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.wallet.ui.WalletBankCardHomeActivity;
import com.netease.epay.sdk.wallet.ui.WalletTransparentActivity;

import org.json.JSONObject;

public class WalletController extends BaseController {

    public static final int CHANNEL_EPAY = 0; // 0 默认钱包
    public static final int CHANNEL_CBG = 1; // 1 渠道商提供钱包
    public static final int CHANNEL_BANK_MANAGER = 2; // 2 银行卡管理

    public static final int MARKET = 3;//交易市场方

    public int channel = CHANNEL_EPAY;

    @Keep
    public WalletController(
            JSONObject obj, ControllerCallback c) {
        super(obj, c);
        if (obj != null) {
            channel = obj.optInt("channel", CHANNEL_EPAY);
        }

        // Bank-manager mode keeps its channel. Otherwise a MARKET login wins over CHANNELWALLET or
        // THIRD_PARTY, and any other login type keeps the JSON value; for example, JSON channel 0
        // with a MARKET login becomes 3.
        if (!isBankManagerMode()){
            if (isMarketAccount()){
                channel = MARKET;
            }else if (isChannelAccount()) {
                channel = CHANNEL_CBG;
            }
        }

    }

    private boolean isBankManagerMode(){
        return channel == CHANNEL_BANK_MANAGER;
    }

    private boolean isChannelAccount(){
        // Null credentials yield false, leaving the channel unchanged.
        return BaseData.getBus().userCredentials != null
                && (UserCredentialsInternal.LoginType.CHANNELWALLET.equals(BaseData.getBus().userCredentials.getLoginType())|| UserCredentialsInternal.LoginType.THIRD_PARTY.equals(BaseData.getBus().userCredentials.getLoginType()));
    }

    private boolean isMarketAccount(){
        return BaseData.getBus().userCredentials != null
                && UserCredentialsInternal.LoginType.MARKET.equals(BaseData.getBus().userCredentials.getLoginType());
    }

    @Override
    public void deal(BaseEvent result) {
        if (callback == null) {
            // Resets the global biz type and wallet-mode flag before exiting. In this branch the
            // incoming event is not used, and the exit event always carries "000000".
            CoreData.biz = BizType.BIZ_WALLET;
            CoreData.isOnWalletMode = false;
            // 关闭本轮SDK
            exitSDK(new BaseEvent("000000", null));

        } else {
            // Only the result code is forwarded; the description is dropped.
            exitByCallBack(new ControllerResult(result.code, null));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static detail models filled by AccountDetailRequest's callbacks.
        WalletData.clearData();
    }
    @Keep
    @Override
    public void start(Context activity) {
        // Bank-manager mode bypasses the transparent activity, so no balance request is made for
        // it.
        if (channel == CHANNEL_BANK_MANAGER){
            WalletBankCardHomeActivity.launch(activity, true);
            return;
        }

        WalletTransparentActivity.startActivity(activity, channel);
    }
}
