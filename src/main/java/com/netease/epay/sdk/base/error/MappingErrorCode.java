/*
 * Collects the SDK's client-side failure and tracking codes as string constants, grouped into
 * nested interfaces, one per feature module, so callers write MappingErrorCode.Module.NAME. Every
 * literal code is a six-character string: the FC prefix, two module characters, then two error
 * characters; the WebView helper instead builds web-container codes at run time from an integer.
 * Names such as FAIL_SERVER_RESPONSE_ERROR and FAIL_SDK_ERROR_CODE_01 repeat across modules with
 * different values, so a constant is only unambiguous together with its module.
 * MappingErrorManager looks codes up by exact string, so letter case in these values matters.
 */
package com.netease.epay.sdk.base.error;

/**
 *错误码自定义规则:FCABCD (比如FC0003)
 * FC代表失败的单独标记
 * AB代表模块
 * CD代表模块内部具体错误，在模块内部从00~ff按照顺序递增
 * <p>
 * 备注：Common的属于公共层，不做使用错误码的位置分层。
 */
public interface MappingErrorCode {

    /**
     * Interface fields are implicitly public static final, so this and every code below are
     * compile-time constants; every literal code here starts with these two characters, and the
     * WebView helpers also produce FC-prefixed strings.
     */
    String STD_CODE_PREFIX = "FC";

    /**
     * common
     */
    interface Common {

        /**
         * The common layer uses module characters 00; its error characters run past plain digits,
         * as FC001A to FC001G show, and declaration order does not follow value order.
         */
        String FAIL_USER_ABORT_CODE = "FC0000"; //用户主动退出
        String OCR_ERROR_RETRY = "FC001G"; //ocr识别成功，但未达到自动识别标准要求

        /**
         * Generates codes in three families from an integer instead of fixed strings: FCW0 for
         * resource-loading errors, FCW1 for HTTP errors and FCW2 for SSL errors. As a class nested
         * in an interface it is implicitly public and static, called as
         * MappingErrorCode.Common.WebView.webHttpError(404).
         */
        class WebView {

            public static String webResourceError(int code) {
                // %02d pads to at least two digits and never truncates: code -2 gives FCW002, -12
                // gives FCW012, and a three-digit value yields a seven-character code.
                // Math.abs(Integer.MIN_VALUE) stays negative, so that one input keeps its minus
                // sign.
                return String.format("FCW0%02d", Math.abs(code));
            }

            public static String webHttpError(int code) {
                // Unlike webResourceError the value is not made positive first: status 404 gives
                // FCW1404, 5 gives FCW105, and -5 gives FCW1-5.
                return String.format("FCW1%02d", code);
            }

            public static String sslError(int errType) {
                // Same padding as above: errType 3 gives FCW203.
                return String.format("FCW2%02d", errType);
            }

        }

        String FAIL_NETWORK_ERROR = "FC0002"; //网络异常
        String FAIL_NETWORK_HTTP_ERROR = "FC0003"; //网络异常，请求失败
        String FAIL_SERVER_RESPONSE_ERROR = "FC0004"; //服务器响应错误
        String FAIL_ERROR_CODE = "FC0008"; //服务端业务错误  代表该错误属于业务型的错误，是Epay服务端对我们客户的错误提示，属于交易失败类的型号 eg:卡过期、卡被盗、密码错误等类型等错误 客户端需要把error返回给用户
        String FAIL_ERROR_SERVER_SIGN = "FC0006"; //服务器签名错误
        String FAIL_NETWORK_ERROR_SEC_CHANNEL = "FC0011"; // 服务端端安全通道错误 结合addParamSign业务
        String CRASH_ERROR_CODE = "FC0010"; //网易支付sdk崩溃

        String APP_CRASH_ERROR_CODE = "FC0019"; //网易支付sdk挂了的all catch 异常（实验性）

        /**
         * The TRACK_ constants from here share the common 00 range with the failure codes, so a
         * code's prefix alone does not tell an event from a failure.
         */
        String TRACK_PROGRESS_LOADING = "FC0012"; //页面progressloading换件  非失败，进行时

        String TRACK_COMMON_EXCEPTION = "FC0013"; //通用异常层级上报

        String TRACK_START_UP_SPEED = "FC0014"; //网易支付sdk开始启动时间
        String TRACK_EPAY_ERROR_INFO = "FC0015"; //网易支付errorInfo

        String TRACK_EPAY_LAUNCH_COUNT = "FC0016";//网易支付每次开始launch启动唯一标识，doPay

        // 取设备指纹
        String TRACK_DEVICE_FINGERPRINT = "FC0017";

        String TRACK_EPAY_HYBRID_RESULT = "FC0018";//网易支付混合开发支付结果

        /**
         * FC001A to FC001F continue the range after FC0019 using uppercase letters in the last
         * place.
         */
        String TRACK_H5_WHITE_SCREEN = "FC001A";//一网下单白屏事件

        String TRACK_SILENT_ERROR_01 = "FC001B";//网页上报下载webview资源失败
        String TRACK_SILENT_ERROR_02 = "FC001C";//网页解析资源，导致webview卡死
        String TRACK_SILENT_ERROR_03 = "FC001D";//webview加载倒计时超过25s
        String TRACK_SILENT_ERROR_04 = "FC001E";//webview访问码消耗时间
        String TRACK_SILENT_ERROR_05 = "FC001F";//新容器访问码效果监测

    }

    /**
     * basepay
     */
    interface BasePay {

    }

    /**
     * base
     */
    interface Base {
        /**
         * The duplicate-call case gets its own code in Base, H5Router, Pay, Psw, Wallet, Popo,
         * AutoRenewal and Verify4App, so the reported value tells which module caught it.
         */
        String FAIL_SDK_ERROR_CODE = "FC0302"; //点击按钮过快导致接口连续两次
        String FAIL_SDK_WEBVIEW_EXIT_ERROR_CODE = "FC0303"; //H5页面没有查到参数
        String FAIL_SDK_WEBVIEW_SET_BACKGROUND_ERROR_CODE = "FC0304"; //H5设置背景出错
    }

    /**
     * 跨境支付
     */
    interface AbroadPay {
        String FAIL_ERROR_PARAM01 = "FC0202"; //入参有误
        String FAIL_ERROR_PARAM02 = "FC0203"; //serverControl有误
    }

    /**
     * face
     */
    interface Face {
        /**
         * Face uses module characters 01; FC0101 to FC0106 cover the general face and permission
         * failures, and the FAIL_WBFACE_ block follows.
         */
        String UNKNOWN = "FC0101"; //未知错误
        String FAIL_ERROR_PERMISSIONS = "FC0102";//无法获取相机权限
        String FAIL_SDK_ERROR_CODE_01 = "FC0103"; //用户身份表单提交异常
        String FAIL_SDK_ERROR_CODE_02 = "FC0104"; //用户身份表单提交失败
        String FAIL_BANK_CARD_ERROR_PERMISSIONS = "FC0105";//无法获取身份证拍照权限
        String FAIL_SDK_ERROR_CODE_03 = "FC0106"; //ocr活体上传失败

        /**
         * The number in each FAIL_WBFACE_ name does not appear in its value; values are assigned
         * in declaration order from FC01a0, so going from that number to a code needs this table.
         * The letters are lowercase, so an uppercase spelling would not match in an exact
         * comparison.
         */
        String FAIL_WBFACE_INIT = "FC01a0";
        String FAIL_WBFACE_NO_PERMISSION_CAMERA = "FC01a1";
        String FAIL_WBFACE_11000 = "FC01a2";
        String FAIL_WBFACE_11001 = "FC01a3";
        String FAIL_WBFACE_11002 = "FC01a4";
        String FAIL_WBFACE_11003 = "FC01a5";
        String FAIL_WBFACE_11004 = "FC01a6";
        String FAIL_WBFACE_11005 = "FC01a7";
        String FAIL_WBFACE_11006 = "FC01a8";
        String FAIL_WBFACE_11007 = "FC01a9";
        /**
         * After FC01a9 the next value is FC01b0, and FC01b9 is followed by FC01c0, so within each
         * letter the last character runs only 0 to 9.
         */
        String FAIL_WBFACE_21100 = "FC01b0";
        String FAIL_WBFACE_21200 = "FC01b1";
        String FAIL_WBFACE_31100 = "FC01b2";
        String FAIL_WBFACE_31200 = "FC01b3";
        String FAIL_WBFACE_41001 = "FC01b4";
        String FAIL_WBFACE_41002 = "FC01b5";
        String FAIL_WBFACE_41003 = "FC01b6";
        String FAIL_WBFACE_41004 = "FC01b7";
        String FAIL_WBFACE_41005 = "FC01b8";
        String FAIL_WBFACE_41006 = "FC01b9";
        String FAIL_WBFACE_41007 = "FC01c0";
        String FAIL_WBFACE_41008 = "FC01c1";
        String FAIL_WBFACE_41009 = "FC01c2";
        String FAIL_WBFACE_41010 = "FC01c3";
        String FAIL_WBFACE_41011 = "FC01c4";
        String FAIL_WBFACE_41012 = "FC01c5";
        String FAIL_WBFACE_51100 = "FC01c6";
        String FAIL_WBFACE_51200 = "FC01c7";
        /**
         * FC01d8 and FC01d9 stand apart from the c-series above; no values between FC01c7 and
         * FC01d8 are declared in this interface.
         */
        String FAIL_WBFACE_H5 = "FC01d8";
        String FAIL_H5C_DEGRADED = "FC01d9";
    }

    /**
     * autopay
     */
    interface Autopay {
        String FAIL_ERROR_PROTOCOL_INVALID = "FC0702"; //协议号无效
        String FAIL_ERROR_PROTOCOL_SIGNED = "FC0703"; //该用户已签约协议号
        String FAIL_ERROR_PROTOCOL_CLOSED = "FC0704"; //协议号已经解约
        String FAIL_ERROR_PROTOCOL_EXPIRED = "FC0705"; //协议已经过期
        /**
         * FAIL_SERVER_RESPONSE_ERROR also exists in Common, H5Router, Pay, Psw, Sdk and
         * SwitchAccount with distinct values; which code is sent depends entirely on the interface
         * it is read through.
         */
        String FAIL_SERVER_RESPONSE_ERROR = "FC0706"; //服务器返回码FC0504或者errorcode都不对
    }

    /**
     * darksupport
     */
    interface DarkSupport {

    }

    /**
     * h5router
     */
    interface H5Router {
        String FAIL_SERVER_RESPONSE_ERROR = "FC0902"; //返回数据有误
        String FAIL_SDK_ERROR_CODE = "FC0903"; //点击按钮过快导致接口连续两次
        String FAIL_ERROR_PARAM = "FC0904"; //入参有误
    }

    /**
     * pay
     */
    interface Pay {
        /**
         * Pay uses module characters 10 for its codes up to FC1008, except FAIL_SDK_ERROR_CODE_05
         * below.
         */
        String FAIL_SDK_ERROR_CODE_01 = "FC1002"; //开通web交易失败
        String FAIL_SDK_ERROR_CODE_02 = "FC1003"; //Intent noneResultAlreadyShow 异常
        String FAIL_SERVER_RESPONSE_ERROR = "FC1004"; //支付结果中获取不到后端返回的code
        String FAIL_SDK_ERROR_CODE_03 = "FC1005"; //支付结果，错误code非后端返回
        String FAIL_SDK_ERROR_CODE_04 = "FC1006"; //点击按钮过快导致接口连续两次
        /**
         * This value lies in the 18 range and is the same string as
         * UniversalPay.FAIL_ERROR_PARAM11, so a mapping entry keyed on FC1811 applies to both
         * constants.
         */
        String FAIL_SDK_ERROR_CODE_05 = "FC1811"; //支付结果错误码二次转化：当用户手动验证6-888/无短信权限，如果输入错误超过5次，后端返回6-90202异常，包装为code为FC1811的异常
        String FAIL_SDK_ERROR_CODE_06 = "FC1007"; //跳转退换卡页面失败
        String FAIL_SDK_ERROR_CODE_07 = "FC1008"; //点击忘记密码找回密码

    }

    /**
     * 预支付层
     */
    interface Prepay {

    }

    /**
     * 风控
     */
    interface Risk {
        String FAIL_SDK_ERROR_CODE_01 = "FC1301"; //样例
    }

    /**
     * psw
     */
    interface Psw {
        /**
         * Psw declares FC1203 and FC1204 before FC1202; only the values, not their order, identify
         * each error.
         */
        String FAIL_SERVER_RESPONSE_ERROR = "FC1203"; //服务器返回码FC0004或者errorcode都不对
        String FAIL_SDK_ERROR_CODE = "FC1204"; //点击按钮过快导致接口连续两次
        String FAIL_PSW_ERROR_LOCK = "FC1202"; //密码被锁定
    }

    /**
     * rsa
     */
    interface Rsa {
        String FAIL_SDK_ERROR_CODE_01 = "FC1402"; //样例
        String FAIL_SDK_ERROR_CODE_02 = "FC1403"; //RsaUtil encrypt exception
        String FAIL_SDK_ERROR_CODE_03 = "FC1404"; //MakeUtil encryptPsw exception
        /**
         * The A-series counts down from FC14AB to FC14A1 in declaration order and uses uppercase
         * letters, unlike the lowercase series in Face and SwitchAccount.
         */
        String FAIL_SDK_ERROR_CODE_AB = "FC14AB";//RSA算法公钥页面出错
        String FAIL_SDK_ERROR_CODE_AA = "FC14AA";//64位解码出错
        String FAIL_SDK_ERROR_CODE_A9 = "FC14A9";//byte数组转换成字符串出错
        String FAIL_SDK_ERROR_CODE_A8 = "FC14A8";//数字[流]签名出错
        String FAIL_SDK_ERROR_CODE_A7 = "FC14A7";//编码出错
        String FAIL_SDK_ERROR_CODE_A6 = "FC14A6";//从证书中获取公钥
        String FAIL_SDK_ERROR_CODE_A5 = "FC14A5";//生成证书工厂
        String FAIL_SDK_ERROR_CODE_A4 = "FC14A4";//签名生成签名对象
        String FAIL_SDK_ERROR_CODE_A3 = "FC14A3";//解码得到私钥时出错
        String FAIL_SDK_ERROR_CODE_A2 = "FC14A2";//RSA 私钥加密算法出错
        String FAIL_SDK_ERROR_CODE_A1 = "FC14A1";//RSA 公钥加密算法出错
    }

    /**
     * sdk
     */
    interface Sdk {
        /**
         * Sdk takes module characters 15, between Rsa at 14 and SwitchAccount at 16.
         */
        String FAIL_SERVER_RESPONSE_ERROR = "FC1502"; //服务器返回码FC0004或者errorcode都不对
        String FAIL_ERROR_PARAM = "FC1503";//url出错或者token出错
    }

    /**
     * URS-Login
     */
    interface SwitchAccount {

        //服务端响应的错误
        String FAIL_SERVER_RESPONSE_ERROR = "FC1602";

        //入参有误
        String FAIL_ERROR_PARAM = "FC1603";

        //URS-LOGIN 响应码400
        String FAIL_URS_Login_400 = "FC1604";

        //URS-LOGIN 响应码401
        String FAIL_URS_Login_401 = "FC1605";

        //URS-LOGIN 响应码402
        String FAIL_URS_Login_402 = "FC1606";

        //URS-LOGIN 响应码412
        String FAIL_URS_Login_412 = "FC1607";

        //URS-LOGIN 响应码412--414
        String FAIL_URS_Login_412414 = "FC1630";

        //URS-LOGIN 响应码412--415
        String FAIL_URS_Login_412415 = "FC1631";

        //URS-LOGIN 响应码412--417
        String FAIL_URS_Login_412417 = "FC1632";

        //URS-LOGIN 响应码413
        String FAIL_URS_Login_413 = "FC1608";

        //URS-LOGIN 响应码414
        String FAIL_URS_Login_414 = "FC1609";

        //URS-LOGIN 响应码415
        String FAIL_URS_Login_415 = "FC1610";

        //URS-LOGIN 响应码416
        String FAIL_URS_Login_416 = "FC1611";

        //URS-LOGIN 响应码417
        String FAIL_URS_Login_417 = "FC1612";

        //URS-LOGIN 响应码418
        String FAIL_URS_Login_418 = "FC1613";

        //URS-LOGIN 响应码419
        String FAIL_URS_Login_419 = "FC1614";

        //URS-LOGIN 响应码420
        String FAIL_URS_Login_420 = "FC1615";

        //URS-LOGIN 响应码422
        String FAIL_URS_Login_422 = "FC1616";

        //URS-LOGIN 响应码423
        String FAIL_URS_Login_423 = "FC1617";

        //URS-LOGIN 响应码427
        String FAIL_URS_Login_427 = "FC1618";

        //URS-LOGIN 响应码460
        String FAIL_URS_Login_460 = "FC1619";

        //URS-LOGIN 响应码460--416
        String FAIL_URS_Login_460416 = "FC1633";

        //URS-LOGIN 响应码460--417
        String FAIL_URS_Login_460417 = "FC1634";

        //URS-LOGIN 响应码460--418
        String FAIL_URS_Login_460418 = "FC1635";

        //URS-LOGIN 响应码460--419
        String FAIL_URS_Login_460419 = "FC1636";

        //URS-LOGIN 响应码500
        String FAIL_URS_Login_500 = "FC1620";

        //URS-LOGIN 响应码503
        String FAIL_URS_Login_503 = "FC1621";

        //URS-LOGIN 响应码601
        String FAIL_URS_Login_601 = "FC1622";

        //URS-LOGIN 响应码602
        String FAIL_URS_Login_602 = "FC1623";

        //URS-LOGIN 响应码605
        String FAIL_URS_Login_605 = "FC1624";

        //URS-LOGIN 响应码609
        String FAIL_URS_Login_609 = "FC1625";

        //URS-LOGIN 响应码635
        String FAIL_URS_Login_635 = "FC1626";

        //URS-LOGIN 响应码4301
        String FAIL_URS_Login_4301 = "FC1627";

        //URS-LOGIN 响应码4302
        String FAIL_URS_Login_4302 = "FC1628";

        //URS-LOGIN 响应码4401
        String FAIL_URS_Login_4401 = "FC1629";

        //URS-LOGIN网络问题
        String FAIL_ERROR_CODE_01 = "FC16a0";//客户端到服务器问题

        /**
         * SwitchAccount takes 16: the URS-LOGIN response-code constants above use FC1604 to
         * FC1636, with the compound codes at FC1630 to FC1636 after FC1629; this network pair uses
         * lowercase FC16a0 and FC16a1, and the account-conflict codes below resume at FC1638.
         */
        String FAIL_ERROR_CODE_02 = "FC16a1";//服务器到URS问题

        String FAIL_ERROR_CODE_04 = "FC1638";//已有相同的手机号、邮箱、账号

        String FAIL_ERROR_CODE_05 = "FC1639";// 已绑定，解绑后可用

        String FAIL_ERROR_CODE_06 = "FC1640";// 存在多条记录

    }

    /**
     * 传输
     */
    interface Transport {
        /**
         * Transport takes module characters 17.
         */
        String FAIL_SDK_ERROR_CODE = "FC1702"; //传输属性类型没有找到，比如PARAM
    }

    /**
     * universalpay
     */
    interface UniversalPay {
        String FAIL_ERROR_PARAM01 = "FC1802"; //入参有误
        String FAIL_ERROR_PARAM02 = "FC1803"; //解析支付结果有误
        String FAIL_ERROR_PARAM03 = "FC1804"; //payExtendInfo字段有误
        /**
         * Same value as Pay.FAIL_SDK_ERROR_CODE_05; FC1812 below sits next to it in the same 18
         * range.
         */
        String FAIL_ERROR_PARAM11 = "FC1811"; //支付结果错误码6-888异常
        String FAIL_ERROR_PARAM12 = "FC1812"; //支付结果错误码超限6-88804
    }

    /**
     * wallet
     */
    interface Wallet {
        String FAIL_SDK_ERROR_CODE_01 = "FC1902"; //服务器返回码FC0004
        String FAIL_SDK_ERROR_CODE_02 = "FC1903"; //点击按钮过快导致接口连续两次
        String FAIL_ERROR_PARAM_01 = "FC1904"; //页面扫描二维码回传的job异常
        String FAIL_ERROR_PARAM_02 = "FC1905"; //页面扫描二维码回传的errorcode异常
        /**
         * Name suffixes here do not follow the values: _01 is FC1902 while _06 is FC1906.
         */
        String FAIL_SDK_ERROR_CODE_06 = "FC1906"; //高危站点
    }

    /**
     * popo
     */
    interface Popo {
        String FAIL_SDK_ERROR_CODE_01 = "FC2002"; //点击按钮过快导致接口连续两次
        String FAIL_SDK_ERROR_CODE_02 = "FC2003";//短信网关调用
        String FAIL_ERROR_PARAM_01 = "FC2004"; //页面回传的errorcode异常
    }

    /**
     * dcep
     */
    interface Dcep {
        String FAIL_SDK_DCEP_NOT_INSTALLED = "FC2101"; //取消安装数币app
        String FAIL_SDK_DCEP_OPENING = "FC2102"; //数币开卡过程取消
    }

    /**
     * passwdfreepay
     */
    interface PasswdFreePay {
        String FAIL_SDK_ERROR_CODE_01 = "FC2201"; //请求服务器出错
        String FAIL_SDK_ERROR_CODE_02 = "FC2202"; //解析Aid失败
        String FAIL_SDK_ERROR_CODE_03 = "FC2203"; //解析未达限额失败
        String FAIL_SDK_ERROR_CODE_04 = "FC2204"; //解析超过限额失败
        String FAIL_SDK_ERROR_CODE_05 = "FC2205"; //解析超限次失败
        String FAIL_SDK_ERROR_CODE_06 = "FC2206"; //不支持该支付方式
        String FAIL_SDK_ERROR_CODE_07 = "FC2207"; //免密支付宝，errorInfo解析失败
        String FAIL_SDK_ERROR_CODE_08 = "FC2208"; //免密微信
        /**
         * The last two PasswdFreePay codes use uppercase letters, A1 and A2, after the numeric
         * FC2201 to FC2208.
         */
        String FAIL_SDK_ERROR_CODE_FC22A1 = "FC22A1"; //开户失败
        String FAIL_SDK_ERROR_CODE_FC22A2 = "FC22A2"; //修改限额失败
    }

    /**
     * autorenewal
     */
    interface AutoRenewal {
        /**
         * AutoRenewal takes 23 and numbers its codes FC2301 to FC2308 in declaration order.
         */
        String FAIL_SDK_ERROR_CODE_01 = "FC2301"; //访问itransact失败
        String FAIL_SDK_ERROR_CODE_02 = "FC2302"; //点击按钮过快导致接口连续两次
        String FAIL_SDK_ERROR_CODE_03 = "FC2303"; //itransact返回code不合法
        String FAIL_SDK_ERROR_CODE_04 = "FC2304"; //解约类型，不能找到对应的handler
        String FAIL_SDK_ERROR_CODE_05 = "FC2305"; //退款退货中的errorInfo解析失败
        String FAIL_SDK_ERROR_CODE_06 = "FC2306"; //退款退货handler不能找到code及对应handler
        String FAIL_SDK_ERROR_CODE_07 = "FC2307"; //窗口顺序构造:窗口不存在
        String FAIL_SDK_ERROR_CODE_08 = "FC2308"; //手机号有误
    }

    /**
     * openupaccount
     */
    interface OpenUpAccount {
        String FAIL_SDK_ERROR_CODE_01 = "FC2401"; //支付过程中开卡、修改限额
    }

    /**
     * musicrealname
     */
    interface MusicRealName {
        String FAIL_SDK_ERROR_CODE_01 = "FC2501"; //样例
        String FAIL_SDK_ERROR_CODE_02 = "FC2502"; //被迫取消
        String FAIL_SDK_ERROR_CODE_03 = "FC2503"; //人脸认证 error
    }

    /**
     * verify4APP
     */
    interface Verify4App {
        String FAIL_SDK_ERROR_CODE_01 = "FC2601"; //身份证规则
        String FAIL_SDK_ERROR_CODE_02 = "FC2602"; //订单状态不合法
        String FAIL_SDK_ERROR_CODE_03 = "FC2603"; //点击按钮过快导致接口连续两次
        String FAIL_SDK_ERROR_CODE_04 = "FC2604"; //请求itransact
        String FAIL_SDK_ERROR_CODE_05 = "FC2605"; //body为空
    }

    /**
     * h5c
     */
    interface H5C {
        /**
         * H5C holds one code at 27; Face.FAIL_H5C_DEGRADED is a separate code in the 01 range.
         */
        String FAIL_SDK_ERROR_CODE_01 = "FC2701"; //结果返回码异常
    }

    /**
     * otherpay
     */
    interface OtherPay {
        String FAIL_SDK_ERROR_CODE_01 = "FC2801"; //SmartPay
        String FAIL_SDK_ERROR_CODE_02 = "FC2802"; //试用账户功能没开启

    }

    /**
     * ocr
     */
    interface Ocr {
        /**
         * Ocr takes 29, while Common.OCR_ERROR_RETRY (FC001G) sits in the common range, so the two
         * OCR-related codes carry different module characters.
         */
        String FAIL_SDK_ERROR_CODE_01 = "FC2901"; //OCR
    }

    /**
     * hostchecker
     */
    interface HostChecker {
        /**
         * HostChecker takes module characters 88, well above the other modules, and numbers FC8801
         * to FC8812 in declaration order.
         */
        String FAIL_SDK_ERROR_CODE_01 = "FC8801";

        String FAIL_SDK_ERROR_CODE_02 = "FC8802";//扫描二维码错误

        String FAIL_SDK_ERROR_CODE_03 = "FC8803";//防重提

        String FAIL_SDK_ERROR_CODE_04 = "FC8804";//支持二维码

        String FAIL_SDK_ERROR_CODE_05 = "FC8805";//支付主机错误

        String FAIL_SDK_ERROR_CODE_06 = "FC8806";//网易高铁业务校验错误

        String FAIL_SDK_ERROR_CODE_07 = "FC8807";//收银台校验错误

        String FAIL_SDK_ERROR_CODE_08 = "FC8808";//手机端网页网易支付sdk第一场景

        String FAIL_SDK_ERROR_CODE_09 = "FC8809";//手机端网页网易支付sdk第二场景

        String FAIL_SDK_ERROR_CODE_10 = "FC8810";//手机端网页网易支付sdk第三场景

        String FAIL_SDK_ERROR_CODE_11 = "FC8811";//国际信用卡h5c跳转短信认证

        String FAIL_SDK_ERROR_CODE_12 = "FC8812";//证件校验错误

    }


}
