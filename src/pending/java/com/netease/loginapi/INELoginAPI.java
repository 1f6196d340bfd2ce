/*
 * Public contract of the account SDK: numeric result codes, third-party platform ids, UI intent
 * ids and the operations for app init, QR verification, SMS codes, password and one-pass login,
 * tokens, tickets, registration and error handling. Result constants come in success/error pairs,
 * with success values in the 100s and error values in the 400s. Codes 501–505 cover network
 * failures and the device-id, device-info-upload and token-check paths, whose success codes are
 * 141, 142 and 143. Most operations return an int.
 */
package com.netease.loginapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.vo.AuthAccessToken;
import com.netease.loginapi.expose.vo.EmailUserRegInfo;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.MobileRegisterInfo;
import com.netease.loginapi.expose.vo.MobileSecureCenterUrlConfig;
import com.netease.loginapi.expose.vo.MobileUserRegInfo;
import com.netease.loginapi.expose.vo.URSCaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

/**
 * 帐号SDK接口
 */
public interface INELoginAPI  {

	/**
	 * The two network codes, 501 and 502, have no success counterpart.
	 */
	public static final int NO_NETWORK_ERROR = 501;
	public static final int NETWORK_EXCEPTION_ERROR = 502;

	public static final int DEVICE_ID_SUCCESS_ERROR = 503;
	public static final int DEVICE_INFO_UPLOAD_ERROR = 504;
	public static final int TOKEN_CHECK_ERROR = 505;
	public static final int TOKEN_CHECK_SUCCESS = 143;
	public static final int DEVICE_INFO_UPLOAD_SUCCESS = 142;
	public static final int DEVICE_ID_SUCCESS = 141;

	
	/**
	 * From 101/401 through 124/424, each error code equals its success code plus 300. From 125 on
	 * the gap is 303 (125/428, 133/436, 140/443), so an error value cannot be derived from its
	 * success value by one fixed rule.
	 */
	public static final int HANDLER_REQUEST_INIT_APP_SUCCESS = 101;
	public static final int HANDLER_REQUEST_INIT_APP_ERROR = 401;
	
	public static final int HANDLER_REQUEST_SMS_CODE_SUCCESS = 102;
	public static final int HANDLER_REQUEST_SMS_CODE_ERROR = 402;
	
	public static final int HANDLER_REQUEST_SMS_LOGIN_SUCCESS = 103;
	public static final int HANDLER_REQUEST_SMS_LOGIN_ERROR = 403;
	
	public static final int HANDLER_REQUEST_SET_PASSWD_SUCCESS = 104;
	public static final int HANDLER_REQUEST_SET_PASSWD_ERROR = 404;
	
	public static final int MOBILE_VERTIFY_TOKEN_SUCCESS = 117;
	public static final int MOBILE_VERTIFY_TOKEN_ERROR = 417;
	
	public static final int HANDLER_REQUEST_CHANGE_PASSWD_SUCCESS = 105;
	public static final int HANDLER_REQUEST_CHANGE_PASSWD_ERROR = 405;
	
	public static final int HANDLER_REQUEST_URS_LOGIN_SUCCESS = 106;
	public static final int HANDLER_REQUEST_URS_LOGIN_ERROR = 406;
	
	public static final int HANDLER_REQUEST_CHECK_TOKEN_SUCCESS = 107;
	public static final int HANDLER_REQUEST_CHECK_TOKEN_ERROR = 407;
	
	public static final int HANDLER_REQUEST_LOGOUT_SUCCESS = 108;
	public static final int HANDLER_REQUEST_LOGOUT_ERROR = 408;
	
	public static final int HANDLER_REQUEST_TICKETS_SUCCESS = 109;
	public static final int HANDLER_REQUEST_TICKETS_ERROR = 409;
	
	public static final int HANDLER_REQUEST_EXCHANGE_TOKEN_SUCCESS = 110;
	public static final int HANDLER_REQUEST_EXCHANGE_TOKEN_ERROR = 410;

	public static final int HANDLER_REQUEST_UPDATE_TOKEN_SUCCESS = 111;
	public static final int HANDLER_REQUEST_UPDATE_TOKEN_ERROR = 411;

	public static final int HANDLER_REQUEST_MOB_PWD_LOGIN_SUCCESS = 112;
	public static final int HANDLER_REQUEST_MOB_PWD_LOGIN_ERROR = 412;

	public static final int HANDLER_REQUEST_OAUTH_LOGIN_SUCCESS = 113;
	public static final int HANDLER_REQUEST_OAUTH_LOGIN_ERROR = 413;

	public static final int SMS_CODE_AQUIRE_SUCCESS = 114;
	public static final int SMS_CODE_AQUIRE_ERROR = 414;

	public static final int SMS_CODE_VERTIFY_SUCCESS = 115;
	public static final int SMS_CODE_VERTIFY_ERROR = 415;

	public static final int MOBILE_LOGIN_SUCCESS = 116;
	public static final int MOBILE_LOGIN_ERROR = 416;
	
	public static final int AUTH_WX_SUCCESS = 120;
	public static final int AUTH_WX_ERROR = 420;

	/**
	 * Its success value, 133, comes after 132, but its error value, 436, comes after 435, which is
	 * why this pair sits out of numeric order among the constants above.
	 */
	public static final int AUTH_QQ_UNIONID_SUCCESS = 133;
	public static final int AUTH_QQ_UNIONID_ERROR = 436;

	public static final int AUTH_ALIPAY_V2_SUCCESS = 134;
	public static final int AUTH_ALIPAY_V2_ERROR = 437;
	public static final int EXCHANGE_TOKEN_SUCCESS = 135;
	public static final int EXCHANGE_TOKEN_ERROR = 438;

	public static final int AUTH_QQ_SUCCESS = 121;
	public static final int AUTH_QQ_ERROR = 421;

	public static final int AUTH_SINAWB_SUCCESS = 122;
	public static final int AUTH_SINAWB_ERROR = 422;

	public static final int AUTH_ALIPAY_SUCCESS = 123;
	public static final int AUTH_ALIPAY_ERROR = 423;

	public static final int AQUIRE_WEB_TICKET_SUCCESS = 124;
	public static final int AQUIRE_WEB_TICKET_ERROR = 424;

	public static final int SMS_CODE_FOR_MOBILE_REGISTER_SUCCESS = 125;
	public static final int SMS_CODE_FOR_MOBILE_REGISTER_ERROR = 428;
	public static final int MOBILE_REGISTER_SUCCESS = 126;
	public static final int MOBILE_REGISTER_ERROR = 429;

	public static final int SMS_CODE_FOR_REGISTER_EMAIL_USER_SUCCESS = 127;
	public static final int SMS_CODE_FOR_REGISTER_EMAIL_USER_ERROR = 430;

	public static final int SMS_CODE_FOR_REGISTER_MOBILE_MAIL_USER_SUCCESS = 128;
	public static final int SMS_CODE_FOR_REGISTER_MOBILE_MAIL_USER_ERROR = 431;

	public static final int QUERY_EMAIL_USER_EXIST_SUCCESS = 129;
	public static final int QUERY_EMAIL_USER_EXIST_ERROR = 432;

	public static final int QUERY_MOBILE_MAIL_USER_EXIST_SUCCESS = 130;
	public static final int QUERY_MOBILE_MAIL_USER_EXIST_ERROR = 433;

	public static final int REGISTER_EMAIL_USER_SUCCESS = 131;
	public static final int REGISTER_EMAIL_USER_ERROR = 434;

	public static final int REGISTER_MOBILE_MAIL_USER_SUCCESS = 132;
	public static final int REGISTER_MOBILE_MAIL_USER_ERROR = 435;

	// 发送二次校验的验证码
	public static final int SEND_SECOND_CHECK_VERIFY_CODE_SUCCESS = 139;
	public static final int SEND_SECOND_CHECK_VERIFY_CODE_ERROR = 442;

	public static final int CONFIRM_SECOND_CHECK_SUCCESS = 140;
    public static final int CONFIRM_SECOND_CHECK_ERROR = 443;

    /*
     * 尝试获取手机号
     */
    
	public static  final   int TRY_GET_PHONE_NUMBER_SUCCESS = 138;
	public static final int TRY_GET_PHONE_NUMBER_ERROR = 441;
	
	/**
	 * 获取九网通URL 
	 */
	public static final int GET_MASC_URL_SUCCESS = 137;
	public static final int GET_MASC_URL_ERROR = 440;

	/**
	 * Platform ids are small integers with gaps (6 and 12 are unused). ALIPAY_V2_LOGIN is 103, the
	 * same number as HANDLER_REQUEST_SMS_LOGIN_SUCCESS, so platform ids and result codes must not
	 * be switched on together.
	 */
	public static final int ALIPAY_FAST_LOGIN = 0;

	/**
	 * 支付宝V2
	 */
	public static final int ALIPAY_V2_LOGIN = 103;

	public static final int TENCENT_QQ = 1;
	public static final int RENREN = 2;
	public static final int SINA_WEIBO = 3;
	public static final int TENCENT_WEIBO = 4;
	public static final int QIHU360 = 5;
	public static final int DOUBAN = 7;
	public static final int NETEASE_YIXIN = 8;
	/**
	 * 易信, 与关注帐号无关
	 */
	public static final int NETEASE_YIXIN_PUBLIC  = 9;
	public static final int TONGCHENG58  = 10;
	public static final int HAIHANG  = 11;
	public static final int TENCENT_WECHAT =13;
	public static final int SHUNWANG  = 14;
	public static final int YOUKU  = 15;
	/**
	 * Q拍
	 */
	public static final int QPAI = 16;
	/**
	 * QQ_UNIONID is 29, far above the otherwise consecutive ids 1–16.
	 */
	public static final int QQ_UNIONID = 29;

	/**
	 * 启动验证界面
	 */
	public static final int INTENT_MOBILE_LOGIN = 0x01;
	/**
	 * 启动验证界面
	 */
	public static final int INTENT_MOBILE_REGISTER = 0x02;

	/**
	 * 注册邮箱账户界面
	 */
	public static final int INTENT_REGISTER_EMAIL_USER = 0x08;

	public void initDeviceId(String utid);

	public int requestInitMobApp();

	@Deprecated
	public int requestInitMobAppOld();

	//二维码登陆
	public int qrVerify(String qrId);

	public int qrVerifyForMail(String qrId);

	/**
	 * 第三方平台使用AppKey+AppSecret 申请扫码授权
	 * @param appKey 第三方appId
	 * @param appToken 第三方AppSecret
	 */
	public int qrAuthVerify(String appKey,String appToken);

	public int qrAuthVerifyForMail(String appKey, String appToken);

    public void onePassTicketLogin(String value, LoginOptions options);

	public void getOnePassLoginTicket(String tokenType, String token, String email, String tkey);

	/**
	 * Takes both an errorCode and an innerErrorCode together with an already processed message,
	 * the URSAPI call that failed and a caller tag, and returns a String.
	 */
	public String processAllError(Activity activity, URSAPI urs, int errorCode, int innerErrorCode, String processedErrorMsg,
			Object tag);


	/**
	 * Deprecated along with removeHandler; both take an android.os.Handler.
	 */
	@Deprecated
	public void registerHandler(Handler handler);

	@Deprecated
	public void removeHandler(Handler handler);
	
	public Context getApplicationContext();
	
	/**
	 * 获取短信验证码
	 */
	public int aquireSmsCode(String mobile, URSCaptchaConfiguration captchaConfig);

	/**
	 * 获取短信验证码
	 * @param countryCode 国内手机号使用86
	 */
	public int aquireSmsCode(int countryCode, String mobile, URSCaptchaConfiguration captchaConfig);

	/**
	 * 获取短信验证码
	 * @param countryCode 国内手机号使用86
	 */
	public int aquireSmsCode(int countryCode, String mobile, URSCaptchaConfiguration captchaConfig,
			final CaptchaListener listener);

	/**
	 * 验证短信验证码
	 */
	public int vertifySmsCode(String mobile, String capCode,LoginOptions options);
	
	/**
	 * 手机号码/邮箱/用户名 URS登录
	 */
	public int requestURSLogin(String accountName, String accountSecurity, boolean autoLogin,
			URSCaptchaConfiguration captchaConfig);
	
	/**
	 * 手机号码/邮箱/用户名 URS登录
	 */
	public int requestURSLogin(String accountName, String accountSecurity,
			URSCaptchaConfiguration captchaConfig);
	
	/**
	 * 变密登录
	 */
	public int requestURSLogin(String accountName, String accountSecurity,
			LoginOptions options, URSCaptchaConfiguration captchaConfig);
	/**
	 * 变密登录
	 */

	public int requestURSLogin(String accountName, String accountSecurity,
								  LoginOptions options, URSCaptchaConfiguration captchaConfig, CaptchaListener captchaListener);

	
	/**
	 * 验证TOKEN是否有效。
	 */
	public int requestCheckToken();
	
	
	/**
	 * 验证TOKEN是否有效。
	 */
	public int requestCheckToken(LoginOptions.AccountType type,String token);
	
	/**
	 * 注销登录
	 */
	public int requestLogout();
	
	/**
	 * 注销登录
	 */
	public int requestLogout(String accountToken);
	
	/**
	 * 更新Token
	 */
	public int requestUpdateToken(String token,String mobileToken,String rtidOld);
	
	
	/**
	 * 获取WebToken
	 */
	public int aquireWebTicket(String key, String target, String channel);
	
	/**
	 * Same as the three-argument overload plus a FieldsConfig string.
	 */
	public int aquireWebTicket(String key, String target, String channel,String FieldsConfig);

	public int requestGetTickets();

	/**
	 * 保存MasterToken
	 */
	public int requestExchangeMobToken(int type,String mbToken,String param);
	
	/**
	 * Takes the same int type as requestExchangeMobToken, but a single request JSON string instead
	 * of mbToken and param.
	 */
	public int requestExAlipayForMobToken(int type,String requestJson); 
	
	/**
	 * 用mastertoken换取其他产品的Token
	 */
	 public int requestExchangeToken(String masterToken);

	/**
	 * 用跨应用票据换取Token
	 */
	public int exchangeTokenByCrossAppTicket(String appId, String crossAppTicket);
	
	/**
	 * 发送2次校验的短信验证码
	 * @param ssn 2次校验的flowtoken
	 */
	public int sendSecondCheckVerifyCode(String ssn);

	/**
	 * 确认2次校验，提交短信验证码
	 * @param ssn 2次校验的flowtoken
	 * @param verifyCode 短信验证码
	 */
	public int confirmSecondCheck(String ssn,String verifyCode);
	
	/**
	 * Takes an int platform type, presumably one of the platform constants above, together with an
	 * AuthAccessToken.
	 */
	public int exchangeOAuthToken(int type,AuthAccessToken accessToken) ;
	
	public int queryIfMobileMailUserExist(String account);
	
	/**
	 * 手机号是否存在
	 * @param mobile 手机
	 */
	public int isPhoneAccountExist(String mobile);
	
	/**
	 * 是否存在一个邮箱的用户
	 */
	public int queryIfEmailUserExist(String account);
	
	/**
	 * 获取短信验证码
	 */
	public int acquireSmsCode4MobileMailRegister(String mobile,int countryCode);

	public int registerMobileAccount(MobileRegisterInfo info);
	
	/**
	 * 注册手机邮箱用户
	 */
	public int registerMobileMailUser(MobileUserRegInfo info);
	
	/**
	 * 注册邮箱用户
	 */
	public int registerEmailUser(EmailUserRegInfo info);
	
	/**
	 * 获取手机安全中心URL
	 */
	public int acquireMobileSecureCenterUrl(MobileSecureCenterUrlConfig config);
	
	/**
	 * Takes a token and a new password directly, without the SMS code used by the other flows.
	 */
	public int setPasswordByToken(String token, String password);
}
