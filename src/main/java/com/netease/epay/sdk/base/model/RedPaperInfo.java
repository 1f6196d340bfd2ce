package com.netease.epay.sdk.base.model;

import java.util.ArrayList;

/**
 * The red packets of the account.
 */
public class RedPaperInfo {
    public ArrayList<RedPaper> hongbaos;
}
