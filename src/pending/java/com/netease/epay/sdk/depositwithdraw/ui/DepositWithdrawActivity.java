/*
 * Runs the bank-card deposit and withdraw screen: the user types an amount, picks or adds a debit
 * card, and moves on. onCreateSdkActivity wires the views and picks a deposit or withdraw
 * presenter by business type. That presenter then fills the screen through the public methods
 * here, such as initView, initViewWithCard, showWithDrawHandFee, initEpayAppGuide and initSheet,
 * and gets user actions back through IWalletActvPresenter. The selected card is read from
 * DepositWithdrawController.lastCheckIndex. Cards are added through the "card" controller, and the
 * user abort on back goes to the "dw" controller.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.base.view.actionsheet.CustomActionSheet;
import com.netease.epay.sdk.biz.GetDemoteCfgBiz;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.presenter.DepositActvPresenter;
import com.netease.epay.sdk.depositwithdraw.presenter.WithdrawActvPresenter;
import com.netease.epay.sdk.wallet.WalletController;
import com.netease.epay.sdk.wallet.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 与银行卡相关的界面：
 * 提现界面、充值界面
 */
public class DepositWithdrawActivity extends SdkActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Runs on every edit of the amount field. It keeps at most two decimal places, turns a leading
     * dot into "0.", and enables Next only when there is text and a usable card. It also shows the
     * clear icon when there is text and feeds the withdraw presenter's silent limit check.
     */
    private TextWatcher watcher = new SimpleTextWatcher() {
        // Sizes are in dp. The typed amount is drawn much larger than the hint.
        private static final int INPUT_TXT_SIZE_DP = 40; //输入框文字大小
        private static final int HINT_TXT_SIZE_DP = 16; //提示文字大小

        private void updateTextSize(CharSequence text) {
            // An empty field shows the hint, so the smaller hint size is used then.
            if (text.length() == 0) {
                //文字为空时显示的是hint，使用较小的字号
                etAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HINT_TXT_SIZE_DP);
            } else {
                etAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, INPUT_TXT_SIZE_DP);
            }
        }

        @Override
        public void onTextChanged(CharSequence amount, int start, int before, int count) {
            updateTextSize(amount);
            if (amount.toString().contains(".")) {
                // Counts digits after the dot. For "12.345", indexOf is 2 and the length is 6, so
                // 6-1-2 = 3 > 2 and the text is cut to subSequence(0, 5) = "12.34". setText fires
                // this watcher again on the shorter text, which then passes unchanged.
                if (amount.length() - 1 - amount.toString().indexOf(".") > 2) {
                    amount = amount.toString().subSequence(0,
                            amount.toString().indexOf(".") + 3);
                    etAmount.setText(amount);
                    etAmount.setSelection(etAmount.getText().toString().length());
                }
                // A leading dot gets a zero in front, so ".5" becomes "0.5". Selection 2 puts the
                // cursor right after "0.". This check sees the already-truncated local value.
                if (amount.toString().trim().charAt(0) == '.') {
                    amount = "0" + amount;
                    etAmount.setText(amount);
                    etAmount.setSelection(2);
                }
            }

            // Reads the field's current text rather than the local value, so any rewrite done
            // above is what counts.
            if (!etAmount.getText().toString().equals("") && Card.hasUsableCards()) {
                btnNext.setEnabled(true);
            } else {
                btnNext.setEnabled(false);
            }

            if (ivClear != null) {
                ivClear.setVisibility(amount.length() > 0 ? View.VISIBLE : View.GONE);
            }

            // Only the withdraw presenter checks the amount against limits on each keystroke.
            if (presenter instanceof WithdrawActvPresenter) {
                ((WithdrawActvPresenter) presenter).checkLimitSilent(amount.toString());
            }
        }
    };

    private Button btnNext;
    private EditText etAmount;
    private TextView tvEpayAppGuide;
    /**
     * Created once in initSheet along with sheetContentView. It is read by onBackPressed and
     * dismissActionSheet.
     */
    private CustomActionSheet actionSheet;
    private View ivWithdrawHandFeeTip;

    private View bankInfoView;
    /**
     * Built lazily by initSheet and reused. onNewIntent sets it back to null so the next initSheet
     * rebuilds the card list.
     */
    private View sheetContentView;
    /**
     * Assigned once in onCreateSdkActivity: DepositActvPresenter for business type 2,
     * WithdrawActvPresenter otherwise.
     */
    private IWalletActvPresenter presenter;
    private View ivClear;

    /**
     * Contract between this screen and its presenter. initView runs at creation and on every new
     * intent. next gets the typed amount from the Next button. chooseCard runs when the bank row
     * is tapped and cards exist. tipClick comes from the ivTips icon, and cardListItemClick gets
     * the raw list position from the card sheet.
     */
    public interface IWalletActvPresenter {
        void initView();

        void next(String amount);

        void chooseCard();

        void tipClick();

        void cardListItemClick(int position);
    }


    /**
     * Each view is null-checked, so a view missing from the layout is simply skipped.
     */
    public void hideWithDrawHandFee() {
        View rl = findViewById(R.id.rlWithdrawHandFee);
        if (rl != null) {
            rl.setVisibility(View.GONE);
        }

        if (ivWithdrawHandFeeTip != null) {
            ivWithdrawHandFeeTip.setVisibility(View.GONE);
        }
    }

    public void clearInput() {
        etAmount.setText("");
    }

    /**
     * Guards against a destroyed activity by reporting a code and returning. Type 2 uses bind
     * scene 9 with the deposit warning and hint; any other type uses scene 10 with the withdraw
     * wording. Only a successful result acts: its quickPayId is handed to DWTransparentActivity. A
     * failed or cancelled result does nothing here.
     */
    public void addCard() {
        if (isDestroyed()) {
            ExceptionUtil.uploadSentry("EP0028");
            return;//activity已销毁
        }
        trackData(null, "addCard", "click", null);
        String hint;
        String warning;
        int bindSence;
        if (CoreData.biz.type() == 2) {
            warning = getString(R.string.epaysdk_debit_warning_deposit);
            hint = "请添加储蓄卡以完成充值：";
            bindSence = 9;//充值加卡
        } else {
            warning = getString(R.string.epaysdk_debit_warning_withdraw);
            hint = "请填写您的到账银行卡信息，仅限储蓄卡：";
            bindSence = 10;//提现加卡
        }
        String json = ControllerJsonBuilder.getAddCardCtrlJson(true, bindSence, null, hint, warning);
        ControllerRouter.route("card", this, json, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    JSONObject object = result.otherParams;
                    String quickPayId = object.optString("quickPayId");
                    DWTransparentActivity.startActivity(DepositWithdrawActivity.this, quickPayId);
                }
            }
        });
    }


    /**
     * An empty fee returns early and leaves the fee row as it was. The tip icon is shown only when
     * DWData.withdrawPopInfo exists, because the explain dialog reads every field of it.
     */
    public void showWithDrawHandFee(String handleFee) {
        if (TextUtils.isEmpty(handleFee)) {
            return;
        }

        findViewById(R.id.rlWithdrawHandFee).setVisibility(View.VISIBLE);
        if (ivWithdrawHandFeeTip != null && DWData.withdrawPopInfo != null) {
            ivWithdrawHandFeeTip.setVisibility(View.VISIBLE);
            ivWithdrawHandFeeTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHandleFeeExplainDialog();
                }
            });
            //扩大点击区域
            final View parent = findViewById(R.id.rlWithdrawHandFee);
            if (null != parent) {
                // Deferred with post because the icon's hit rect is only valid after layout.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        //扩大点击区域
                        Rect r = new Rect();
                        ivWithdrawHandFeeTip.getHitRect(r);
                        // A negative inset grows the rect, here by 2dp on each side, so a 24dp
                        // icon gets a 28dp touch area. The parent's TouchDelegate forwards touches
                        // in that area to the icon.
                        int dp_2 = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                        r.inset(dp_2, dp_2);
                        parent.setTouchDelegate(new TouchDelegate(r, ivWithdrawHandFeeTip));
                    }
                });
            }
        }
        ((TextView) findViewById(R.id.tvWithdrawHandFeeAmount)).setText(handleFee);
    }


    private void showHandleFeeExplainDialog() {
        // 显示解释文字dialog
        FragmentManager pageFM = getSupportFragmentManager();

        // The dialog's text and button come from DWData.withdrawPopInfo.
        if (pageFM != null && DWData.withdrawPopInfo != null) {
            TwoButtonMessageFragment dialog = TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                @Override
                public String getMsg() {
                    return DWData.withdrawPopInfo.content;
                }

                @Override
                public String getRight() {
                    // If the package named here is installed, the button label offers to launch
                    // the app; otherwise it offers a download. The click uses the launch scheme
                    // and falls back to BaseData.epayAppDownloadURL either way.
                    if (AppUtils.isPackageInstalled("com.netease.epay", DepositWithdrawActivity.this)) {
                        return DWData.withdrawPopInfo.appLaunchLabel;
                    } else {
                        return DWData.withdrawPopInfo.appDownloadLabel;
                    }
                }

                @Override
                public void rightClick() {
                    AppUtils.goEpayAppOrFallbackUrl(DepositWithdrawActivity.this, DWData.withdrawPopInfo.appLaunchScheme, BaseData.epayAppDownloadURL);
                }
            });
            dialog.show(pageFM, "withdraw_handfee_explain");
        }
    }

    /**
     * An empty guide hides the text view. Otherwise the guide is parsed as HTML and shown with its
     * links made tappable.
     */
    public void initEpayAppGuide(String guide) {
        if (null == tvEpayAppGuide) {
            return;
        }
        if (TextUtils.isEmpty(guide)) {
            tvEpayAppGuide.setVisibility(View.GONE);
            return;
        }

        tvEpayAppGuide.setVisibility(View.VISIBLE);
        Spannable ss = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //noinspection deprecation
            ss = (Spannable) Html.fromHtml(guide, Html.FROM_HTML_MODE_COMPACT);
        } else {
            //noinspection deprecation
            ss = (Spannable) Html.fromHtml(guide);
        }
        // Each URLSpan is swapped for a ClickableSpan over the same start and end. Links then go
        // through goEpayAppOrFallbackUrl instead of the default URL handling, and are drawn
        // without underline.
        URLSpan[] spans = ss.getSpans(0, ss.length(), URLSpan.class);
        for (URLSpan sp : spans) {
            int start = ss.getSpanStart(sp);
            int end = ss.getSpanEnd(sp);
            final String url = sp.getURL();
            ss.removeSpan(sp);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    AppUtils.goEpayAppOrFallbackUrl(DepositWithdrawActivity.this, url, BaseData.epayAppDownloadURL);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setUnderlineText(false);
                }
            };
            ss.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvEpayAppGuide.setText(ss);
        // LinkMovementMethod is needed for the spans to receive taps. The transparent highlight
        // hides the pressed-link color.
        tvEpayAppGuide.setMovementMethod(LinkMovementMethod.getInstance());
        tvEpayAppGuide.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void back(View view) {
        // Back reports a user abort to the "dw" controller. If no such controller is registered,
        // nothing happens and the screen stays open.
        DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
        if (controller != null) {
            controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, this));
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }


    @Override
    public void onClick(View v) {
        if (v == btnNext) {
            // A negative lastCheckIndex means no card is selected, so Next stops here with a
            // toast.
            if (DepositWithdrawController.lastCheckIndex < 0) {
                ToastUtil.show(this, "当前无卡可用，请先添加卡");
            } else {
                if (presenter != null) {
                    trackData(null, "nextButton", "click", null);
                    presenter.next(etAmount.getText().toString());
                } else {
                    ToastUtil.show(this, "出错了");
                    ExceptionUtil.uploadSentry("EP0012_P");
                }
            }
        } else if (v.getId() == R.id.rl_bank) {
            // With any cards, the presenter opens the chooser; with none, the user goes straight
            // to adding a card.
            if (Card.hasCards()) {
                if (presenter != null) {
                    presenter.chooseCard();
                } else {
                    ToastUtil.show(this, "出错了");
                    ExceptionUtil.uploadSentry("EP0013_P");
                }
            } else {
                addCard();
            }
        } else if (v.getId() == R.id.ivTips) {
            if (presenter != null) {
                presenter.tipClick();
            }
        } else if (v.getId() == R.id.ivClear) {
            etAmount.setText("");
            LogicUtil.showSoftInput(etAmount);
        } else if (v.getId() == R.id.tvWithdrawAll) {
            trackData(null, "withdrawAll", "click", null);
            // Fills in the full withdrawable amount and moves the cursor to the end. The watcher
            // then applies its decimal and button rules to it.
            etAmount.setText(DWData.canWithdrawAmount.toString());
            etAmount.requestFocus();
            etAmount.setSelection(etAmount.getText().toString().length());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs an "enter" event, then fetches the degrade config for this business.
        trackData(null, null, "enter", null);

        new GetDemoteCfgBiz().execute(this, new GetDemoteCfgBiz.Callback() {
            @Override
            public void onSuccess(DemoteCfgData result) {
                DemoteCfgData.RuleResult ruleResult = null;
                // Type 2 uses the charge rule and type 3 the withdraw rule. Any other type passes
                // null to processRuleResult. A failed fetch is ignored.
                if (CoreData.biz.type() == 2)
                    ruleResult = result.chargeDegrade;
                else if (CoreData.biz.type() == 3)
                    ruleResult = result.withdrawDegrade;
                DemoteCfgData.processRuleResult(DepositWithdrawActivity.this, ruleResult);
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {

        setContentView(R.layout.epaysdk_actv_deposit_withdraw);

        View content = findViewById(android.R.id.content);
        if (null != content) {
            // Sets a logo background on the whole content view. The content description tags that
            // background.
            content.setBackgroundDrawable(getResources().getDrawable(R.drawable.epaysdk_actv_bg_withlogo));
            content.setContentDescription("epaysdk_bg|GradientDrawable");
        }

        // The window asks for a hidden keyboard, and then showSoftInput below opens it explicitly
        // for the amount field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        bankInfoView = findViewById(R.id.rl_bank);
        bankInfoView.setOnClickListener(this);
        btnNext = ((Button) findViewById(R.id.btn_deposit_withdraw_next));
        btnNext.setOnClickListener(this);
        tvEpayAppGuide = findViewById(R.id.tv_epay_app_guide);
        ivWithdrawHandFeeTip = findViewById(R.id.ivWithdrawHandFeeTip);

        etAmount = findViewById(R.id.et_money);
        etAmount.addTextChangedListener(watcher);
        ivClear = findViewById(R.id.ivClear);
        ivClear.setOnClickListener(this);


        LogicUtil.showSoftInput(etAmount);

        if (CoreData.biz.type() == 2)
            presenter = new DepositActvPresenter(DepositWithdrawActivity.this);
        else
            presenter = new WithdrawActvPresenter(DepositWithdrawActivity.this);

        // The presenter fills the screen before the Next button state is first set.
        presenter.initView();
        // Next starts enabled only when a usable card exists and the amount is non-empty, the same
        // rule the watcher applies.
        if (!Card.hasUsableCards() || "".equals(etAmount.getText().toString())) {
            btnNext.setEnabled(false);
        } else {
            btnNext.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the withdraw presenter has cleanup to run.
        if (presenter instanceof WithdrawActvPresenter){
            ((WithdrawActvPresenter)presenter).destroy();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (presenter != null) {
            // The position includes the "添加储蓄卡" footer added in initSheet, which comes after the
            // adapter rows. The presenter decides what each position means.
            presenter.cardListItemClick(position);
        } else {
            ToastUtil.show(DepositWithdrawActivity.this, "出错了");
            ExceptionUtil.uploadSentry("EP0014_P");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent carrying finishSelf=true closes this screen instead of refreshing it.
        if (intent.getExtras() != null && intent.getBooleanExtra("finishSelf", false) == true) {
            finish();
            return;
        }

        sheetContentView = null;//重置，确保重新打开actionSheet时重新赋值
        // Card availability may have changed, for example after a card was added, so the button
        // and the presenter view are refreshed.
        if (!Card.hasUsableCards() || "".equals(etAmount.getText().toString())) {
            btnNext.setEnabled(false);
        } else {
            btnNext.setEnabled(true);
        }

        if (presenter != null) {
            presenter.initView();
        } else {
            ToastUtil.show(DepositWithdrawActivity.this, "出错了");
            ExceptionUtil.uploadSentry("EP0011");
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open card sheet first; only otherwise does it abort the flow.
        if (actionSheet != null && actionSheet.isShow()) {
            actionSheet.dismiss();
        } else {
            back(null);
        }
    }


    public void showFillCardFragment() {
        FillCardFragment.getInstance().show(getSupportFragmentManager(), "fragment_fillcard");
    }

    public void showOnlyMsgFragment(String msg) {
        if (getSupportFragmentManager() != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (transaction != null) {
                OnlyMessageFragment onlyMessageFragment = OnlyMessageFragment.getInstance(msg);
                transaction.add(onlyMessageFragment, "sdk_onlymsg");
                // commitAllowingStateLoss lets the message be added even after the activity state
                // has been saved, instead of throwing.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void initTipTextView(String tips) {
        TextView tv_hint = findViewById(R.id.tv_deposit_withdraw_bottom_tips);
        WalletController walletController = (WalletController) ControllerRouter.getController("wallet");
        if (walletController != null && walletController.channel == 3) {
            tv_hint.setText(tips);
        } else {
            if (tips != null && tips.contains("#")) {
                tv_hint.setText(tips.replace("#", "　"));
            } else {
                tv_hint.setText(tips);
            }
        }
    }

    /**
     * Fills the title, tips, bank title, balance text and hint, and opens the keyboard. withData
     * shows the ivTips icon and places the clear icon left of it. Without it, the tip is hidden,
     * the clear icon is right-aligned, and type 3 also shows the withdraw-all link.
     */
    public void initView(String actvTvTitle, String bottomTips, final String etHint, boolean withData,
                         String money, String bankTitle) {
        ActivityTitleBar atb = (ActivityTitleBar) findViewById(R.id.atb);
        atb.setTitle(actvTvTitle);

        initTipTextView(bottomTips);

        ((TextView) findViewById(R.id.tv_bank_title)).setText(bankTitle);

        ((TextView) findViewById(R.id.tv_money)).setText(money);

        etAmount.setHint(etHint);
        forceShowKeyboard(etAmount);

        if (withData) {
            View v = findViewById(R.id.ivTips);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(this);
            updateIvClearAlignment(true);
        } else {
            findViewById(R.id.ivTips).setVisibility(View.GONE);
            updateIvClearAlignment(false);

            if (CoreData.biz.type() == 3) {
                findViewById(R.id.tvWithdrawAll).setVisibility(View.VISIBLE);
                findViewById(R.id.tvWithdrawAll).setOnClickListener(this);
            }
        }

        // Type 2 hides the bottom tips block. Both branches hide the app guide; initEpayAppGuide
        // can show it again.
        if (CoreData.biz.type() == 2) {
            findViewById(R.id.divider_deposit_withdraw_bottom_tips).setVisibility(View.GONE);
            findViewById(R.id.fl_deposit_withdraw_bottom_tips).setVisibility(View.GONE);
            tvEpayAppGuide.setVisibility(View.GONE);
        } else {
            tvEpayAppGuide.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the clear icon between sitting left of ivTips and sitting at the parent's right edge.
     * Removing the other rule keeps the two from conflicting.
     */
    private void updateIvClearAlignment(boolean withTip) {
        if (ivClear == null)
            return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivClear.getLayoutParams();
        if (withTip) {
            params.addRule(RelativeLayout.LEFT_OF, R.id.ivTips);
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.removeRule(RelativeLayout.LEFT_OF);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        ivClear.setLayoutParams(params);
    }

    /**
     * 充值界面/提现界面：初始化和更新“选择银行卡”区域信息
     */
    public void initViewWithCard(String bankType, String bankName, String cardInfoText, String bottomTips, String iconUrl) {
        TextView tvTip = (TextView) findViewById(R.id.tv_bank_tip);
        TextView tvBankType = (TextView) findViewById(R.id.tv_bank_type);
        NetLoadImageView iconView = findViewById(R.id.ivIcon);

        // An empty bank name means no card: the tip and bank icon are hidden and the row gets the
        // white container background. Otherwise the icon loads from iconUrl and the row uses the
        // pay background color.
        if (bankName.equals("")) {
            tvBankType.setText(bankType);
            tvTip.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            bankInfoView.setBackgroundResource(R.drawable.epaysdk_bg_container_white);
        } else {
            tvBankType.setText(bankType);
            tvTip.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageUrl(iconUrl);
            bankInfoView.setBackgroundResource(R.color.epaysdk_v2_pay_bg);
        }
        ((TextView) findViewById(R.id.tv_bank_name)).setText(bankName);
        ((TextView) findViewById(R.id.tv_bank_info)).setText(cardInfoText);
        tvTip.setText(bottomTips);
    }

    /**
     * Builds the card chooser sheet on first use and reuses it on later calls. It only shows the
     * existing sheet until onNewIntent clears sheetContentView.
     */
    public void initSheet() {
        if (sheetContentView == null) {
            sheetContentView = getLayoutInflater().inflate(R.layout.epaysdk_view_deposit_choose_card, null);
            FragmentTitleBar ftb = (FragmentTitleBar) sheetContentView.findViewById(R.id.ftb);
            sheetContentView.findViewById(R.id.ivLogo).setVisibility(View.GONE);
            ftb.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheet.dismiss();
                }
            });
            ListView lvBanks = (ListView) sheetContentView.findViewById(R.id.lv_payments_list);

            View footerView = getLayoutInflater().inflate(R.layout.epaysdk_view_payments_footer, null);
            ImageView itemIv = (ImageView) footerView.findViewById(R.id.ivEmpty);
            itemIv.setImageResource(R.drawable.epaysdk_icon_card_pay);
            TextView itemTV = ((TextView) footerView.findViewById(R.id.tv_payments_footer));
            itemTV.setText("添加储蓄卡");
            // The footer is selectable, so tapping "添加储蓄卡" reaches onItemClick like a card row.
            lvBanks.addFooterView(footerView, "footer", true);
            lvBanks.setAdapter(new WalletChooserAdapter(this));
            lvBanks.setOnItemClickListener(this);
            // Light or dark styling is applied after a post, once the inflated content is
            // attached.
            sheetContentView.post(new Runnable() {
                @Override
                public void run() {
                    LightDarkSupport.setLightOrDarkMode(sheetContentView.getContext(), sheetContentView);
                }
            });
            // Setting a null listener still makes the content clickable, so taps on the sheet body
            // are consumed rather than falling through.
            sheetContentView.setOnClickListener(null);

            actionSheet = new CustomActionSheet(this);
        }
        actionSheet.show(sheetContentView);

    }

    /**
     * Only valid after initSheet has created actionSheet.
     */
    public void dismissActionSheet() {
        actionSheet.dismiss();
    }

    /**
     * Every event gets isRealName, plus the bank id, card type and bank name of the card at
     * lastCheckIndex when there is one. A null elementInfo is replaced by a new map. Type 2 is
     * logged as "charge" and any other type as "withdraw".
     */
    public void trackData(String page, String eventKey, String status, Map<String, String> elementInfo) {
        if (elementInfo == null) {
            elementInfo = new HashMap<>();
        }
        elementInfo.put("isRealName", String.valueOf(BaseData.isRealName()));

        Card card = Card.getSelectedCard(DepositWithdrawController.lastCheckIndex);
        if (card != null) {
            elementInfo.put("bankId", card.bankId);
            elementInfo.put("cardType", card.cardType);
            elementInfo.put("bankName", card.bankName);
        }

        if (CoreData.biz.type() == 2) {
            EpayDaTrackUtil.trackEvent("charge", "charge", page, eventKey, status, elementInfo);
        } else {
            EpayDaTrackUtil.trackEvent("withdraw", "withdraw", page, eventKey, status, elementInfo);
        }
    }
}
