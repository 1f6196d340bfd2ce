/*
 * Plain holder of four public string fields, with no behaviour of its own.
 */
package com.netease.epay.sdk.base.model;

public class AddCardInfo {

    public String paySchemaId;// 绑卡id
    public String attach;// 绑卡返回的标记值
    public String quickPayId;
    public String chargeId;
}
