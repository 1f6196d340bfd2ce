// Stand-in for the SenseTime SenseID SDK (com.sensetime.senseid), which no registry serves: a card scan's outcome.
package com.sensetime.senseid.sdk.ocr.bank;

public interface OnBankCardScanListener {
    void onOnlineCheckBegin();

    void onSuccess(BankCardInfo bankCardInfo, CloudInfo cloudInfo);

    void onFailure(ResultStatus resultStatus, CloudInfo cloudInfo);
}
