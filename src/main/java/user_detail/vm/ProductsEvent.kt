package user_detail.vm

/** 商品页面事件。 */
sealed class ProductsEvent {

    /** 刷新事件。 */
    object Refresh : ProductsEvent()
}
