package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.RedPaperInfo;

/**
 * The order's deductions (red packets).
 */
public class Deduction {
    public RedPaperInfo hongbaoInfo;
}
