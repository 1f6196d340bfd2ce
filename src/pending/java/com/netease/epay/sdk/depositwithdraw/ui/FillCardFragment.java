/*
 * Asks for the full number of the currently selected card, writes it into that card object, then
 * shows the pay fragment and closes itself. Both the prompt text and the click handler resolve the
 * card through DepositWithdrawController.lastCheckIndex, so that index must not change while the
 * fragment is open.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.presenter.BaseDepositWithdrawActvPresenter;
import com.netease.epay.sdk.wallet.R;

public class FillCardFragment extends SdkFragment implements View.OnClickListener {

    public static FillCardFragment getInstance() {
        return new FillCardFragment();
    }

    /**
     * Assigned in onCreateView; onClick reads it, so clicks rely on the view having been created.
     */
    private ContentWithSpaceEditText etCard;

    @Override
    public void onClick(View v) {

        int vId = v.getId();

        if (vId == R.id.btn_fill_next) {
            // Spaces inserted for display are stripped, so "6222 0000 1111" is stored as
            // "622200001111".
            String cardNum = etCard.getTextWithoutSpace();

            Card card = Card.getSelectedCard(DepositWithdrawController.lastCheckIndex);
            // If no card resolves at the index, the number is dropped but the pay fragment is
            // still shown.
            if (card != null) {
                card.cardNumber = cardNum;
            }

            // The pay fragment is shown before this one is dismissed; the state-loss variant lets
            // the dismissal run even after state has been saved.
            BaseDepositWithdrawActvPresenter.showCurrentPayFragment(getActivity());

            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the title bar's close button dismisses without saving the
        // number.
        View view = inflater.inflate(R.layout.epaysdk_frag_fill_cardnum, null);

        FragmentTitleBar ftb = (FragmentTitleBar) view.findViewById(R.id.ftb);
        ftb.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        Button btnFillNext = (Button) view.findViewById(R.id.btn_fill_next);
        btnFillNext.setOnClickListener(this);

        TextView tvFillInfo = (TextView) view.findViewById(R.id.tv_fill_info);
        etCard = (ContentWithSpaceEditText) view.findViewById(R.id.et_input_card);

        new EditBindButtonUtil(btnFillNext).addEditText(etCard);

        // The prompt names the selected card through Card.getBankCardDesp, read once when the view
        // is built.
        tvFillInfo.setText("请输入" + Card.getBankCardDesp(Card.getSelectedCard(DepositWithdrawController.lastCheckIndex)) + "卡号");

        return view;
    }
}
