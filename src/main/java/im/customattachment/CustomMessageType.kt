/*
 * Lists the kinds of custom IM message and gives each a fixed string identifier, exposed through
 * Identifiable2 as id. The strings differ from the constant names: for example, PRODUCT_ORDER is
 * "store_order_msg" and ARTWORK is "work_msg". Matching on the string value therefore needs id,
 * not name. Every constant's string is distinct.
 */
package im.customattachment

import app.build.Identifiable2

/**
 * typeId is private, so outside code reads the value only through id.
 */
enum class CustomMessageType(private val typeId: String) : Identifiable2<String> {
    PROJECT("project"),
    PRODUCT_PRICE_NEGOTIATION("store_order_create_price"),
    PRODUCT_PRICE_NEGOTIATION_RESULT("store_order_price_result"),
    PROJECT_PRICE_NEGOTIATION("commission_order_create_price"),
    PROJECT_PRICE_NEGOTIATION_RESULT("commission_order_price_result"),
    PROJECT_ORDER("commission_order_msg"),
    PRODUCT_ORDER("store_order_msg"),
    OVS_PRODUCT_ORDER("overseas_store_order_msg"),
    PRODUCT_ORDER_ABORT("store_order_abort"),
    OVS_PRODUCT_ORDER_ABORT("overseas_store_order_abort"),
    CHARACTER_SETTING("character_setting"),
    PRODUCT_DEADLINE("store_order_deadline"),
    PRODUCT_DEADLINE_DM("overseas_store_order_deadline"),
    PROJECT_DEADLINE("commission_order_deadline"),
    MEME("meme"),
    QUOTE("quote"),
    PUBLISH("publish"),
    NEW_PUBLISH("new_publish"),
    REPLENISHMENT("replenishment"),
    SALE("sale"),
    SUBSCRIBE_PRODUCT("goods"),
    ANNOTATION_IMAGE("annotation_image"),
    PIN("pin"),
    PROJECT_ORDER_ABORT("commission_order_abort"),
    DEMAND_TABLE("demand_table"),
    FILE("file"),
    COMMISSION_MSG("commission_msg"),
    DRAW_DRAFT("draw_draft"),
    PRODUCT_ORDER_PAUSE_COUNTDOWN("store_order_pause_countdown"),
    COMMISSION_OPEN("commission_open"),
    NEW_SETTLE_ARTIST("new_settle_artist"),
    DONATE_ORDER("donate_order_msg"),
    DONATE_ORDER_TIP("donate_order_tip"),
    BUYER_DONATE_ORDER("buyer_donate_order_msg"),
    ARTWORK("work_msg"),
    PRODUCT("store_goods_msg"),
    COMMISSION_INVITATION("commission_invite_msg"),
    COLLECTION_FOLDER("folder_msg"),
    COMMISSION_RECOMMEND("commission_manual_rec"),
    NOTIFICATION("notification"),
    GIFT_ASSISTANT("gift_assistant"),
    GIFT("credit_gift_msg"),
    GIFT_TIP("credit_gift_tip"),
    COMMISSION_OPEN_INFORM("commission_open_notice"),
    RECALL("recall"),
    COMMISSION_PROCESS("commission_process_msg"),
    UNKNOWN("unknown");

    /**
     * Returns the constructor string unchanged, so renaming a constant leaves its id alone, but
     * editing the string changes the id.
     */
    override val id: String
        get() = this.typeId
}
