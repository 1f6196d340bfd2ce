/*
 * Lists the banks that can be added, indexed by first letter, and opens a card-type chooser in a
 * separate dialog activity when a bank is tapped. onCreate restores the bank JSON from the
 * arguments or from saved state and parses it. onCreateView then either builds the list or, if
 * that data was missing, backs out at once. The chosen bank's card list is turned back into JSON
 * and handed to ChooseCardTypeDialogFragment, whose exit callback backs out of this screen too.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.inbar.InnerBarUtils;
import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportAllBank;
import com.netease.epay.sdk.base_card.model.SupportBankCard;
import com.netease.epay.sdk.base_card.ui.view.CardTypeListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseCardBankFragment extends FullSdkFragment {

    private static final String KEY_CHOOSE_BANK_SAVE_DATA = "epay_bundle_chooseBank_onSaveInstanceState";
    private static final String KEY_BANK_JSON = "epay_bundle_bank_json";

    private CardBankAdapter adapter;

    // 接收参数
    private ArrayList<SupportAllBank> supportBanks;
    /**
     * Set in onCreate when no bank JSON can be found. onCreateView reads it, so onCreate must run
     * first.
     */
    private boolean dataLost = false;

    protected CardTypeListView lvBanks;

    public static ChooseCardBankFragment getInstance_SeclectMode(String bankJson) {
        ChooseCardBankFragment fragment = new ChooseCardBankFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_BANK_JSON, bankJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the argument bundle under its own key, so onCreate can recover it when
        // getArguments returns null.
        outState.putBundle(KEY_CHOOSE_BANK_SAVE_DATA, getArguments());
    }

    /**
     * Copies only bankId, bankName and cardType of each card into a JSON array, the shape
     * ChooseCardTypeDialogFragment parses back. A null bank gives null and a null card list gives
     * "[]". For two cards the result holds two objects with those three fields.
     */
    private String getSelectedCardTypeJson(SupportAddBank supportAddBank) {
        if (supportAddBank == null)
            return null;
        List<SupportBankCard> cardInfos = supportAddBank.bankCardList;
        JSONArray json = new JSONArray();
        for (int i = 0; cardInfos != null && i < cardInfos.size(); i++) {
            final SupportBankCard cardInfo = cardInfos.get(i);
            JSONObject single = new JSONObject();
            LogicUtil.jsonPut(single, "bankId", cardInfo.bankId);
            LogicUtil.jsonPut(single, "bankName", cardInfo.bankName);
            LogicUtil.jsonPut(single, "cardType", cardInfo.cardType);
            json.put(single);
        }
        return json.toString();
    }

    @Override
    protected void initStatusBarColor() {
        int color = LightDarkSupport.getColor(getContext(), "epaysdk_nav_bg", R.color.epaysdk_v3_BG);
        InnerBarUtils.initStatusBarColor(getActivity(), color);
    }

    /**
     * The adapter must exist before updateBankListView, which fills it.
     */
    public void initView(View rootView) {
        //列表初始化
        lvBanks = rootView.findViewById(R.id.lv_banks);
        adapter = new CardBankAdapter(getContext());
        lvBanks.setAdapter(adapter);
        lvBanks.setOverlayView(rootView);

        updateBankListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取参数
        Bundle bundle = getArguments();
        dataLost = false;
        // Saved state is checked only when there are no arguments.
        if (bundle == null && savedInstanceState != null) {
            bundle = savedInstanceState.getBundle(KEY_CHOOSE_BANK_SAVE_DATA);
        }
        if (bundle != null) {
            String bankJson = bundle.getString(KEY_BANK_JSON);
            // An empty JSON string counts as lost data and stops here, leaving supportBanks null.
            if (TextUtils.isEmpty(bankJson)) {
                dataLost = true;
                return;
            }
            supportBanks = LogicUtil.json2Array(bankJson, SupportAllBank.class);
        } else {
            dataLost = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.epaysdk_frag_choose_card_bank, null);
        if (dataLost) {
            // With no data the list is never set up, and back is called with the back icon view.
            back(rootView.findViewById(R.id.ivBack));// back to previous page
        } else {
            initView(rootView);
        }
        return rootView;
    }

    @Override
    protected int epayLogoBg() {
        return 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            initStatusBarColor();
        }
    }

    // update list of bank
    public void updateBankListView() {
        // A null or empty list returns before the click listener and the letter index are set.
        if (supportBanks == null || supportBanks.size() <= 0)
            return;
        adapter.setData(supportBanks);
        // 选择银行点击事件
        adapter.setOnItemClickListener(supportAddBank -> {
            ChooseCardTypeDialogFragment dialogFragment = ChooseCardTypeDialogFragment.newInstance(new ChooseCardTypeDialogFragment.Callback() {
                @Override
                public void onExit() {
                    // Called after a card type is chosen, so this bank list is left as well.
                    back(null);
                }
            }, getSelectedCardTypeJson(supportAddBank));

            // The dialog fragment is created here with its callback already set, then passed to
            // AddCardDialogActivity to host.
            AddCardDialogActivity.startActivity(getActivity(), dialogFragment);
        });
        // 更新列表,首字母
        lvBanks.updateArrLetters(adapter.getArrLetters());
    }

}
