package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.RedPaper;
import com.netease.epay.sdk.base_pay.PayData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the discount detail page: one red packet of the order, marked when it is used.
 */
public class DiscountGroupItem {
    public String name;
    public String amount;
    public String deadline;
    public String msg;
    public String tag;
    public boolean isUseable = true;
    public boolean isMark;
    public boolean isMore;
    public boolean hasChild;
    public boolean isNeedExpand;

    /**
     * The order's red packets as rows.
     */
    public static List<DiscountGroupItem> getGroupList() {
        List<DiscountGroupItem> groups = new ArrayList<>();
        if (PayData.deduction == null || PayData.deduction.hongbaoInfo == null || PayData.deduction.hongbaoInfo.hongbaos == null) {
            return groups;
        }
        for (RedPaper paper : PayData.deduction.hongbaoInfo.hongbaos) {
            DiscountGroupItem item = new DiscountGroupItem();
            item.name = "红包";
            item.amount = paper.hongbaoAmount;
            item.deadline = paper.deadline;
            item.msg = paper.msg;
            item.isMark = paper.isMark;
            groups.add(item);
        }
        return groups;
    }

    /**
     * Uses the red packet at the position (only one at a time).
     */
    public static void setDiscountData(int position) {
        if (PayData.deduction == null || PayData.deduction.hongbaoInfo == null || PayData.deduction.hongbaoInfo.hongbaos == null) {
            return;
        }
        List<RedPaper> papers = PayData.deduction.hongbaoInfo.hongbaos;
        for (int i = 0; i < papers.size(); i++) {
            papers.get(i).isMark = i == position;
        }
    }
}
