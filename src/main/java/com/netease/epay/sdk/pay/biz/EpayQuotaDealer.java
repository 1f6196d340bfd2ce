/*
 * Turns some pay error responses into a two-button dialog and reports whether it handled them.
 * 017109 offers changing the pay method or raising the limit through face verification. 017110,
 * 017111 and the two ErrorConstant change-bank lists offer ending the payment or changing the
 * method. 017130 offers ending it or face verification. Several actions finish the current
 * activity and start PayingActivity, first switching the 802 business back to BIZ_Epay.
 */
package com.netease.epay.sdk.pay.biz;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayChooserFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;

public class EpayQuotaDealer {
    /**
     * Stays null with the no-argument constructor, so no card id is then copied to the pay
     * controller.
     */
    private String quickPayId; //快捷支付卡id

    public EpayQuotaDealer(String quickPayId) {
        this.quickPayId = quickPayId;
    }

    public EpayQuotaDealer() {
    }

    /**
     * Returns false for a null response or activity, after uploading an error report, and for
     * codes it does not handle. It returns true once it has shown the dialog or passed the error
     * on.
     */
    public boolean deal(final NewBaseResponse response, final FragmentActivity activity) {
        if (response == null || activity == null) {
            ExceptionUtil.uploadSentry("EP1904_P", "支付失败，内部参数错误");
            return false;
        }
        TwoButtonMessageFragment.ITwoBtnFragCallback twoBtnFragCallback = null;

        //额度超限: 017109
        if ("017109".equals(response.retcode)) {
            twoBtnFragCallback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                @Override
                public String getLeft() {
                    return activity.getResources().getString(R.string.epaysdk_change_paymethod);
                }

                @Override
                public String getMsg() {
                    return response.retdesc;
                }

                @Override
                public String getRight() {
                    return activity.getResources().getString(R.string.epaysdk_up_limit);
                }

                @Override
                public void leftClick() {
                    // Inside PayingActivity the chooser is shown in place; anywhere else the
                    // activity is replaced by a new PayingActivity.
                    if (activity instanceof PayingActivity) {
                        PayChooserFragment.showPayChooserFragment(activity);
                    } else {
                        setBizTypeAddCardPay2Pay();
                        activity.finish();
                        PayingActivity.startActivity(activity);
                    }
                }

                @Override
                public void rightClick() {
                    // Routes to face verification for a limit raise. The callback does not read
                    // the result and restarts payment in every case.
                    ControllerRouter.route("face", activity, ControllerJsonBuilder.getFaceJson("promote_limit", null), new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            PayController controller = (PayController) ControllerRouter.getController("pay");
                            // Only a non-empty card id replaces the controller's value.
                            if (controller != null && !TextUtils.isEmpty(quickPayId)) {
                                controller.quickPayId = quickPayId;
                            }
                            setBizTypeAddCardPay2Pay();
                            activity.finish();
                            PayingActivity.startActivity(activity);
                        }
                    });
                }
            };
        }
        //需要更换支付方式的错误码
        else if ("017110".equals(response.retcode) || "017111".equals(response.retcode)
                || ErrorConstant.changeBankList.contains(response.retcode) || ErrorConstant.changeBankNeedUpdateList.contains(response.retcode)) {
            twoBtnFragCallback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                @Override
                public String getRight() {
                    return activity.getResources().getString(R.string.epaysdk_change_paymethod);
                }

                @Override
                public String getMsg() {
                    return response.retdesc;
                }

                // Ends the payment: after finishing the activity, the error goes to the pay
                // controller, or to ExitUtil's fail callback when there is none.
                @Override
                public void leftClick() {
                    activity.finish();
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        controller.deal(new BaseEvent(response.retcode, response.retdesc, activity));
                    } else {
                        ExitUtil.failCallback(response.retcode, response.retdesc);
                    }
                }

                @Override
                public void rightClick() {
                    if (activity instanceof PayingActivity) {
                        // Codes in changeBankNeedUpdateList set foceToPayChooser and restart
                        // PayingActivity rather than showing the chooser in place.
                        if (ErrorConstant.changeBankNeedUpdateList.contains(response.retcode)) {
                            activity.finish();
                            PayController controller = (PayController) ControllerRouter.getController("pay");
                            if (controller != null) {
                                controller.foceToPayChooser = true;
                            }
                            PayingActivity.startActivity(activity);
                        } else {
                            PayChooserFragment.showPayChooserFragment(activity);
                        }
                    } else {
                        setBizTypeAddCardPay2Pay();
                        activity.finish();
                        if (ErrorConstant.changeBankNeedUpdateList.contains(response.retcode)) {
                            PayController controller = (PayController) ControllerRouter.getController("pay");
                            if (controller != null) {
                                controller.foceToPayChooser = true;
                            }
                        }
                        PayingActivity.startActivity(activity);
                    }

                }
            };
        } else if ("017130".equals(response.retcode)) {
            twoBtnFragCallback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                @Override
                public String getRight() {
                    return activity.getResources().getString(R.string.epaysdk_face_verify);
                }

                @Override
                public String getMsg() {
                    return response.retdesc;
                }

                @Override
                public void leftClick() {
                    activity.finish();
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        controller.deal(new BaseEvent(response.retcode, response.retdesc, activity));
                    } else {
                        ExitUtil.failCallback(response.retcode, response.retdesc);
                    }
                }

                @Override
                public void rightClick() {
                    ControllerRouter.route("face", activity, ControllerJsonBuilder.getFaceJson("promote_limit", null), new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            // Unlike the 017109 path, no card id is copied and the business type
                            // is left as is before the restart.
                            activity.finish();
                            PayingActivity.startActivity(activity);
                        }
                    });
                }

            };
        }

        // For installment payments with a pay controller, codes other than 017130 skip the dialog:
        // a toast shows the message and the full response goes to the controller. 017130 always
        // shows the dialog.
        if (twoBtnFragCallback != null) {
            PayController controller = (PayController) ControllerRouter.getController("pay");
            if (controller != null && "installment".equals(BaseData.payType) &&
                    !"017130".equals(response.retcode)) {
                ToastUtil.show(activity, response.retdesc);
                controller.deal(new BaseEvent(response, activity));
            } else {
                LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(twoBtnFragCallback), activity);
            }
            return true;
        }
        return false;
    }

    /**
     * Example: a biz type of 802 becomes BizType.BIZ_Epay, and any other type is left unchanged.
     */
    private void setBizTypeAddCardPay2Pay() {
        // 802: 加卡支付业务
        if (CoreData.biz.type() == 802) {
            CoreData.biz = BizType.BIZ_Epay;
        }
    }


}
