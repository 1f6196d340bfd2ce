package productdetail.ui

/**
 * 商品详情页区块常量
 */
enum class ProductDetailSection {
    // 基础商品信息
    BASIC_INFO,
    // 卖家信息
    SELLER_INFO,
    // 作品与授权范围区块
    ARTWORK_AUTHORIZATION_SCOPE,
    // 竞拍详情与简介合并 Tab 区块
    AUCTION_DETAIL_DESCRIPTION_TABS,
    // 竞拍详情
    AUCTION_DETAIL_DESC,
    // 竞拍规则与介绍
    AUCTION_RULE_INTRO,
    // 竞拍出价历史
    AUCTION_BID_HISTORY,
    // 作品详情描述
    DESCRIPTION,
    // 作品案例展示
    ARTWORKS,
    // 作品评价列表
    REVIEWS,
    // 作品参数列表
    PARAMS,
    // 交稿流程
    DELIVERY_PROCESS,
    // 相关推荐商品
    RELATED_PRODUCTS
}
