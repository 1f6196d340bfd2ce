/*
 * Shows the first step of password recovery: the user's bound cards in a list, plus an "add new
 * card" entry, one of which the user picks before tapping next. newInstance packs the cards and an
 * SMS flag into the arguments. onCreate reads the AddCardConfig from the host activity.
 * onViewCreated then runs initViews, which binds the views and builds the list through
 * initCardList. The adapter's lastChecked index holds the choice and is shared by onItemClick, the
 * add-card click and the next button, and each interaction is reported through trackData.
 */
package com.netease.epay.sdk.card.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.adapter.CardListAdapter;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForgetPwdHomeFragment extends FullSdkFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * newInstance writes this key only for a non-null, non-empty list, so a missing key means the
     * user has no bound cards.
     */
    public static final String KEY_BUNDLE_CARDS = "cards_list";
    ListView lvCardList;
    private View viewAddcard;
    private ImageView viewAddCardCheck;
    private TextView tvGuide;
    private CardListAdapter adapter;
    private View footerView;
    /**
     * Cards past the fifth, kept back until the footer is tapped.
     */
    private List<Card> remainingCards;
    private AddCardConfig config;
    private TextView tvAddCardItemTip;

    /**
     * 初始化银行卡列表
     */
    private void initCardList() {
        // Without arguments the adapter stays null, so the next button falls through to the
        // add-new-card path.
        if (getArguments() == null) {
            return;
        }

        List<Card> cards = getArguments().getParcelableArrayList(KEY_BUNDLE_CARDS);
        // 没绑过卡
        if (cards == null) {
            tvGuide.setVisibility(View.GONE);
            lvCardList.setVisibility(View.GONE);
            findV(R.id.middle_divider).setVisibility(View.GONE);
            // With no cards, the add-card entry is the only choice, so it is shown as selected
            // from the start.
            viewAddCardCheck.setImageResource(R.drawable.epaysdk_icon_choose);
            return;
        }
        // 计算是否截取
        final int size = cards.size();
        // Example: 8 cards show cards 0 to 4 at first, keep cards 5 to 7 in remainingCards and add
        // an expand footer; with 5 or fewer cards all are shown and there is no footer.
        if (size > 5) {
            remainingCards = cards.subList(5, size);
            List<Card> noMoreCards = cards.subList(0, 5);
            adapter = new CardListAdapter(getActivity(), noMoreCards, true);
            lvCardList.setAdapter(adapter);
            footerView =
                    LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_item_bank_card_footer, null);
            final ImageView footerIcon = footerView.findViewById(R.id.iv_expand);
            LightDarkSupport.handleSuffixTint(footerIcon, ContextCompat.getColor(getContext(), R.color.epaysdk_v2_low_primary));
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer removes itself after use, so the hidden cards can be appended
                    // only once.
                    adapter.addData(remainingCards, false);// 展开剩余银行卡列表
                    lvCardList.removeFooterView(footerView); // 移除footerView
                    // The scroll distance is (size - 6) * 51 dp, run over 1500 ms and started 160
                    // ms after the footer is removed; for 8 cards that is 102 dp, and for 6 cards
                    // it is 0.
                    lvCardList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 让list自动往下滚一点，让用户知道已经展开了
                            lvCardList.smoothScrollBy(UiUtil.dp2px(getContext(), (size - 6) * 51), 1500);
                        }
                    }, 160);
                }
            });
            lvCardList.addFooterView(footerView);
        } else {
            adapter = new CardListAdapter(getActivity(), cards, false);
            lvCardList.setAdapter(adapter);
        }
    }

    private void initViews() {
        // 没有配置时不初始化视图
        if (config == null) {
            return;
        }

        viewAddcard = findV(R.id.rl_addnew_card);
        viewAddcard.setOnClickListener(this);
        viewAddCardCheck = findV(R.id.iv_addcard_checked);
        tvAddCardItemTip = findV(R.id.tv_addcard_tips);
        tvAddCardItemTip.setText(config.tipsFirstVerifyHomeAddCard);
        ActivityTitleBar actb = rootView.findViewById(R.id.atb);
        actb.setTitle(config.titleFirstPage);
        setVerifyChangeVisible(actb);

        tvGuide = findV(R.id.tv_forgetpwdhome_top_guide_x);
        tvGuide.setText(config.tipsFirstPage);
        lvCardList = findV(R.id.lv_forgetpwdhome_card_list);
        lvCardList.setOnItemClickListener(this);
        findV(R.id.btn_forgetpwdhome_next_c).setOnClickListener(this);
        // Runs last because initCardList uses tvGuide, lvCardList and viewAddCardCheck, which are
        // assigned above.
        initCardList();
    }

    /**
     * 新建ForgetPwdHomeFragment
     * @param cards 银行卡列表，为空时不写入参数
     * @param isSmsVerified 是否已走短信验证
     */
    public static ForgetPwdHomeFragment newInstance(ArrayList<Card> cards, boolean isSmsVerified) {
        Bundle bundle = new Bundle();
        // An empty list is left out as well, so initCardList handles it the same as a user who
        // never bound a card.
        if (cards != null && !cards.isEmpty()) {
            bundle.putParcelableArrayList(KEY_BUNDLE_CARDS, cards);
        }
        bundle.putBoolean("isSmsVerified", isSmsVerified);
        ForgetPwdHomeFragment fragment = new ForgetPwdHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 标题栏显示更换验证方式入口
     */
    private void setVerifyChangeVisible(ActivityTitleBar actb) {
        if (actb != null) {
            final AddOrVerifyCardController controller =
                    (AddOrVerifyCardController) ControllerRouter.getController("card");
            // The "change verification method" action appears only when the "card" controller
            // exists and sets isSupportChangeWay; tapping it sends event FC2603 to that
            // controller.
            if (controller != null && controller.isSupportChangeWay) {
                actb.setDoneShow(true);
                actb.setDoneText("更换验证方式");
                actb.setDoneTextColor(getActivity(), R.color.epaysdk_v2_text_link);
                actb.setDoneTextSize(1, 12);
                actb.setDoneListener(view -> {
                    BaseEvent sEvent = new BaseEvent("FC2603", "更换验证方式",
                            getActivity());
                    controller.deal(sEvent);
                });
            }
        }
    }

    // 点返回trackBack
    @Override
    protected void back(View v) {
        super.back(v);
        // Records the back event after the superclass has handled navigation.
        trackData(null, "back", "click", null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_forgetpwdhome_next_c) { // 点击下一步，以选中银行卡跳转到验证银行卡界面
            Card card = null;
            if (adapter != null) {
                // lastChecked indexes the selected card; tapping the add-card entry sets it to -1.
                card = (Card) adapter.getItem(adapter.lastChecked);
            }
            if (card != null) {
                // Only the cardType value "credit" marks a credit card; any other value is passed
                // on as non-credit.
                boolean isCredit = "credit".equals(card.cardType);
                // The SMS flag given to newInstance is passed on to the validation screen.
                boolean isSmsVerified = getArguments().getBoolean("isSmsVerified", false);
                addNextFragment2Activity(
                        ForgetPwdValidateFragment.newInstance(card.bankId, card.getBankQuickPayId(), isCredit,
                                adapter.getCardInfoDesp(card), card.bankAccountName, isSmsVerified));
            } else { // 用户选择添加新卡
                // When no card is resolved, only a ValidateCardActivity host can route to the
                // no-card recovery flow; any other host shows a toast and reports EP0409.
                if (getActivity() instanceof ValidateCardActivity) {
                    ((ValidateCardActivity) getActivity()).gotoForgetPwdHasNoCard();
                } else {
                    ToastUtil.show(getActivity(), "银行卡列表信息异常");
                    ExceptionUtil.uploadSentry("EP0409", "银行卡列表信息异常");
                }
            }
        } else if (v == viewAddcard) { // 点击入口响应动作
            if (adapter != null) {
                // Clearing the list selection makes the next button take the add-new-card path.
                adapter.lastChecked = -1;
                adapter.notifyDataSetChanged();
            }
            viewAddCardCheck.setImageResource(R.drawable.epaysdk_icon_choose);
            trackData(null, "addCard", "click", null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter event is tracked before the config is read, so it fires even when the config
        // is missing.
        trackData(null, null, "enter", null);
        FragmentActivity activity = getActivity();
        // config is set only when the host implements ICardConfigMade; otherwise initViews returns
        // at once and binds no views.
        if (activity instanceof ICardConfigMade) {
            config = ((ICardConfigMade)activity).getConfig();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root uses no layout params from a container.
        View view = inflater.inflate(R.layout.epaysdk_actv_forget_pwd_home, null);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 点击银行卡
        if (adapter.lastChecked != i) {
            adapter.lastChecked = i;
            adapter.notifyDataSetChanged();
        }
        // Picking a card unchecks the add-card entry; the adapter is refreshed only when the
        // selection actually changes.
        viewAddCardCheck.setImageResource(R.drawable.epaysdk_icon_not_choose);
        Card bank = (Card) adapter.getItem(i);
        Map<String, String> extra = null;
        // Bank details are attached only when the adapter returns a card for the position;
        // otherwise the event is sent with just the shared field.
        if (bank != null) {
            extra = new HashMap<>();
            extra.put("bankId", bank.bankId);
            extra.put("cardType", bank.cardType);
            extra.put("bankName", bank.bankName);
        }
        trackData(null, "bindCardList", "click", extra);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public void trackData(String page, String eventName, String action, Map<String, String> extra) {
        if (extra == null) {
            extra = new HashMap<>();
        }
        // Every event gets the real-name status, and a map passed in by the caller is changed in
        // place.
        extra.put("isRealName", String.valueOf(BaseData.isRealName()));
        // All events from this screen go under the same payPasswordFind / cardInfoVerify category,
        // with page, event name and action varying.
        EpayDaTrackUtil.trackEvent("payPasswordFind", "cardInfoVerify", page, eventName, action, extra);
    }
}
