/*
 * Opens the bank app or the H5 online-banking page for one bank entry of a fragment, chosen by the
 * entry's schema pull state. open() does one of three things: launches the app through the stored
 * jump URL, shows loading while it waits for EBankSchemaQuery's local broadcast, or routes to H5.
 * After an app launch, a delayed UI task checks whether the fragment is still in front. If it is
 * still resumed, the launch is taken to have failed and H5 opens; if not, a flag makes hostResume
 * query the order and report a paid order. The host calls hostResume on resume and unListen to
 * drop the receiver.
 */
package com.netease.epay.sdk.pay.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.QueryOrderInfo;
import com.netease.epay.sdk.base_pay.ticket.QueryOderInfoTicket;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class EBankOpenLogic {

    /**
     * Milliseconds passed to UIDispatcher as the delay.
     */
    private static final int CHECK_FRONT_DELAY = 1500;//actionIntent启动后延迟检查是否成功打开的时间
    Fragment fragment;
    HomeData.EbankInfo.Ebank ebank;
    BroadcastReceiver receiver;
    private boolean isDelayChecking = false;//延迟检查是否成功打开的任务是否在运行，true为是
    private boolean needQueryOrderInfo = false;//actionIntent执行结果需要再次从前台查询时置为true

    /**
     * Passes the schema extra from EBankSchemaQuery's broadcast to the owning logic; a null or
     * empty extra makes notify open H5.
     */
    public static class EBankSchemaQueryBroadcastReceiver extends BroadcastReceiver {
        EBankOpenLogic logic;

        public EBankSchemaQueryBroadcastReceiver(EBankOpenLogic logic) {
            this.logic = logic;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && EBankSchemaQuery.LOCAL_BC_ACTION_EBANK_SCHEMA_QUERY.equals(intent.getAction())) {
                String url = intent.getStringExtra(EBankSchemaQuery.INTENT_KEY_SCHEMA);
                logic.notify(url);
            }
        }
    }

    public EBankOpenLogic(Fragment fragment, HomeData.EbankInfo.Ebank ebank) {
        this.fragment = fragment;
        this.ebank = ebank;
    }

    /**
     * Handles the broadcast answer. It first dismisses the loading shown by open(), then opens H5
     * when no schema came back (the query's failure path sends null). Otherwise it launches the
     * app with the URL the query's success handler stored on the entry, and starts the delayed
     * check.
     */
    public void notify(String schema) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null)//fragment状态被摧毁的情况,不处理
            return;
        LoadingHandler.getInstance().dismissRightNow(fragment.getActivity());
        if (TextUtils.isEmpty(schema)) {
            openH5();
        } else {
            AppUtils.openOuterApp(activity, ebank.sdk$SchemaJumpUrl, false);
            delayTaskCheckOpenResult();
        }
    }

    /**
     * State 4 with an empty URL, or any state other than 3 and 4, falls through to H5.
     * isDelayChecking blocks a second launch inside the 1500 ms check window.
     */
    public void open(Context context) {
        // 4: schema 已查询到；3: schema 查询中
        if (ebank.getSchemaPullState() == 4) {
            if (!TextUtils.isEmpty(ebank.sdk$SchemaJumpUrl)) {
                if (isDelayChecking) {
                    return;
                }
                AppUtils.openOuterApp(fragment.getActivity(), ebank.sdk$SchemaJumpUrl, false);
                delayTaskCheckOpenResult();
                return;
            }
        } else if (ebank.getSchemaPullState() == 3) {
            // listen registers at most one receiver; the loading stays until notify dismisses it.
            listen(context);
            LoadingHandler.getInstance().showLoading(fragment.getActivity());
            return;
        }
        openH5();
    }

    /**
     * Routes to the h5onlinebank controller with scene "pay.cyber". Only a successful result is
     * forwarded as an event to the pay controller; other results are not acted on here.
     */
    private void openH5() {
        JSONObject json = ControllerJsonBuilder.getH5OnLineBankJson(ebank.ebankUrl, ebank.bankId);
        LogicUtil.jsonPut(json, "h5cScene", "pay.cyber");
        ControllerRouter.route("h5onlinebank", fragment.getActivity(), json, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        controller.deal(new BaseEvent(result.code, result.msg));
                    }

                }
            }
        });
    }


    /**
     * Does work only when the delayed check flagged a launch that left the fragment. The flag is
     * cleared right after the request starts. A paid order is finished through the pay controller
     * with code "000000", or, when there is none, the activity is finished and ExitUtil is called;
     * then a success toast shows. An unpaid order leads to nothing.
     */
    public void hostResume(final FragmentActivity activity) {
        if (needQueryOrderInfo) {
            Train.get(new QueryOderInfoTicket(PayData.mainOrderId))
                    .of(activity)
                    .exe(new IReceiver<QueryOrderInfo>() {
                        @Override
                        protected void success(QueryOrderInfo result) {
                            if (result.isPaySuccess()) {

                                BaseController controller = (BaseController) ControllerRouter.getController("pay");
                                if (controller != null) {
                                    controller.deal(new BaseEvent("000000", null, activity));
                                } else {
                                    LogicUtil.finishActivity(activity);
                                    ExitUtil.failCallback("000000", null);
                                }
                                ToastResult.makeToast(activity, true, R.string.epaysdk_pay_success).show();

                            }
                        }
                    });
            needQueryOrderInfo = false;
        }
    }

    /**
     * Posts the check after CHECK_FRONT_DELAY and marks it running. The task clears the mark
     * first, so even a detached fragment does not stay blocked from relaunching.
     */
    private void delayTaskCheckOpenResult() {
        UIDispatcher.runOnUiThread(fragment.getActivity(), new Runnable() {
            @Override
            public void run() {
                isDelayChecking = false;
                if (fragment.isDetached())
                    return;
                // A fragment still resumed after the delay means the bank app did not come to the
                // front, so H5 is used instead.
                if (fragment.isResumed()) {
                    openH5();
                } else {
                    needQueryOrderInfo = true;
                }
            }
        }, CHECK_FRONT_DELAY);
        isDelayChecking = true;
    }


    /**
     * Registers on the application context, the same one unListen uses to unregister.
     */
    private void listen(Context context) {
        if (context != null && receiver == null) {
            receiver = new EBankSchemaQueryBroadcastReceiver(this);
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver,
                    new IntentFilter(EBankSchemaQuery.LOCAL_BC_ACTION_EBANK_SCHEMA_QUERY));
        }
    }

    /**
     * Needs a non-null context whenever a receiver is registered; clearing receiver lets listen
     * register again later.
     */
    public void unListen(Context context) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

}
