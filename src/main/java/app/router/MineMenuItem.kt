package app.router

/**
 * requireLoginStatus marks entries that need a signed-in user; only PHYSICAL_GOODS, LOGOUT and
 * ARTIST_AUTH_DM are false.
 */
enum class MineMenuItem(val requireLoginStatus: Boolean) {
    PERSONAL_INFO(true),
    FOLLOWING(true),
    FOLLOWER(true),
    MY_PUBLISHED(true),

    MY_RECEIVED(true),
    // 已购
    MY_BOUGHT(true),
    // 已卖出
    MY_SOLD(true),

    // 钱包
    WALLET(true),
    // 我的竞拍
    MY_AUCTION(true),

    // 我的报名
    MINE_APPLIED(true),
    // 我的邀约
    INVITED(true),
    MINE_SCHEDULE(true),

    // 商品管理
    PRODUCT_MANAGEMENT(true),
    // 价目表
    PRICE_LIST(true),
    // 接稿
    WORKS(true),
    // 销售数据
    SALE_STATISTICS(true),
    // 实体店
    PHYSICAL_STORE(true),

    // 我的买家
    MY_BUYER(true),

    // 我的收藏
    COLLECTION(true),
    // 心愿单
    WISH_LIST(true),
    // 认证
    IDENTITY_AUTH(true),
    // 微信绑定
    WECHAT_BIND(true),
    // 浏览历史
    BROWSING_HISTORY(true),
    // 人设打造
    CHARACTER_SETTING(true),
    // 衣柜
    MY_CLOSET(true),
    // 画集
    ARTWORKS(true),
    CHANNEL_AUDIT(true),
    // 画师认证审核
    ARTIST_AUDIT(true),
    // 水印模版
    WATERMARK(true),
    // 互动工具
    ANNOTATION(true),
    // 画一画
    DRAW(true),

    BUYER_SCHEDULE(true),

    // 积分商城
    POINT_STORE(true),
    // 实体商品
    PHYSICAL_GOODS(false),

    // 意见反馈
    FEEDBACK(true),

    // 会员中心
    VIP_CENTER(true),
    // 注销账号
    DELETE_ACCOUNT(true),

    /**
     * LOGOUT and ARTIST_AUTH_DM stay reachable without a login, so code gating items on this flag
     * lets them through.
     */
    LOGOUT(false),
    ARTIST_AUTH_DM(false),
}
