/*
 * Lists project actions, each with a fixed string that getId() returns.
 * AgreementUrlBuilder.withScope sends that string as the "target" query parameter.
 */
package workflow.model

enum class ProjectAction(private val apiValue: String) {
    PUBLISH_PROJECT("publish_project"), //发布约稿
    APPLY_PROJECT("apply_project"), //申请接稿
    WITHDRAW("withdraw"),
    OVERSEA_WITHDRAW("oversea_withdraw"),
    STORE_ONBOARDING("store_onboarding"), //商家入驻
    PUBLISH_PRODUCT("publish_goods"), //商品上架
    BUY_PRODUCT("buy_goods"), //购买商品
    APPLY_COMMISSION("apply_commission"),
    PUBLISH_COMMISSION("publish_commission"),  //发布约稿信息
    BUY_PHYSICAL("buy_physical");

    fun getId(): String = apiValue
}
