/*
 * Looks up, without blocking, a jump schema for each bank entry in PayData.ebankInfo, and reports
 * each outcome by a local broadcast that EBankOpenLogic receives. Only entries in state 0 are
 * handled, so repeated calls send no repeat requests. Such an entry goes to state 2 when the app
 * check fails, or to 1 and then 3 or 4 around the request. Two overridable hooks let subclasses
 * pick target banks and decide the install check.
 */
package com.netease.epay.sdk.pay.biz;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.EBankSchema;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.pay.ticket.QueryEBankSchemaTicket;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

import java.util.List;

//查询开行APP跳转schema的逻辑，非阻塞式，查询时不显示loading，获取到后通过本地广播通知获取结果
public class EBankSchemaQuery {
    /**
     * Action and extra key shared with EBankOpenLogic's receiver; the extra carries the schema, or
     * null when the query failed.
     */
    public static final String LOCAL_BC_ACTION_EBANK_SCHEMA_QUERY = "com.netease.epaysdk.EBANK_SCHEMA_QUERY";
    public static final String INTENT_KEY_SCHEMA = "schema";
    protected Context appContext;

    /**
     * Keeps only the application context, which notifyOuter uses for each broadcast.
     */
    EBankSchemaQuery(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Runs one pass over all entries with the CmbSchemaQuery subclass.
     */
    public static void allEBankSchemaQuery(FragmentActivity activity) {
        new CmbSchemaQuery(activity).query(activity);
    }

    public void query(final FragmentActivity activity) {
        HomeData.EbankInfo ebankInfo = PayData.ebankInfo;
        if (ebankInfo != null) {
            List<HomeData.EbankInfo.Ebank> ebanks = ebankInfo.ebanks;
            if (ebanks != null) {
                // 状态：0 未查询，1 开始查询，2 app未安装，3 查询中，4 查询已返回
                for (final HomeData.EbankInfo.Ebank ebank : ebanks) {
                    if (ebank.getSchemaPullState() != 0 || !isTargetBank(ebank.availableAppBankId, ebank.bankName)) {
                        continue;
                    }
                    // With the base hook returning false, every state-0 target entry becomes state
                    // 2 and no request is sent.
                    if (targetBankAppInstall()) {
                        // State 1 is set before the request and 3 after exe returns unless a
                        // response already arrived; 4 is set when any response arrives and is
                        // never replaced by 3.
                        ebank.setSchemaPullState(1);
                        Train.get(new QueryEBankSchemaTicket(ebank.availableAppBankId))
                                .of(activity)
                                .exe(new IReceiver<EBankSchema>() {

                                    @Override
                                    protected void arrive(String code) {
                                        ebank.setSchemaPullState(4);
                                        super.arrive(code);
                                    }

                                    @Override
                                    protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
                                        // Broadcasting a null schema makes a waiting
                                        // EBankOpenLogic open H5 instead.
                                        notifyOuter(appContext, null);
                                        return true;
                                    }

                                    @Override
                                    protected void success(EBankSchema result) {
                                        String schema = result.schema;
                                        // Stored before broadcasting because EBankOpenLogic.notify
                                        // launches the URL kept on the entry, not the intent
                                        // extra.
                                        ebank.sdk$SchemaJumpUrl = schema;
                                        notifyOuter(appContext, schema);
                                    }
                                });
                        if (ebank.getSchemaPullState() == 1) ebank.setSchemaPullState(3);
                    } else {
                        ebank.setSchemaPullState(2);
                    }
                }
            }
        }
    }

    /**
     * Base hooks: every bank counts as a target, and targetBankAppInstall reports no app
     * installed.
     */
    protected boolean isTargetBank(String availableAppBankId, String bankName) {
        return true;
    }

    protected boolean targetBankAppInstall() {
        return false;
    }

    private void notifyOuter(Context context, String schema) {
        Intent intent = new Intent(LOCAL_BC_ACTION_EBANK_SCHEMA_QUERY);
        intent.putExtra(INTENT_KEY_SCHEMA, schema);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
