/*
 * Builds the ordered list of payment options for a chooser list and draws each one as a
 * PayChooseItemLayout. The constructor and refreshData fill datas through prepareData, which uses
 * the server-supplied PayData.payMethods order when it is present and a fixed default order when
 * it is not. Each add method reads shared static state in PayData and BaseData and filters it with
 * showUnusablePayMethod(): that returns false here, so only usable entries are added, while a
 * subclass returning true receives only the unusable ones. getView then sets the title, icon,
 * description, label, link, selection and coupon line according to each entry's type.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.IPayChooserExpand;
import com.netease.epay.sdk.base.qconfig.DependencyGovernConfig;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.PayChooserImpl;
import com.netease.epay.sdk.base_pay.listener.PayChooserLinkListener;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.BaseSplitInfo;
import com.netease.epay.sdk.base_pay.model.FirstBindCardInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.NewBindCardInfo;
import com.netease.epay.sdk.base_pay.model.SpecificCardInfo;
import com.netease.epay.sdk.base_pay.model.SwitchAccountInfo;
import com.netease.epay.sdk.base_pay.view.PayChooseItemLayout;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.listener.PayChooserLinkTextClickListener;

import java.util.ArrayList;

public class PayChooserAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the rows in display order; getCount, getItem and getView all index into it, and it is
     * rebuilt only by prepareData.
     */
    protected ArrayList<IPayChooser> datas;

    public PayChooserAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
        // Runs from the constructor, so subclass overrides of prepareData or showUnusablePayMethod
        // run before the subclass's own fields are initialised.
        prepareData();
    }

    /**
     * 按服务端下发的支付方式标识添加对应数据
     */
    private void addOrderedPayMethod(String payMethod) {
        // Identifiers that match no branch add nothing, and a repeated identifier adds the same
        // entries a second time.
        if ("WALLET_BALANCE".equals(payMethod)) {
            addWalletBalanceInfo();
        } else if ("FREE_PWD_PAY".equals(payMethod)) {
            addPasswdFreePayInfo();
        } else if ("BALANCE".equals(payMethod)) {
            addBalanceInfo();
        } else if ("AVAILABLE_CARD".equals(payMethod)) {
            addAvailableCardInfo();
        } else if ("UN_AVAILABLE_CARD".equals(payMethod)) {
            addUnAvailableCardInfo();
        } else if ("F_V_AMOUNT_DRAWN".equals(payMethod)) {
            addPromoteLimitInfo();
        } else if ("FIRST_CARD".equals(payMethod)) {
            addFirstCardInfo();
        } else if ("NEW_CARD".equals(payMethod)) {
            addNewCardInfo();
        } else if ("E_BANK".equals(payMethod)) {
            addEBankInfo();
        } else if ("NORMAL_BANK_TRANSFER".equals(payMethod)) {
            addLargeAmountPayInfo();
        }
    }

    private void addPasswdFreePayInfo() {
        if (PayData.passwdFreePayInfo != null) {
            // The two checks exclude each other: in normal mode only a usable entry is added, and
            // in unusable mode only an unusable one, so each call adds it at most once.
            if (!showUnusablePayMethod() && PayData.passwdFreePayInfo.isUsable()) {
                datas.add(PayData.passwdFreePayInfo);
            }
            if (showUnusablePayMethod() && !PayData.passwdFreePayInfo.isUsable()) {
                datas.add(PayData.passwdFreePayInfo);
            }
        }
    }

    private void addWalletBalanceInfo() {
        if (PayData.walletBalanceInfo != null) {
            if (!showUnusablePayMethod() && PayData.walletBalanceInfo.isUsable()) {
                datas.add(PayData.walletBalanceInfo);
            }
            if (showUnusablePayMethod() && !PayData.walletBalanceInfo.isUsable()) {
                datas.add(PayData.walletBalanceInfo);
            }
        }
    }

    /**
     * 免密开通开关未选中，且存在开通免密信息
     */
    private static boolean isNewOpenPasswordFreeInfo() {
        PayController payController = (PayController) ControllerRouter.getController("pay");
        // Returns false when no "pay" controller is registered.
        return payController != null && !payController.selectedOpenPasswordFreeButton && PayData.openPasswordFreeInfo != null;
    }

    /**
     * 是否隐藏优惠券信息
     */
    private boolean shouldHideCouponInfo(IPayChooser payChooser) {
        // An empty coupon text always hides the coupon line.
        if (TextUtils.isEmpty(payChooser.getCouponInfo())) {
            return true;
        }
        // A coupon limited to password-free payment is hidden while the opening toggle is off and
        // opening information exists.
        if (payChooser.passwordFreePaymentLimitCoupon() && isNewOpenPasswordFreeInfo()) {
            return true;
        }
        return false;
    }

    private void addEBankInfo() {
        // Nothing is added when the e-bank info is missing or its isDisplay flag is false.
        if (PayData.ebankInfo != null && PayData.ebankInfo.isDisplay) {
            HomeData.EbankInfo.EbankListItem ebankListItem = new HomeData.EbankInfo.EbankListItem();
            ebankListItem.setUseableWithCouponInfo(PayData.ebankInfo.isUseable, PayData.ebankInfo.note, PayData.ebankInfo.couponInfo);
            if (PayData.ebankInfo.ebanks != null && PayData.ebankInfo.ebanks.size() > 0) {
                // Ends as the last position of the run of usable banks at the start of the list,
                // or -1 when the first bank is unusable. For example, with usable, usable,
                // unusable, usable the loop stops at position 2 and index is 1.
                int index = -1;
                for (int i = 0; i < PayData.ebankInfo.ebanks.size(); i++) {
                    if (!PayData.ebankInfo.ebanks.get(i).isUsable()) {
                        break;

                    }
                    index = i;
                }
                if (!showUnusablePayMethod()) {
                    /**
                     * 开头连续可用的银行在有列表地址时展示，其后加入列表入口
                     */
                    if (index != -1 && !TextUtils.isEmpty(PayData.ebankInfo.ebankListUrl)) {
                        // In the example above, positions 0 and 1 are added here, but only when
                        // ebankListUrl is non-empty.
                        datas.addAll(PayData.ebankInfo.ebanks.subList(0, index + 1));
                    }
                    // The list entry is added in normal mode whenever the bank list is non-empty,
                    // even when ebankListUrl is empty.
                    datas.add(ebankListItem);
                } else {
                    // Unusable mode adds everything after the leading run: positions 2 and 3 in
                    // the example, including the usable bank at position 3. When all banks are
                    // usable, index + 1 equals the size and nothing is added.
                    if (index + 1 < PayData.ebankInfo.ebanks.size()) {
                        datas.addAll(PayData.ebankInfo.ebanks.subList(index + 1, PayData.ebankInfo.ebanks.size()));
                    }
                }
            } else {
                // With no banks, the list entry appears only in normal mode and only when a list
                // URL is present.
                if (!TextUtils.isEmpty(PayData.ebankInfo.ebankListUrl)) {
                    if (!showUnusablePayMethod()) {
                        datas.add(ebankListItem);
                    }
                }
            }
        }
    }

    private void addBalanceInfo() {
        // The display flag must be true before the usability filter is even applied.
        if (PayData.balanceInfo != null && PayData.balanceInfo.display) {
            if (!showUnusablePayMethod() && PayData.balanceInfo.isUsable()) {
                datas.add(PayData.balanceInfo);
            }
            if (showUnusablePayMethod() && !PayData.balanceInfo.isUsable()) {
                datas.add(PayData.balanceInfo);
            }
        }
    }

    private void addUnAvailableCardInfo() {
        // Reads the same shared card list as addAvailableCardInfo; the two methods are split so
        // that usable and unusable cards can sit at different positions in the order.
        if (BaseData.cardInfos != null && BaseData.cardInfos.size() > 0) {
            for (int i = 0; i < BaseData.cardInfos.size(); i++) {
                Card card = BaseData.cardInfos.get(i);
                if (showUnusablePayMethod() && !card.isUsable()) {
                    datas.add(card);
                }
            }
        }
    }

    private void addAvailableCardInfo() {
        if (BaseData.cardInfos != null && BaseData.cardInfos.size() > 0) {
            for (int i = 0; i < BaseData.cardInfos.size(); i++) {
                Card card = BaseData.cardInfos.get(i);
                if (!showUnusablePayMethod() && card.isUsable()) {
                    datas.add(card);
                }
            }
        }
    }

    private void addLargeAmountPayInfo() {
        if (PayData.largeAmountPayInfo != null) {
            if (!showUnusablePayMethod() && PayData.largeAmountPayInfo.isUsable()) {
                datas.add(PayData.largeAmountPayInfo);
            }
            if (showUnusablePayMethod() && !PayData.largeAmountPayInfo.isUsable()) {
                datas.add(PayData.largeAmountPayInfo);
            }
        }
    }

    private void addSwitchAccountInfo(boolean hideBanlance) {
        if (!showUnusablePayMethod()) {
            // All four conditions must hold: the permit exists and is switchable, either
            // hideBanlance is set or the current chooser is a PayChooserImpl, and the URS login
            // protection switch is off.
            if (PayData.switchAccountPermit != null && PayData.switchAccountPermit.switchable && (hideBanlance || PayData.nowPayChooser instanceof PayChooserImpl)
                    && !DependencyGovernConfig.query().ursLoginProtectedOpen()) {
                datas.add(new SwitchAccountInfo());
            }
        }
    }

    private void addPromoteLimitInfo() {
        if (!showUnusablePayMethod()) {
            /**
             * 只能选用code不为空的情况 避免无效卡券的展示
             */
            if (PayData.promoteLimitDto != null && PayData.promoteLimitDto.code != null && PayData.promoteLimitDto.isUsable()) {
                datas.add(PayData.promoteLimitDto);
            }
        }
    }

    private void addFirstCardInfo() {
        // Each first-bind card is filtered by itself, so a list that mixes usable and unusable
        // cards is split between the two modes.
        if (PayData.firstBindCardInfos != null && PayData.firstBindCardInfos.size() > 0) {
            for (int i = 0; i < PayData.firstBindCardInfos.size(); i++) {
                FirstBindCardInfo bindCardInfo = PayData.firstBindCardInfos.get(i);
                if (!showUnusablePayMethod() && bindCardInfo.isUsable()) {
                    datas.add(bindCardInfo);
                }
                if (showUnusablePayMethod() && !bindCardInfo.isUsable()) {
                    datas.add(bindCardInfo);
                }
            }
        }
    }

    protected void addSpecificCardInfo() {
        // These cards are added only when the server's order list includes "RECOMMEND_BIND_CARD".
        if (PayData.payMethods != null && PayData.payMethods.contains("RECOMMEND_BIND_CARD")) {
            if (PayData.specificCardInfos != null && PayData.specificCardInfos.size() > 0) {
                for (int i = 0; i < PayData.specificCardInfos.size(); i++) {
                    SpecificCardInfo specificCardInfo = PayData.specificCardInfos.get(i);
                    if (!showUnusablePayMethod() && specificCardInfo.isUsable()) {
                        datas.add(specificCardInfo);
                    }
                    if (showUnusablePayMethod() && !specificCardInfo.isUsable()) {
                        datas.add(specificCardInfo);
                    }
                }
            }
        }
    }

    /**
     * 是否展示不可用 支付方式
     *
     * @return true: 展示， false:不展示
     */
    protected boolean showUnusablePayMethod() {
        // Subclasses override this to build a list of only unusable options; every add method
        // checks it.
        return false;
    }

    private void addNewCardInfo() {
        // When the server sent no new-card info, normal mode adds a freshly built usable entry
        // with a null message, and unusable mode adds nothing.
        if (PayData.newBindCardInfo == null) {
            if (!showUnusablePayMethod()) {
                NewBindCardInfo newBindCardInfo = new NewBindCardInfo();
                newBindCardInfo.msg = null;
                newBindCardInfo.useable = "USEABLE";
                datas.add(newBindCardInfo);
            }
        } else {
            if (!showUnusablePayMethod() && PayData.newBindCardInfo.isUsable()) {
                datas.add(PayData.newBindCardInfo);
            }
            if (showUnusablePayMethod() && !PayData.newBindCardInfo.isUsable()) {
                datas.add(PayData.newBindCardInfo);
            }
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public IPayChooser getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the row ID, so IDs change whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayChooseItemLayout item;
        // A recycled view is cast back to PayChooseItemLayout, which holds because this adapter
        // creates only that type.
        if (convertView == null) {
            item = new PayChooseItemLayout(context, null);
        } else {
            item = (PayChooseItemLayout) convertView;
        }
        // A null entry returns the item without binding any fields.
        if (datas.get(position) == null) {
            return item;
        }
        IPayChooser payChooser = datas.get(position);
        // title设置
        item.setTitle(payChooser.getTitle());
        // 可用状态及icon设置
        item.setEnabled(payChooser.isUsable());
        setHeadResource(item, payChooser);
        // desc信息设置
        boolean hideCouponInfo = false;
        if (payChooser instanceof IPayChooserExpand) {
            IPayChooserExpand expand = (IPayChooserExpand) payChooser;
            // Options that implement the expand interface decide for themselves through
            // showDesc().
            hideCouponInfo = expand.showDesc();
            item.setMessageVisibility(hideCouponInfo);
        } else if (payChooser instanceof HomeData.PromoteLimitDto
                || payChooser instanceof NewBindCardInfo
                || payChooser instanceof HomeData.PasswdFreePayInfo) {
            // These three types show their description whenever it is non-empty.
            hideCouponInfo = !TextUtils.isEmpty(payChooser.getDesp());
            item.setMessageVisibility(hideCouponInfo);
        } else if (payChooser instanceof BalanceInfo) {
            BalanceInfo balanceInfo = (BalanceInfo) payChooser;
            // A usable balance shows its description only for combined payment, while an unusable
            // balance shows any non-empty description as its reason. For example, a usable balance
            // without combined payment keeps the description hidden even when it has text.
            if (payChooser.isUsable()) {// 可用
                if (balanceInfo.balanceCombinePay && !TextUtils.isEmpty(payChooser.getDesp())) {
                    hideCouponInfo = true;
                }
            } else {//不可用
                if (!TextUtils.isEmpty(payChooser.getDesp())) {
                    hideCouponInfo = true;
                }
            }
            item.setMessageVisibility(hideCouponInfo);
        } else if (payChooser instanceof HomeData.WalletBalanceInfo) {
            HomeData.WalletBalanceInfo walletBalanceInfo = (HomeData.WalletBalanceInfo) payChooser;
            if (payChooser.isUsable()) {// 可用
                if (walletBalanceInfo.balanceCombinePay && !TextUtils.isEmpty(payChooser.getDesp())) {
                    hideCouponInfo = true;
                }
            } else { // 不可用
                if (!TextUtils.isEmpty(payChooser.getDesp())) {
                    hideCouponInfo = true;
                }
            }
            item.setMessageVisibility(hideCouponInfo);
        } else if (payChooser instanceof BaseSplitInfo) {
            // Split options show the description only when there is no coupon text and the
            // description itself is non-empty.
            if (TextUtils.isEmpty(payChooser.getCouponInfo()) && !TextUtils.isEmpty(payChooser.getDesp())) {
                hideCouponInfo = true;
            }
            item.setMessageVisibility(hideCouponInfo);
        }
        // The text is set for every type, even when the message line stays hidden.
        item.setMessage(payChooser.getDesp());

        // label设置
        if (TextUtils.isEmpty(payChooser.getLabel())) {
            item.hideLabel();
        } else {
            //ebank的label不显示
            if (payChooser instanceof HomeData.EbankInfo.Ebank) {
                item.hideLabel();
            } else {
                item.showLabel(payChooser.getLabel());
            }
        }

        // link信息设置
        if (payChooser instanceof PayChooserLinkListener) {
            // A link text resource of 0 means the option has no link.
            if (((PayChooserLinkListener) payChooser).getLinkTextRes() != 0) {
                item.showLink(((PayChooserLinkListener) payChooser).getLinkTextRes(),
                        new PayChooserLinkTextClickListener(payChooser));
                // When the remote switch is on, the certificate tip can remove the link just shown
                // and replace the message.
                if (DependencyGovernConfig.query().hkeVerifyProtectedOpen()) {
                    // 远程开关，控制是否开启hke校验
                    showHkeUnuseableTip(item, payChooser);
                }
            } else {
                item.hideLink();
            }
        } else {
            item.hideLink();
        }
        // 勾选设置
        if (!(payChooser instanceof HomeData.PromoteLimitDto) && !(payChooser instanceof SwitchAccountInfo)) {
            item.setSelected(false);
        }
        if (payChooser instanceof BalanceInfo || payChooser instanceof Card || payChooser instanceof HomeData.PasswdFreePayInfo || payChooser instanceof HomeData.WalletBalanceInfo) {
            // Selection is decided by comparing the row with the current chooser by reference,
            // through isPaySelected.
            item.setSelected(isPaySelected(payChooser));
            if (payChooser instanceof BalanceInfo) { //余额类型需要添加下一步提示
                BalanceInfo balanceInfo = (BalanceInfo) payChooser;
                // The next-step hint appears only when combined payment is enabled.
                item.setNextTipVisibility(balanceInfo.balanceCombinePay);
            } else if (payChooser instanceof HomeData.WalletBalanceInfo) {
                HomeData.WalletBalanceInfo walletBalanceInfo = (HomeData.WalletBalanceInfo) payChooser;
                item.setNextTipVisibility(walletBalanceInfo.balanceCombinePay);
                item.setPaymethodTips(walletBalanceInfo.tips);
            }
        }

        // 支付方式下方优惠券信息展示
        if (hideCouponInfo || shouldHideCouponInfo(payChooser)) {
            item.hideCouponInfo();
        } else {
            item.showCouponInfo(payChooser.getCouponInfo(), this instanceof PayBalanceCombineChooserAdapter);
            item.setMessageVisibility(false);
            item.hideLink();
        }
        return item;
    }

    /**
     * 余额需安装证书时隐藏链接并展示hke校验提示
     */
    private void showHkeUnuseableTip(PayChooseItemLayout item, IPayChooser payChooser) {
        // All three must hold: a certificate provider is set, the row is a balance, and its usable
        // state is "NEED_INSTALL_CERTIFICATE"; the message then becomes the description from the
        // remote config.
        if (!TextUtils.isEmpty(BaseData.certificateProvider) && payChooser instanceof BalanceInfo && TextUtils.equals("NEED_INSTALL_CERTIFICATE", ((BalanceInfo) payChooser).useable)) {
            item.hideLink();
            item.setMessage(DependencyGovernConfig.query().hkeVerifyProtectedDesc());
        }
    }

    /**
     * 判断是否是当前选中的支付方式
     */
    protected boolean isPaySelected(IPayChooser payChooser) {
        // Compares by reference, so an equal but different object does not count as selected.
        return PayData.nowPayChooser == payChooser;
    }


    /**
     * 准备支付方式数据
     */
    protected void prepareData() {
        // 服务端下发了支付方式顺序时按其顺序准备
        if (preparePayMethodData()) {
            return;
        }
        // 免密
        addPasswdFreePayInfo();
        // 体系内钱包余额
        addWalletBalanceInfo();
        //余额数据准备
        addBalanceInfo();
        // 可用卡片数据准备
        addAvailableCardInfo();
        // 营销促进额度
        addPromoteLimitInfo();
        // 首绑卡数据准备
        addFirstCardInfo();
        // 大额转账数据准备
        addLargeAmountPayInfo();
        // e-banking准备
        addEBankInfo();
        // 新卡支付
        addNewCardInfo();
        // 不可用卡片数据准备
        addUnAvailableCardInfo();

    }


    /**
     * 按 payMethods 顺序添加支付方式
     *
     * @return payMethods 为空时返回 false
     */
    protected boolean preparePayMethodData() {
        // Returns false only when payMethods is null; an empty list still returns true.
        if (PayData.payMethods == null) {
            return false;
        }
        for (int i = 0; i < PayData.payMethods.size(); i++) {
            addOrderedPayMethod(PayData.payMethods.get(i));
        }
        return true;
    }

    public void refreshData() {
        // Clearing first keeps a rebuild from adding every entry twice.
        datas.clear();
        prepareData();
    }

    protected void setHeadResource(PayChooseItemLayout item, IPayChooser iPayChooser) {
        // Passes both the icon URL and a default resource to the item, which receives both values.
        item.setImageResource(iPayChooser.getIconUrl(), iPayChooser.getIconDefaultRes());
    }
}
