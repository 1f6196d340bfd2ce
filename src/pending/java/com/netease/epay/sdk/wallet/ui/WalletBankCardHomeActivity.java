/*
 * Shows the user's bound bank cards, an add-card entry and a list of recommended banks to bind.
 * The needRefresh flag gates reloads of the card list. It is set on creation, after a successful
 * add and on each "epaysdk.wallet.refresh" broadcast, and it is consumed by refresh(), which also
 * runs on every onResume, so a reload is deferred while the activity is in the background. Adding
 * a card routes to the "card" controller with CoreData.biz switched to BIZ_ADD_CARD and restored
 * in the callback. Tapping a card opens WalletBankCardDetailActivity. BaseData.subBizType is set
 * for the lifetime of this screen, and in direct mode destroying it notifies the wallet
 * controller.
 */
package com.netease.epay.sdk.wallet.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base_card.model.QuerySupportAddBanksInfo;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.ui.CardBankListAdapter;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;
import com.netease.epay.sdk.wallet.WalletController;
import com.netease.epay.sdk.wallet.model.QuickpayCardsArray;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletBankCardHomeActivity extends SdkActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra written by launch and read in onCreate.
     */
    private static final String EXTRA_KEY_DIRECT_MODE = "is_directMode";
    private static final int FOOT_SPACE_VIEW_HEIGHT_DP = 50;

    WalletBankCardListAdapter adapter = null;
    /**
     * True means the shown card list may be stale. refresh() clears it before starting its
     * request.
     */
    boolean needRefresh = false;
    /**
     * Read from the launching intent; when true, onDestroy sends an event to the wallet
     * controller.
     */
    private boolean directMode = false;

    private ActivityTitleBar activityTitleBar;
    private ListView listViewBank;
    private View vCardEmpty, vAddCard;
    private TextView tvCardsTitle, tvCardsNext;
    private ImageView ivCardsNext;

    @Override
    public void back(View v) {
        EpayDaTrackUtil.trackEvent("cardBind", "myCard", "topNavigationBar",
                "back", "click", null);
        super.back(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set for as long as this screen lives; onDestroy sets it back to null.
        BaseData.subBizType = "manageBankCard";

        Intent intent = getIntent();
        if (intent != null) {
            directMode = intent.getBooleanExtra(EXTRA_KEY_DIRECT_MODE, false);
        }

        // Registered on the application context's LocalBroadcastManager and unregistered from the
        // same instance in onDestroy. The detail screen sends this action after an unbind.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, new IntentFilter("epaysdk.wallet.refresh"));
    }

    /**
     * Shared by the arrow and the text, so either one opens the full card list.
     */
    View.OnClickListener nextCardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            EpayDaTrackUtil.trackEvent("cardBind", "myCard", "topNavigationBar",
                    "cardManage", "click", null);

            WalletBankCardListActivity.launch(WalletBankCardHomeActivity.this);
        }
    };

    View.OnClickListener addCardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            EpayDaTrackUtil.trackEvent("cardBind", "myCard", "topNavigationBar",
                    "addButton", "click", null);

            addNewCard(null);
        }
    };

    /**
     * @param preSelectBankStyleId 预选银行，如果没有，请传null
     */
    private void addNewCard(String preSelectBankStyleId) {
        // biz is switched before routing and set back to BIZ_WALLET in the callback, whether the
        // add succeeded or not. bankStyleId is null from the add button and a recommended bank's
        // id from the bank list.
        CoreData.biz = BizType.BIZ_ADD_CARD;// 改变biz
        JSONObject cardJsonParam = ControllerJsonBuilder.getCardJson(false, 3, null);
        LogicUtil.jsonPut(cardJsonParam, "bankStyleId", preSelectBankStyleId);
        ControllerRouter.route("card", this, cardJsonParam, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                CoreData.biz = BizType.BIZ_WALLET;//恢复biz
                // A successful add marks the list stale. It reloads at once only in the
                // foreground; otherwise the next onResume picks it up through the flag.
                if (result.isSuccess) {
                    // 改变列表页已绑银行卡
                    needRefresh = true;
                    if (!isBackground) {
                        refresh();
                    }
                }
            }
        });
    }

    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again so that only refresh broadcasts mark the list stale.
            if (intent != null && "epaysdk.wallet.refresh".equals(intent.getAction())) {
                needRefresh = true;
                if (!isBackground) {
                    refresh();
                }
            }
        }
    };


    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {

        EpayDaTrackUtil.trackEvent("cardBind", "myCard", null,
                null, "enter", null);


        setContentView(R.layout.epaysdk_actv_wallet_bankcard_home);

        activityTitleBar = findViewById(R.id.atb);
        listViewBank = findViewById(R.id.lv_wallet_bank_card_list);
        tvCardsTitle = findViewById(R.id.tv_cards_title);
        vCardEmpty = findViewById(R.id.ll_wallet_bank_card_empty);

        ivCardsNext = findViewById(R.id.iv_cards_next);
        tvCardsNext = findViewById(R.id.tv_cards_next);
        ivCardsNext.setOnClickListener(nextCardClick);
        tvCardsNext.setOnClickListener(nextCardClick);

        // The adapter starts without data; refresh() fills it from the server.
        adapter = new WalletBankCardListAdapter(this, null);
        listViewBank.setAdapter(adapter);
        listViewBank.setOnItemClickListener(this);
        vAddCard = findViewById(R.id.v_add_card);
        vAddCard.setOnClickListener(addCardClick);

        // Marks the list stale so that the next refresh() call, such as the one in onResume, loads
        // the cards.
        needRefresh = true;

        activityTitleBar.setSubtitleShow(false);
        activityTitleBar.setDoneShow(false);
        activityTitleBar.setDividerShow(false);
        //lv 高度计算在refresh里
        //加载银行推荐列表
        requestRecommendBankCard();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseData.subBizType = null;
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);

        // 直接模式下退出时通知钱包控制器
        if (directMode) {
            WalletController controller = (WalletController) ControllerRouter.getController("wallet");
            if (controller != null) {
                controller.deal(new BaseEvent("000000", null, this));
            }
        }
    }

    /**
     * Cached on the first non-empty load together with the add button's original top margin. Later
     * shifts are then computed from that original value and do not accumulate.
     */
    ViewGroup.MarginLayoutParams layoutParams;
    int oringinTopMargin = 0;

    /**
     * Does nothing unless needRefresh is set. The flag is cleared before the request starts, so
     * repeated calls while a load is pending don't start another. After a failed load the flag
     * stays false until a new trigger sets it.
     */
    private synchronized void refresh() {
        if (needRefresh) {
            JSONObject jsonObject = new JsonBuilder().build();
            needRefresh = false;
            HttpClient.startRequest("get_user_bank_card_list.htm", jsonObject, false, this, new NetCallback<QuickpayCardsArray>() {
                @Override
                public void success(FragmentActivity activity, QuickpayCardsArray result) {
                    adapter.setDatas(result.cardInfos, true);
                    adapter.notifyDataSetChanged();
                    String cardsTitle;

                    if (result.cardInfos != null && result.cardInfos.size() != 0) {
                        // Fewer than 4 cards hides the link to the full list; 4 or more shows it.
                        if (result.cardInfos.size() < 4) {
                            tvCardsNext.setVisibility(View.GONE);
                            ivCardsNext.setVisibility(View.GONE);
                        } else {
                            tvCardsNext.setVisibility(View.VISIBLE);
                            ivCardsNext.setVisibility(View.VISIBLE);
                        }
                        vCardEmpty.setVisibility(View.GONE);
                        cardsTitle = String.format("我的银行卡 (%s张)", result.cardInfos.size());

                        // 绑卡按钮margin，每多一张卡上移16dp
                        if (layoutParams == null) {
                            layoutParams = (ViewGroup.MarginLayoutParams) vAddCard.getLayoutParams();
                            oringinTopMargin = layoutParams.topMargin;
                        }
                        // The add button moves up 16dp for each card beyond the first, using the
                        // adapter's count. With 3 cards, topMargin = original - 2 × 16dp, which is
                        // 32dp higher.
                        layoutParams.topMargin = oringinTopMargin - UiUtil.dp2px(WalletBankCardHomeActivity.this, 16) * (adapter.getCount() - 1);
                        vAddCard.setLayoutParams(layoutParams);
                    } else {
                        vCardEmpty.setVisibility(View.VISIBLE);
                        tvCardsNext.setVisibility(View.GONE);
                        ivCardsNext.setVisibility(View.GONE);
                        cardsTitle = "我的银行卡 (0张)";
                        // An empty list puts the add button back at its original margin, but only
                        // if that margin was cached by an earlier non-empty load.
                        if (layoutParams != null) {
                            layoutParams.topMargin = oringinTopMargin;
                            vAddCard.setLayoutParams(layoutParams);
                        }
                    }
                    tvCardsTitle.setText(cardsTitle);
                    // The list height is recalculated after the data is replaced so it matches the
                    // new row count.
                    UiUtil.updateHeight(listViewBank);
                }
            });
        }
    }

    private void requestRecommendBankCard() {
        // Asks for the banks that can be bound, with bizType set to quickPaySign.
        JSONObject jsonObject = new JsonBuilder().addBizType().setBizType("quickPaySign").build();

        HttpClient.startRequest("query_gate_sign_bank_list.htm", jsonObject, false, this, new NetCallback<QuerySupportAddBanksInfo>() {
            @Override
            public void success(FragmentActivity activity, QuerySupportAddBanksInfo result) {
                final ListView listView = findViewById(R.id.lv_banks);
                // A null result or one with no supported banks hides the recommended list
                // entirely.
                if (result == null || !result.hasSupportBanks()) {
                    listView.setVisibility(View.GONE);
                    return;
                }

                listView.setVisibility(View.VISIBLE);
                View header = getLayoutInflater().inflate(R.layout.epaysdk_item_bank_header, null);
                // The header is added as not selectable, so tapping it triggers no item click.
                listView.addHeaderView(header, null, false);

                CardBankListAdapter.OnItemClickListener listener = new CardBankListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(SupportAddBank bank) {
                        EpayDaTrackUtil.trackEvent("cardBind", "addCard", "noCardInputBind",
                                "noCardInputList", "click", null);

                        // Starts adding a card with the tapped bank preselected.
                        addNewCard(bank.bankStyleId);
                    }

                    @Override
                    public void onItemDelete(SupportAddBank bank) {

                    }
                };

                CardBankListAdapter bankListAdapter = new CardBankListAdapter(WalletBankCardHomeActivity.this);
                bankListAdapter.setData(result.supportBanks, false);
                bankListAdapter.setOnItemClickListener(listener);
                listView.setAdapter(bankListAdapter);
                // 更新高度
                UiUtil.updateHeight(listView);
            }
        });
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * Entry point; isDirectMode controls whether onDestroy notifies the wallet controller.
     */
    public static void launch(Context context, boolean isDirectMode) {
        Intent intent = new Intent(context, WalletBankCardHomeActivity.class);
        intent.putExtra(EXTRA_KEY_DIRECT_MODE, isDirectMode);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // listViewBank has no header view, so the position maps straight onto the adapter's card
        // list. A null item is ignored.
        final Card card = (Card) adapter.getItem(position);
        if (card != null) {

            Map<String, String> map = new HashMap<>();
            map.put("bankId", card.bankId);
            map.put("bankName", card.bankName);
            map.put("cardType", card.cardType);
            EpayDaTrackUtil.trackEvent("cardBind", "myCard", "topNavigationBar",
                    "cardInfo", "click", map);

            WalletBankCardDetailActivity.startActivity(this, card);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs any reload left pending while the activity was in the background, and the first
        // load after creation.
        refresh();
    }

}
