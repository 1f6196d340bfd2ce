/*
 * Names kinds of translatable content, such as product text or chat messages, each paired with a
 * fixed id string.
 */
package i18n.language

import app.build.Identifiable2

enum class TranslationKey(override val id: String) : Identifiable2<String> {
    PRODUCT_NAME("os_goods_name"),
    PRODUCT_DESC("os_goods_desc"),
    USER_INTRO("user_intro"),
    IM_MESSAGE("im_msg"),
    ORDER_REVIEW_OVS("os_store_eval"),
    PRODUCT_INQUIRY_DESC("os_store_inquiry_desc")
}
