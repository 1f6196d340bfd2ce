/*
 * Lists the business types in two parallel forms. The first is EpayBiz instances built from a
 * numeric code, a second string argument that many entries leave null, and a name string. The
 * second is plain int constants that repeat the codes for callers holding only a number.
 * getUniversalType builds a separate EpayBiz for values outside the fixed list. The two lists do
 * not match one to one: codes 932, 954 and 968 exist only as ints, and two EpayBiz instances share
 * code 952. A code alone therefore does not always identify a single EpayBiz.
 */
package com.netease.epay.sdk.model;

import com.netease.epay.sdk.base.model.EpayBiz;

/**
 * 交易类别的种类
 */
public class BizType {

    // 含义：EpayBiz中的业务类型：快捷支付
    public final static EpayBiz BIZ_Epay = new EpayBiz(1, "order", "epay");

    // 含义：EpayBiz中的业务类型：钱包透传
    public final static EpayBiz BIZ_WALLET = new EpayBiz(-1, null, "wallet");

    // 含义：EpayBiz中的业务类型：充值
    public final static EpayBiz BIZ_DEPOSIT = new EpayBiz(2, "charge", "deposit");

    // 含义：EpayBiz中的业务类型：提现
    public final static EpayBiz BIZ_WITHDRAW = new EpayBiz(3, "withdraw", "withdraw");

    // 含义：EpayBiz中的业务类型：加卡支付 802
    public final static EpayBiz BIZ_ADD_CARD_PAY = new EpayBiz(802, "order", "add_card_pay");

    // 含义：EpayBiz中的业务类型：加卡签约 803
    public final static EpayBiz BIZ_ADD_CARD = new EpayBiz(803, "quickPaySign", "add_card");

    // 含义：EpayBiz中的业务类型：修改wallet密码 901
    public final static EpayBiz BIZ_MODIFY_PWD = new EpayBiz(901, "modifyPwd", "modify_pwd");

    // 含义：EpayBiz中的业务类型：设置wallet密码 902
    public final static EpayBiz BIZ_SET_PWD = new EpayBiz(902, "modifyPwd", "set_pwd");

    // 含义：EpayBiz中的业务类型：忘记wallet密码 903
    public final static EpayBiz BIZ_FORGET_PWD = new EpayBiz(903, "modifyPwd", "forget_pwd");

    // 含义：EpayBiz中的业务类型：关闭一般风险指纹支付 905
    public final static EpayBiz BIZ_CLOSE_GENERAL = new EpayBiz(905, null, "close_general");

    // 含义：EpayBiz中的业务类型：开通高危风险指纹支付(快捷支付开通/已开通) 906
    public final static EpayBiz BIZ_OPEN_FINGERPRINT = new EpayBiz(906, null, "open_fingerprint");

    // 含义：EpayBiz中的业务类型：关闭高危风险指纹支付 907
    public final static EpayBiz BIZ_CLOSE_FINGERPRINT = new EpayBiz(907, null, "close_fingerprint");

    // 含义：EpayBiz中的业务类型：高危风险指纹支付开通状态查询 908
    public final static EpayBiz BIZ_QUERY_FINGERPRINT = new EpayBiz(908, null, "query_fingerprint");

    // 含义：EpayBiz中的业务类型：轻升重 909
    public final static EpayBiz BIZ_UPGRADE_IDENTITY = new EpayBiz(909, "upgrade", "upgrade_identity");

    // 含义：EpayBiz中的业务类型：实名登录 910
    public final static EpayBiz BIZ_IDENTIFY = new EpayBiz(910, "login", "identify");

    // 含义：EpayBiz中的业务类型：登录 911
    public final static EpayBiz BIZ_VERIFY_SHORT_PWD = new EpayBiz(911, null, "verify_short_pwd");

    // 含义：EpayBiz中的业务类型：人脸数据上报 912
    public final static EpayBiz BIZ_VERIFY_FACE = new EpayBiz(912, null, "verify_face");

    // 含义：EpayBiz中的业务类型：RSA证书启用登录 913
    public final static EpayBiz BIZ_RSA_CERTIFICATE = new EpayBiz(913, null, "rsa_certificate");

    // 含义：EpayBiz中的业务类型：长密码验证 917
    public final static EpayBiz BIZ_VERIFY_LONG_PWD = new EpayBiz(917, null, "verify_long_pwd");

    // 含义：EpayBiz中的业务类型：短信验证 918
    public final static EpayBiz BIZ_VERIFY_SMS = new EpayBiz(918, null, "verify_sms");

    // 含义：EpayBiz中的业务类型：指纹验证 919
    public final static EpayBiz BIZ_VERIFY_FINGER = new EpayBiz(919, null, "verify_finger");

    // 含义：EpayBiz中的业务类型：免密免签交易 933
    public final static EpayBiz BIZ_PRE_PAY = new EpayBiz(933, null, "pre_pay");

    // 含义：EpayBiz中的业务类型：二代证实名认证（ConId 940）
    public final static EpayBiz BIZ_CONID = new EpayBiz(940, null, "name_identity");

    // 含义：EpayBiz中的业务类型：代扣支付 941
    public final static EpayBiz BIZ_AUTO_PAY = new EpayBiz(941, "auto_pay", "auto_pay");

    // 含义：EpayBiz中的业务类型：修改签约手机号
    public final static EpayBiz BIZ_MODIFY_PHONE = new EpayBiz(950, null, "modify_phone");

    // 含义：EpayBiz中的业务类型：修改银行卡信息
    public final static EpayBiz BIZ_OPEN_H5 = new EpayBiz(951, null, "open_h5");

    // 含义：EpayBiz中的业务类型：全民付
    public final static EpayBiz BIZ_UNIVERSALPAY = new EpayBiz(952, "order", "universalPay");

    // 含义：EpayBiz中的业务类型：出境游支付
    public final static EpayBiz BIZ_ABROADPAY = new EpayBiz(953, null, "abroadPay");

    // 含义：EpayBiz中的业务类型：电子钱包实名
    public final static EpayBiz BIZ_REALNAME_POPO = new EpayBiz(960, null, "realname_popo");

    // 含义：EpayBiz中的业务类型：根据全民付不同场景定义的业务（预授权）
    public final static EpayBiz BIZ_PREAUTHPAY = new EpayBiz(952, "order", "preAuthPay");

    // 含义：EpayBiz中的业务类型：电子钱包支付
    public final static EpayBiz BIZ_DCEP_PAY = new EpayBiz(961, null, "dcepPay");

    // 含义：EpayBiz中的业务类型：静默支付开通
    public final static EpayBiz BIZ_OPEN_PASSWD_FREE_PAY = new EpayBiz(962, null, "openPasswdFreePay");

    // 含义：EpayBiz中的业务类型：静默支付
    public final static EpayBiz BIZ_PASSWD_FREE_PAY = new EpayBiz(963, "order", "passwdFreePay");

    // 含义：EpayBiz中的业务类型：设置免密免签支付顺序
    public final static EpayBiz BIZ_SET_PASSWD_FREE_PAY_SEQUENCE = new EpayBiz(964, null, "setPasswdFreePaySequence");

    // 含义：EpayBiz中的业务类型：自动续费开通
    public final static EpayBiz BIZ_OPEN_AUTO_RENEWAL = new EpayBiz(965, "order", "openAutoRenewal");

    // 含义：EpayBiz中的业务类型：自动续费支付顺序设置
    public final static EpayBiz BIZ_SET_AUTO_RENEWAL_PAY_SEQUENCE = new EpayBiz(966, null, "setAutoRenewalPaySequence");

    // 含义：EpayBiz中的业务类型：打开余额通账户
    public final static EpayBiz BIZ_OPEN_UP_ACCOUNT = new EpayBiz(967, null, "openUpAccount");

    // 含义： 音乐实名认证
    public final static EpayBiz BIZ_MUSIC_REALNAME = new EpayBiz(969, null, "musicRealName");

    // 含义： 设置静默支付限额
    public final static EpayBiz BIZ_SET_PASSWD_FREE_PAY_LIMIT = new EpayBiz(970, null, "setPasswdFreePayLimit");

    // 含义： 静默开通并支付
    public final static EpayBiz BIZ_PASSWD_FREE_OPEN_AND_PAY = new EpayBiz(971, "order", "passwdFreeOpenAndPay");

    // 含义： 身份证后4位验证
    public final static EpayBiz BIZ_VERIFY_ID_LAST4 = new EpayBiz(972, "login", "verifyIdLast4");

    // 含义： App登录
    public final static EpayBiz BIZ_VERIFY_FOR_APP = new EpayBiz(973, "login", "verify4App");

    // 含义： 跳转微信APP支付
    public final static EpayBiz BIZ_OTHER_PAY_WX = new EpayBiz(974, null, "otherPayWx");

    // 含义： 跳转UPAY支付
    public final static EpayBiz BIZ_OTHER_PAY_UNION = new EpayBiz(975, null, "otherPayUnion");

    // 含义： 内部路由能力，用于外部API跳转到内部指定H5页面的方式
    public final static EpayBiz BIZ_INTERNAL_ROUTE = new EpayBiz(976, null, "internalRoute");

    // 含义： 客户本身定义的类型（泛用类型）
    public static final int TYPE_UNIVERSAL = 999;

    /**
     * Each call creates a new EpayBiz with code 999 and the fixed name universalBiz, passing
     * bizValue as a fourth argument. Two calls with the same value return distinct instances, so
     * reference comparison between them is false and only their contents can be compared.
     */
    public static EpayBiz getUniversalType(String bizValue) {
        return new EpayBiz(TYPE_UNIVERSAL, null, "universalBiz", bizValue);
    }


    /**
     * These ints repeat the codes of the EpayBiz constants above, so a code changed in one list
     * must be changed in the other. TYPE_UNIVERSAL, 999, is declared only among the EpayBiz
     * constants and not here.
     */
    public final static int WALLET = -1;
    public final static int Epay = 1;
    public final static int DEPOSIT = 2;
    public final static int WITHDRAW = 3;
    /**
     * Codes 802 and 803 pair with BIZ_ADD_CARD_PAY and BIZ_ADD_CARD, whose second strings differ:
     * order versus quickPaySign.
     */
    public final static int ADD_CARD_PAY = 802;
    public final static int ADD_CARD = 803;
    /**
     * Codes 901, 902 and 903 all map to EpayBiz entries whose second string is modifyPwd, so only
     * the code or the name tells the three apart.
     */
    public final static int MODIFY_PWD = 901;
    public final static int SET_PWD = 902;
    public final static int FORGET_PWD = 903;
    public final static int CLOSE_GENERAL = 905;
    public final static int OPEN_FINGERPRINT = 906;
    public final static int CLOSE_FINGERPRINT = 907;
    public final static int QUERY_FINGERPRINT = 908;
    public final static int UPGRADE_IDENTITY = 909;
    /**
     * Code 910 shares the second string login with 972 and 973 in their EpayBiz forms.
     */
    public final static int IDENTIFY = 910;
    public final static int VERIFY_SHORT_PWD = 911;
    public final static int VERIFY_FACE = 912;
    public final static int RSA_CERTIFICATE = 913;
    public final static int VERIFY_LONG_PWD = 917;
    public final static int VERIFY_SMS = 918;
    public final static int VERIFY_FINGER = 919;
    /**
     * Code 932 has no EpayBiz counterpart, so it can only be matched as a number.
     */
    public final static int H5ONLINEBANK = 932;
    public final static int PRE_PAY = 933;
    public final static int CONID = 940;
    public final static int AUTO_PAY = 941;
    public final static int MODIFY_PHONE = 950;
    public final static int OPEN_H5 = 951;
    /**
     * Code 952 is used by both BIZ_UNIVERSALPAY and BIZ_PREAUTHPAY, which also share the second
     * string order. Branching on this int cannot separate them; only their name strings,
     * universalPay and preAuthPay, differ.
     */
    public final static int UNIVERSALPAY = 952;
    public final static int ABROADPAY = 953;
    /**
     * Code 954 has no EpayBiz counterpart.
     */
    public final static int POPO_WALLET = 954;
    public final static int REALNAME_POPO= 960;
    public final static int DCEP_PAY = 961;
    public final static int OPEN_PASSWD_FREE_PAY = 962;
    /**
     * Code 963 pairs with BIZ_PASSWD_FREE_PAY, one of the few later codes whose EpayBiz carries
     * order as its second string, along with 965 and 971.
     */
    public final static int PASSWD_FREE_PAY = 963;
    public final static int SET_PASSWD_FREE_PAY_SEQUENCE = 964;
    public final static int OPEN_AUTO_RENEWAL = 965;
    public final static int SET_AUTO_RENEWAL_PAY_SEQUENCE = 966;
    public final static int OPEN_UP_ACCOUNT = 967;
    /**
     * Code 968 has no EpayBiz counterpart and falls between 967 and 969.
     */
    public final static int SCAN_PAY = 968;
    public final static int MUSIC_REALNAME = 969;
    public final static int SET_PASSWD_FREE_PAY_LIMIT = 970;
    public final static int PASSWD_FREE_OPEN_AND_PAY = 971;
    public final static int VERIFY_ID_LAST4 = 972;
    public final static int VERIFY_FOR_APP = 973;
    public final static int OTHER_PAY_WX = 974;
    public final static int OTHER_PAY_UNION = 975;
    /**
     * Code 976 is the highest fixed code here; anything beyond the list goes through
     * getUniversalType with code 999.
     */
    public final static int INTERNAL_ROUTE = 976;
}
