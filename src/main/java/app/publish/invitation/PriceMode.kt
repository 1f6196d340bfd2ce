package app.publish.invitation

/**
 * 定价展示模式：买家定价或画师收益。
 */
enum class PriceMode { BUYER_PRICE, ARTIST_INCOME }
