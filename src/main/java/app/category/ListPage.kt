/*
 * Lists the app's fixed pages, tabs, areas and entrances as enum constants, each carrying a
 * readable label as its Category id. Blank lines loosely group the constants by area: home lists,
 * personal pages, commission pages, discover pages, physical store pages and home entrances.
 * OTHERS ends the list as the undefined fallback.
 */
package app.category

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class ListPage(override val id: String) : Category, Parcelable {

    HOME_PRESALE_PRODUCT("预告列表"),
    FOLLOW("关注列表"),
    RECOMMEND_LIST("推荐列表"),
    HOME_NEWEST("最新列表"),
    HOME_AUCTION("稿拍橱窗"),

    COLLECTION_LIST("收藏列表"),
    USER_HOME_PAGE("个人主页"),
    USER_HOME_PAGE_ARTWORK_TAB("个人主页-作品列表TAB"),
    USER_HOME_PAGE_POST_TAB("个人主页-动态TAB"),
    FOOTPRINT("足迹"),
    COLLECTION_FOLDER("收藏合集"),
    PRODUCT_SOLD_LIST("我的-橱窗售出"),
    PRODUCT_BOUGHT_LIST("我的-橱窗购买"),
    PRODUCT_ORDER_DETAIL("订单详情页"),

    HOME_SEARCH_RESULT("搜索结果页"),

    /**
     * Each of these areas, like HOME_NEWEST and HOME_AUCTION, has a separate HOME_..._ENTRANCE
     * constant further down for its home entry point, so an area and its entrance carry different
     * labels.
     */
    TOP_AREA("榜单专区"),
    IN_24_HOURS_AREA("24小时专区"),
    OFFICIAL_PICK_AREA("编辑精选"),

    PRODUCT_MANAGEMENT("橱窗管理"),
    PRODUCT_MANAGEMENT_DETAIL("商品管理详情"),

    WISH_LIST_SUBSCRIBE("心愿单订阅"),
    WISH_LIST("心愿单列表"),

    DETAIL_RELATED_PRODUCTS("详情相关推荐"),
    COLLECTED_SEARCH_RESULT_LIST("收藏搜索结果"),


    HOME_PRODUCTS("橱窗列表"),
    HOME_ARTIST("画师列表"),
    LANRAREX("约稿列表"),

    PRODUCT_DETAIL("橱窗详情"),
    COLLECTION_ARTIST("我的-收藏关注-画师"),
    COMMISSION_DETAIL("约稿详情"),
    PROJECT_PUBLISHED_LIST("我的约稿列表"),
    PROJECT_RECEIVED_LIST("接到约稿列表"),
    SOLVENOR_LIST("约稿应征列表"),
    PROJECT_INVITATION_LIST("约稿邀请列表"),
    PROJECT_ORDER_DETAIL("约稿订单详情"),


    DISCOVER_FOLLOWED("发现-关注"),
    DISCOVER_SQUARE("发现-广场"),
    DISCOVER_SEARCH("发现-搜索"),
    POST_DETAIL("动态详情"),
    IM("IM聊天"),
    PRICE_LIST_DETAIL("价目表详情"),
    ARTWORK_DETAIL("作品详情页"),
    MY_SCHEDULE("档期日历"),
    MY_ARTWORKS("我的-我的作品列表"),
    SEARCH_PICTURE("图片搜索结果"),

    SPECIAL_FOLLOW_SUBSCRIBE("特别关注订阅"),
    MY_ROLL("我的抽选列表"),
    HOME_FINISHED_PRODUCT_LIST("成品橱窗列表"),

    //全局发布按钮
    HOME_PUBLISH_BUTTON("全局发布按钮"),


    INVITED_SCHEDULE("邀请日历"),
    COLLECTION_LIKED_ARTWORK("我的-收藏关注-点赞作品"),
    HOME_TOP_AREA_ENTRANCE("首页-榜单入口"),
    HOME_IN_24_HOURS_ENTRANCE("首页-特快专区入口"),
    HOME_NEWEST_ENTRANCE("首页-最新列表入口"),
    HOME_OFFICIAL_PICK_ENTRANCE("首页-编辑精选入口"),
    HOME_AUCTION_ENTRANCE("首页-稿拍橱窗入口"),


    MY_ORDER_ARTWORK("我的稿件"),

    //实体相关
    HOME_PHYSICAL_STORE_LIST("首页-谷子列表"),
    PHYSICAL_OFFICIAL_GOODS_LIST("画加定制列表"),
    PHYSICAL_STORE_GOODS_LIST("谷子集市"),
    PHYSICAL_PERSONAL_STORE("个人谷子店铺"),
    PHYSICAL_STORE_MANAGEMENT("谷子管理"),
    PHYSICAL_STORE_CART("谷子购物车"),
    PHYSICAL_EDITOR_PREVIEW("编辑器预览页"),

    WALLET_TRADE_DETAIL("钱包交易详情"),

    NEWLY_SETTLED_ARTISTS("每日画师入驻"),
    IM_SUBSCRIBE("订阅助手"),
    MY_AUCTION("我的稿拍"),

    OBVIZO_INVITE("开稿通知邀请"),
    ADVANCED_SEARCH("高级搜索结果页"),
    ARTIST_ADVANCED_SEARCH("画师高级搜索结果页"),
    FEED_GROUP_DETAIL("圈子详情页面"),
    /**
     * Its label differs from MY_SCHEDULE's only by a trailing suffix, so labels must be compared
     * whole, never by prefix.
     */
    USER_SCHEDULE("档期日历（客态）"),
    OTHERS("未定义")
    ;
}
