/*
 * Lets the user pay with a prepaid recharge card: pick a card type, then a face value, then enter
 * the card number and password. On create it requests the card catalogue and agreement info. Type
 * and face value are chosen from one bottom sheet whose list switches between two adapters. The
 * number and password fields stay unfocusable and cleared until a face value is chosen; tapping
 * them meanwhile shows a toast. Submitting posts the card details to `recharge_card_charge.htm`
 * and, on success, replaces this screen with the success activity.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.ui.BaseSDKAdapter;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.actionsheet.CustomActionSheet;
import com.netease.epay.sdk.depositwithdraw.model.DepositPhoneOilCard;
import com.netease.epay.sdk.depositwithdraw.model.QueryRechargeCards;
import com.netease.epay.sdk.depositwithdraw.model.RechargeCard;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class DepositPhoneOilCardActivity extends SdkActivity implements View.OnClickListener {

    // view
    private ActivityTitleBar titleBar;
    private View vItemCardType, vItemCardValue, vButtonDeposit, vBottomSheet, vCloseSheet;
    private TextView tvCardType, tvCardValue, tvCardValueDesc, tvAgreement;
    private ListView listViewSheet;
    private FragmentTitleBar sheetBar;
    private CustomActionSheet actionSheet;
    private ContentWithSpaceEditText edCardNum, edCardPwd;
    private BaseSDKAdapter cardAdpter;
    private BaseSDKAdapter faceValueAdapter;
    /**
     * The selected card type. Set only from an available item in the type sheet; null until then.
     */
    private RechargeCard nowCard;
    /**
     * The catalogue response, null until `query_recharge_cards_service.htm` succeeds; both
     * agreement clicks do nothing while it is null.
     */
    private QueryRechargeCards mQueryRechargeCards;
    /**
     * The card types shown in the type sheet, taken from the catalogue response.
     */
    private ArrayList<RechargeCard> rechargeCards;
    /**
     * The selected face value; it is reset to null whenever the card type changes.
     */
    private RechargeCard.FaceValueModel nowFace;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_deposit_phone_oil_card);

        initViews();
        // The request only fills data and does not touch `actionSheet`, so creating the sheet
        // afterwards is fine; the sheet is shown only from later clicks.
        requestData();
        actionSheet = new CustomActionSheet(this);
    }


    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    private void initViews() {
        titleBar = findViewById(R.id.atb);
        TextView tvRight = titleBar.getTvDone();
        tvRight.setText("");
        // The title bar's done text is replaced with a help icon; clicks come back to `onClick`,
        // where the done-view id branch opens the reminder agreement.
        tvRight.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.epaysdk_ic_what_black, 0, 0, 0);
        LightDarkSupport.handleSuffixTint(tvRight,
                LightDarkSupport.getColor(this, "epaysdk_back_button_tint", R.color.epaysdk_v2_sub_title));
        tvRight.setOnClickListener(this);
        vItemCardType = findViewById(R.id.ll_card_type);
        vItemCardValue = findViewById(R.id.ll_card_value);
        tvCardType = (TextView) findViewById(R.id.tv_card_type);
        tvCardValue = (TextView) findViewById(R.id.tv_card_value);
        tvCardValueDesc = (TextView) findViewById(R.id.tv_card_value_desc);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        edCardNum = (ContentWithSpaceEditText) findViewById(R.id.et_card_num);
        edCardPwd = (ContentWithSpaceEditText) findViewById(R.id.et_card_password);
        vButtonDeposit = findViewById(R.id.btn_deposit);
        vItemCardType.setOnClickListener(this);
        vItemCardValue.setOnClickListener(this);
        vButtonDeposit.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);

        edCardNum.addTextChangedListener(textWatcher);
        edCardPwd.addTextChangedListener(textWatcher);

        // Starts with the inputs locked, so nothing can be typed before a face value exists.
        editTextAble(false);

        initSheet();
    }

    private void initSheet() {
        // The sheet view is inflated once and reused for both lists; only its adapter and title
        // change.
        if (vBottomSheet == null) {
            vBottomSheet = getLayoutInflater().inflate(R.layout.epaysdk_view_bottom_textlist_double_lines, null);
            listViewSheet = (ListView) vBottomSheet.findViewById(R.id.lv);
            sheetBar = (FragmentTitleBar) vBottomSheet.findViewById(R.id.ftb);
            sheetBar.setCloseListener(this);
            listViewSheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // One `ListView` serves both sheets, so the current adapter tells which
                    // selection was made.
                    if (listViewSheet.getAdapter() == cardAdpter) {
                        RechargeCard card = (RechargeCard) cardAdpter.getItem(position);
                        // Unavailable or null card types are ignored and the sheet stays open.
                        if (card==null||!card.available){
                            return;
                        }
                        // Re-picking the same type keeps the chosen face value. A new type resets
                        // it by passing `Integer.MAX_VALUE`, which no list size can exceed, so
                        // `chooseFaceVale` takes its clearing branch.
                        if (nowCard != card) {
                            nowCard = card;
                            tvCardType.setText(nowCard.rechargeCardName);
                            chooseFaceVale(card, Integer.MAX_VALUE);
                        }
                        actionSheet.dismiss();

                    } else if (listViewSheet.getAdapter() == faceValueAdapter) {
                        chooseFaceVale(nowCard, position);
                        actionSheet.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open sheet first; only with no sheet showing does it leave the activity.
        if (actionSheet != null && actionSheet.isShow()) {
            actionSheet.dismiss();
        } else {
            back(null);
        }
    }

    @Override
    public void onClick(View v) {
        // The sheet title bar's close control is matched by view id, because it is not held in a
        // field.
        if (v.getId() == R.id.iv_frag_close_c) {
            actionSheet.dismiss();
            return;
        }
        if (v == vItemCardType) {
            showReChargeCardsSheet();
        } else if (v == vItemCardValue) {
            showFaceValeSheet();
        } else if (v == vButtonDeposit) {
            JSONObject jo = new JsonBuilder().build();

            JSONObject rechargeCardPayModel = new JSONObject();
            try {
                // org.json drops a key whose value is null, so a missing type or face value is
                // simply left out of `rechargeCardInfo`.
                rechargeCardPayModel.put("rechargeCardType", nowCard != null ? nowCard.rechargeCardType : null);
                rechargeCardPayModel.put("faceValue", nowFace != null ? nowFace.faceValue : null);
                // Number and password are sent without the display spaces that
                // `ContentWithSpaceEditText` inserts.
                rechargeCardPayModel.put("cardNo", edCardNum.getTextWithoutSpace());
                rechargeCardPayModel.put("cardPwd", edCardPwd.getTextWithoutSpace());
            } catch (Exception e) {
                ExceptionUtil.handleException(e,"EP0010_P");
            }
            LogicUtil.jsonPut(jo, "rechargeCardInfo", rechargeCardPayModel);

            HttpClient.startRequest("recharge_card_charge.htm", jo, false, this, depositListener);
        } else if (v == tvAgreement) {
            if (mQueryRechargeCards != null) {
                SignAgreementInfo data = mQueryRechargeCards.agreementInfos.transferAgreement;
                JumpUtil.gotoServePact(this, data.agreementTitle, data.agreementAddress);
            }
        } else if (v.getId() == R.id.tv_titlebar_done) {
            if (mQueryRechargeCards != null) {
                SignAgreementInfo data = mQueryRechargeCards.agreementInfos.reminderAgreement;
                JumpUtil.gotoServePact(this, data.agreementTitle, data.agreementAddress);
            }
        } else if (v == edCardNum || v == edCardPwd) {
            String default_set = nowCard == null ? "请先选择充值卡类型" : "请先选择充值卡面值";
            ToastUtil.show(this, default_set);
        }
    }


    /**
     * Stores the catalogue, shows the transfer agreement title when the server gives one, and
     * keeps the card type list for the type sheet.
     */
    NetCallback<QueryRechargeCards> depositCardsListener = new NetCallback<QueryRechargeCards>() {
        @Override
        public void success(FragmentActivity activity, QueryRechargeCards response) {
            mQueryRechargeCards = response;

            SignAgreementInfo data = mQueryRechargeCards.agreementInfos.transferAgreement;
            if(!TextUtils.isEmpty(data.agreementTitle)){
                tvAgreement.setText(data.agreementTitle);
            }

            rechargeCards = mQueryRechargeCards.rechargeCardsServiceInfo;

        }
    };

    /**
     * The success screen receives the charged amount and the arrival-time text; `launch` finishes
     * this activity.
     */
    NetCallback<DepositPhoneOilCard> depositListener = new NetCallback<DepositPhoneOilCard>() {
        @Override
        public void success(FragmentActivity activity, DepositPhoneOilCard response) {
            DepositPhoneOilCardSuccActivity.launch(DepositPhoneOilCardActivity.this, response.chargeAmount, response.chargeArrivalTime);
        }
    };

    private void requestData() {
        JSONObject jo = new JsonBuilder().build();
        HttpClient.startRequest("query_recharge_cards_service.htm", jo, false, this, depositCardsListener);
    }

    private void showReChargeCardsSheet() {
        // The adapter is created lazily and attached even before data arrives. The sheet itself
        // opens only once `rechargeCards` is non-null, so an early tap does nothing.
        if (cardAdpter == null) {
            cardAdpter = new ReChargeCardListAdapter(DepositPhoneOilCardActivity.this);
        }
        listViewSheet.setAdapter(cardAdpter);
        if (rechargeCards != null) {
            actionSheet.show(vBottomSheet);
            cardAdpter.setDatas(rechargeCards);
            sheetBar.setTitle("请选择充值卡类型");
            // Applies the light/dark theme after the sheet's new content is laid out.
            updateList();
        }
    }

    private void showFaceValeSheet() {
        if (faceValueAdapter == null) {
            faceValueAdapter = new ReChargeCardFaceValueListAdapter(DepositPhoneOilCardActivity.this);
        }
        // Face values belong to a card type, so without one the sheet does not open and a toast
        // asks for the type.
        if (nowCard != null) {
            listViewSheet.setAdapter(faceValueAdapter);
            actionSheet.show(vBottomSheet);
            faceValueAdapter.setDatas(nowCard.faceValueList);
            sheetBar.setTitle("请选择充值卡面值");
            updateList();
        } else {
            ToastUtil.show(this, "请先选择充值卡类型");
        }
    }

    private void updateList() {
        if (vBottomSheet != null) {
            // Posting delays the theme pass until the view has been attached and laid out.
            vBottomSheet.post(new Runnable() {
                @Override
                public void run() {
                    LightDarkSupport.setLightOrDarkMode(vBottomSheet.getContext(), vBottomSheet);
                }
            });
        }
    }

    /**
     * For example, with three face values, position 2 selects the third one, shows "<faceValue>元"
     * and unlocks the inputs. Position `Integer.MAX_VALUE` fails the size check, clears the
     * selection, and locks and empties the inputs.
     */
    private void chooseFaceVale(RechargeCard entity, int position) {
        if (entity.faceValueList.size() > position && entity.faceValueList.get(position) != null) {
            nowFace = entity.faceValueList.get(position);
            tvCardValue.setText(nowFace.faceValue + "元");
            tvCardValue.setHint("");
            tvCardValueDesc.setText(nowFace.faceValueDesc);
            // Recomputed here because the inputs keep their text when one valid face value
            // replaces another.
            updateSubmitBtnStatus();
            editTextAble(true);
        } else {
            nowFace=null;
            tvCardValue.setText("");
            tvCardValueDesc.setText("");
            tvCardValue.setHint("请选择充值卡面值");
            editTextAble(false);
        }

    }


    private void editTextAble(boolean able) {
        if (able) {
            edCardNum.setFocusableInTouchMode(true);
            edCardPwd.setFocusableInTouchMode(true);
            // Focus moves to the card number so the user can type at once. Removing the click
            // listeners stops the "choose first" toast.
            edCardNum.requestFocusFromTouch();
            edCardNum.setOnClickListener(null);
            edCardPwd.setOnClickListener(null);

        } else {
            edCardNum.setFocusableInTouchMode(false);
            edCardNum.setFocusable(false);
            edCardNum.setOnClickListener(this);

            edCardPwd.setFocusableInTouchMode(false);
            edCardPwd.setFocusable(false);
            edCardPwd.setOnClickListener(this);
            // Clearing both fields fires the text watcher, which disables the deposit button.
            edCardNum.setText("");
            edCardPwd.setText("");
        }
    }

    TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitBtnStatus();
        }
    };

    /**
     * The button is enabled only when both fields hold non-space text; "1234 5678" counts as
     * "12345678".
     */
    private void updateSubmitBtnStatus() {
        if (!TextUtils.isEmpty(edCardNum.getTextWithoutSpace()) && !TextUtils.isEmpty(edCardPwd.getTextWithoutSpace())) {
            vButtonDeposit.setEnabled(true);
        } else {
            vButtonDeposit.setEnabled(false);
        }
    }
}
