/*
 * Queries a bank schema by bank id and identity card number, then sends a request to that schema
 * through PostBankAppTrain. The final result goes to the given BankAppReceiver. A failed query or
 * a null result uploads an error report and calls the receiver's fall with null arguments.
 */
package com.netease.epay.sdk.pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base_pay.model.EBankSchema;
import com.netease.epay.sdk.pay.ticket.QueryEBankSchemaTicket;
import com.netease.epay.sdk.pay.train.BankAppReceiver;
import com.netease.epay.sdk.pay.train.PostBankAppTrain;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

public class BankAppTokenQuery {

    public void query(final FragmentActivity activity, String bankId, String identityCardNo, final BankAppReceiver receiver) {
        Train.get(new QueryEBankSchemaTicket(bankId, identityCardNo))
                .of(activity)
                .exe(new IReceiver<EBankSchema>() {
                    @Override
                    protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
                        ExceptionUtil.uploadSentry("EP1902_P", "农行 schema 查询失败");
                        receiver.fall(null, null);
                        return true;
                    }

                    @Override
                    protected void success(EBankSchema result) {
                        if (result == null) {
                            ExceptionUtil.uploadSentry("EP1901_P", "农行 schema is null");
                            receiver.fall(null, null);
                        } else {
                            // The schema string becomes the request URL, and the receiver gets
                            // this second request's outcome.
                            new PostBankAppTrain().of(activity).url(result.schema).exe(receiver);
                        }
                    }
                });
    }
}
