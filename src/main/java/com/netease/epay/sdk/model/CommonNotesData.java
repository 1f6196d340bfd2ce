/*
 * Plain holder for shared configuration, such as service contacts, help links, agreement lists and
 * feature switches. It has no logic, so every field is null or false until filled.
 */
package com.netease.epay.sdk.model;

import com.netease.epay.sdk.base.core.FrontConfigMap;
import com.netease.epay.sdk.base.model.GeneralAgreementInfos;
import com.netease.epay.sdk.base.model.SignAgreementInfo;

import java.util.List;

public class CommonNotesData {

    public String serviceMobile;//客服电话
    public String appDownloadUrl;//app下载地址
    /**
     * Agreement default-check flags are false unless set, so agreements are unchecked by default.
     */
    public boolean defaultChooseSignAgreement;//常用收银台签约协议是否默认勾选
    public String onlineCustomerServiceUrl;//在线客服地址
    public String queryCardGuideUrl;//查询浦发银行银行卡攻略
    public List<SignAgreementInfo> passwdFreePayAgreements;//免密支付协议
    public String helpMainUrl;//帮助中心首页h5地址
    public String sentryURL;//sentryURL
    /**
     * The two OCR switches are separate fields, and each can be on or off independently.
     */
    public boolean isOpenSTOcr;//是否打开商汤的OCR
    public boolean openWbOcr;
    public List<SignAgreementInfo> deductionAggrements;//	array	代扣协议列表
    public boolean defaultChoosePreAuthAgreement;//是否默认勾选授权协议
    public GeneralAgreementInfos generalAgreementInfos;
    public FrontConfigMap frontConfigMap;
}
