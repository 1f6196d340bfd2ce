/*
 * Holds shared constants: endpoint page names for wallet requests such as balance, password
 * protection, fingerprint pay and bank cards, fingerprint result codes and message texts, one full
 * page address, and a key string.
 */
package com.netease.epay.sdk;

public class WalletConstants {
    /**
     * These endpoint values hold only a page name with no scheme or host, unlike
     * BALANCE_DETAIL_PAGE below.
     */
    public static final String GET_MARKET_WALLET_BALANCE = "get_market_balance.htm";
    public static final String GET_MERCHANT_WALLET_BALANCE = "get_merchant_wallet_balance.htm";
    public static final String mainUrl = "main.htm";
    public static final String openGenProtectUrl = "open_pwd_protect_status.htm";
    public static final String closeGeneralCardUrl = "shutdown_pwd_protect_status.htm";
    public static final String query_fingerprint_status = "query_fingerprint.htm";
    public static final String closeCurrentFingerprintPay = "close_current_fingerprint_pay.htm";
    public static final String closeFingerprintPay = "close_fingerprint_pay.htm";
    public static final String delBankCardUrl = "delete_card.htm";
    public static final String getUserBankCardList = "get_user_bank_card_list.htm";
    public static final String synQuickPay2RepayCredit = "synQuickPay2RepayCredit.htm";

    public static final String hongbaoInfoUrl = "get_hongbao_info.htm";

    /**
     * The fingerprint codes are negative numbers kept as strings, so they are compared with equals
     * rather than as integers.
     */
    public static final String FAIL_FINGERPRINT_CANCEL = "-108";
    public static final String FAIL_FINGERPRINT_ERROR = "-107";
    /**
     * Fixed message texts for the failed and successful fingerprint outcomes.
     */
    public static final String FAIL_FINGERPRINT_ERROR_STRING = "指纹相关操作失败";
    public static final String SUCCESS_FINGERPRINT_STRING = "指纹相关操作成功";
    /**
     * The only full address here, with scheme and host included.
     */
    public static final String BALANCE_DETAIL_PAGE = "https://wallet-host.example/wap/merchantWallet/balance_detail_page.htm";
    public static final String KEY_VERIFY_PHONE = "verifyPhone";

}
