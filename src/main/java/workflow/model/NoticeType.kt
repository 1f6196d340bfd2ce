/*
 * Lists notice types, each tied to a fixed string that Identifiable2's id returns, so a received
 * string can be matched to an entry.
 */
package workflow.model

import app.build.Identifiable2

enum class NoticeType(private val apiValue: String) : Identifiable2<String> {
    NOT_REALNAME_AUTH("not_realname_idauth"), //未实名
    NOT_ARTIST_AUTH("not_artist_idauth"), //未认证
    UNBIND_BANKCARD("unbind_bankcard"), //未绑定银行卡
    PRODUCT_STOCK_CHANGED("goods_stock_change"), //商品库存已变更
    PRODUCT_OUT_OF_STOCK("out_of_stock"), //商品库存不足
    PRODUCT_PUBLISH_LIMIT("publish_limit"),
    PRODUCT_ALREADY_DELETED("goods_deleted"), //商品已删除
    PRODUCT_CATEGORY_INVALID("category_invalid"), //分类已失效
    STATUS_CHANGED("status_changed"), //项目状态已变更
    /**
     * Uses the same string, "goods_age_limit", as FeatureKey.PRODUCT_SALE_AGE_SCOPE.
     */
    GOODS_AGE_LIMIT("goods_age_limit"), //商品限制年龄
    GOODS_REAL_NAME_LIMIT("goods_realname_limit"); //商品限制实名


    override val id: String get() = apiValue
}
