/*
 * Holds the request paths for bank-card binding queries and the key names used to pass add-card
 * state between screens, so every caller uses one shared spelling.
 */
package com.netease.epay.sdk.base_card;

public class AddCardConstants {
    public static final String QUERY_ALL_SIGN_BANK_LIST = "query_all_sign_bank_list.htm";
    public static final String QUERY_SUPPORT_GATE_SIGN = "query_support_gate_sign.htm";
    public static final String QUERY_RETENTION_INFO = "query_retention_info.htm";
    public static final String QUERY_IDENTITY_INFO = "query_identity_info.htm";
    public static final String DELETE_RECOMMEND_BANKCARD = "delete_recommend_bankCard.htm";

    /**
     * Key names shared by the code that writes an extra and the code that reads it back.
     */
    public static class Extra {
        public static final String KEY_BIND_FROM = "bindFrom";
        public static final String KEY_FIRST_ENTER = "first_enter";
        public static final String KEY_CURRENT_QUICK_PAY_ID = "current_quick_pay_id";
        public static final String KEY_AUTH_INFO_JSON = "auth_info_json";
        public static final String KEY_BANKS_JSON = "banks_json";
    }

}
