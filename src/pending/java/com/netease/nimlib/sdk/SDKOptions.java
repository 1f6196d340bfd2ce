/*
 * Holds the SDK's initialization settings as public mutable fields with no methods or validation,
 * each field starting at its declared default. DEFAULT is a single shared instance built with the
 * no-argument constructor. Because its fields stay writable, any assignment to DEFAULT's fields is
 * seen by every piece of code that reads DEFAULT. Boolean fields without an initializer start as
 * false, and object fields without one start as null. captureDeviceInfoConfig is the one nested
 * config created up front, with all three of its flags set to true.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthProvider;
import com.netease.nimlib.sdk.auth.ChatRoomAuthProvider;
import com.netease.nimlib.sdk.auth.ChatRoomLoginExtProvider;
import com.netease.nimlib.sdk.auth.LoginExtProvider;
import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.NotificationChannelProvider;
import com.netease.nimlib.sdk.msg.model.CaptureDeviceInfoConfig;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * SDK初始化，配置项
 *
 */
public class SDKOptions {

    // 默认配置
    public static final SDKOptions DEFAULT = new SDKOptions();

    /**
     * 初始化必须配置项
     */
    // 开发者平台为应用分配的AppKey
    public String appKey;

    // 用户信息提供者
    public UserInfoProvider userInfoProvider;

    // 通知栏提醒配置
    public StatusBarNotificationConfig statusBarNotificationConfig;

    /**
     * 网络相关配置（可选）
     */
    // 配置使用Assets里面的ServerConfig的地址，默认false
    public boolean useAssetServerAddressConfig = false;

    // 自定义服务器配置
    public ServerAddresses serverConfig;

    // 重连策略
    public ReconnectStrategy reconnectStrategy;

    /**
     * Has no initializer, so it starts as false like any uninitialized Java boolean field.
     */
    public boolean disableReport;

    /**
     * 基本配置（可选）
     */
    // 是否预加载附件，默认true
    public boolean preloadAttach = true;

    // 网络图片传输的缩略图，最大宽度，最大高度。默认350
    public int thumbnailSize = 350;

    // 数据库加密密钥
    public String databaseEncryptKey;

    // 配置SDK在应用中的存储根路径
    public String sdkStorageRootPath;

    /**
     * 配置支持双向已读回执
     */

    public boolean sessionReadAck = false;

    /**
     * Starts as true, so turning it off requires an explicit assignment of false.
     */
    public boolean improveSDKProcessPriority = true;

    /**
     * Starts as true, like improveSDKProcessPriority above, and stays on unless a caller clears
     * it.
     */
    public boolean preLoadServers = true;

    // 群通知消息是否需要标记为未读（默认不需要）
    public boolean teamNotificationMessageMarkUnread = false;

    // 撤回消息是否计入未读数
    public boolean shouldConsiderRevokedMessageUnreadCount;

    /**
     * 多端配置（可选）
     */
    // 多端推送配置
    public MixPushConfig mixPushConfig;

    /**
     * Null until a caller assigns a version string.
     */
    public String flutterSdkVersion;

    /**
     * 通知配置（可选）
     */

    // 自定义通知提示音，震动，呼吸灯
    public MessageNotifierCustomization messageNotifierCustomization;

    // Android8.0 NotificationChannel
    public NotificationChannelProvider notificationChannelProvider;

    // 使用XLog日志库
    public boolean useXLog = false;

    // AnimatedImage和静态图片缩略图策略：true为缩略图，false为原图
    public boolean animatedImageThumbnailEnabled = false;

    // 是否异步初始化SDK
    public boolean asyncInitSDK = false;

    // 是否减少IM连接
    public boolean reducedIM = false;

    // 是否检查manifest配置，默认false
    public boolean checkManifestConfig = false;

    /**
     * Starts as true, while reconnectStrategy stays null until a caller supplies one.
     */
    public boolean enableBackOffReconnectStrategy = true;
    // 是否启动IM+NT自动切换, 如果外面传了自己实现的 serverConfig，则需要配置false
    public boolean enableLBSOptimize = true;
    // 群消息是否开启逐条ack
    public boolean enableTeamMsgAck = false;
    // 是否使用NT服务器, 如果如果外面传了自己实现的 serverConfig，则需要配置false
    public boolean useNtServer = true;

    // 设置整个应用是否可唤醒应用
    public boolean disableAwake = false;

    // 设置timesync的时间间隔
    public long fetchServerTimeInterval = 2000L;

    /**
     * Marked deprecated, so compilers warn wherever it is used; the field still exists and
     * defaults to false.
     */
    @Deprecated
    // 配置是否上报IM-log到服务器，默认关闭
    public boolean reportImLog = false;

    // 用户设定支持厂商推送时定制的自定义内容type
    public String customPushContentType = "";

    // 登录自定义标签
    public String loginCustomTag;

    //sdk提供的登录拓展字段提供者
    public LoginExtProvider loginExtProvider;

    //sdk提供的聊天室登录拓展字段提供者
    public ChatRoomLoginExtProvider chatroomLoginExtProvider;

    //sdk提供的登录数据提供者
    public AuthProvider authProvider;

    //sdk提供的聊天室登录数据提供者
    public ChatRoomAuthProvider chatroomAuthProvider;

    // 是否开启特殊群的notifyStickTopSession 属性支持。true 开启，false 关闭，默认关闭
    public boolean notifyStickTopSession = false;

    // 配置是否开启前台service保活，默认不开启前台service
    public boolean enableForegroundService = false;

    // 设置拉取CDN IP的上报网络质量信息的间隔，默认 3000ms
    public int cdnRequestDataInterval = 3000;

    // 是否使用sqlcipher回退版本
    public boolean rollbackSQLCipher = false;

    // 设置日志脱敏配置
    public LogDesensitizationConfig logDesensitizationConfig;

    // corex进程启动超时时间 单位: 秒
    // coreProcessStartTimeout < 0  不启动超时
    // coreProcessStartTimeout == 0  启动超时时间使用默认值
    // coreProcessStartTimeout > 0  启动超时时间为 coreProcessStartTimeout秒
    public int coreProcessStartTimeout = -1;

    /**
     * Starts as false, so the behavior it controls stays off unless a caller enables it.
     */
    public boolean clearTimeTagAtBeginning = false;

    /**
     * nos token 场景配置
     */
    public NosTokenSceneConfig mNosTokenSceneConfig;

    /**
     * Starts as false; enabling it requires an explicit assignment on the options instance.
     */
    public boolean enableDatabaseBackup = false;

    // 消息发送超时回调时间配置
    public SecondTimeoutConfig secondTimeoutForSendMessage;

    // 消息设备信息采集开关
    public CaptureDeviceInfoConfig captureDeviceInfoConfig = new CaptureDeviceInfoConfig(true, true, true);

    /**
     * 最近会话 timetag 索引的建立
     */
    public boolean enableRecentContactsTimeIndex = false;

    // 是否开启日志
    public boolean openLog = true;

}
