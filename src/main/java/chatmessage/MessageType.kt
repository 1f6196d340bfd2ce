/*
 * Lists chat message kinds, most split into LEFT and RIGHT variants, each carrying a fixed integer
 * code exposed as id.
 */
package chatmessage

import app.build.Identifiable2

/**
 * Codes are unique but skip 7, so code and ordinal differ from ORDER_MESSAGE_LEFT onward: it has
 * ordinal 7 but code 8.
 */
enum class MessageType(private val typeId: Int) : Identifiable2<Int> {
    TEXT_LEFT(0),
    TEXT_RIGHT(1),
    IMAGE_LEFT(2),
    IMAGE_RIGHT(3),
    TIP(4),
    PROJECT_LEFT(5),
    PROJECT_RIGHT(6),
    ORDER_MESSAGE_LEFT(8),
    ORDER_MESSAGE_RIGHT(9),
    PRICE_NEGOTIATION_LEFT(10),
    PRICE_NEGOTIATION_RIGHT(11),
    PRICE_NEGOTIATION_RESULT_LEFT(12),
    PRICE_NEGOTIATION_RESULT_RIGHT(13),
    RECALL_TIPS(14),
    PRODUCT_ORDER_ABORT_LEFT(15),
    PRODUCT_ORDER_ABORT_RIGHT(16),
    CHARACTER_CARD_LEFT(17),
    CHARACTER_CARD_RIGHT(18),
    CHANGE_DEADLINE_CARD_LEFT(19),
    CHANGE_DEADLINE_CARD_RIGHT(20),
    MEME_LEFT(21),
    MEME_RIGHT(22),
    QUOTE_LEFT(23),
    QUOTE_RIGHT(24),
    PROJECT_CHANGE_DEADLINE_CARD_LEFT(25),
    PROJECT_CHANGE_DEADLINE_CARD_RIGHT(26),

    /**
     * SUBSCRIBE, like TIP, RECALL_TIPS and several others, has no LEFT or RIGHT pair.
     */
    SUBSCRIBE(27),
    ANNOTATION_IMAGE_LEFT(28),
    ANNOTATION_IMAGE_RIGHT(29),
    PROJECT_ORDER_ABORT_LEFT(30),
    PROJECT_ORDER_ABORT_RIGHT(31),
    DEMAND_TABLE_LEFT(32),
    DEMAND_TABLE_RIGHT(33),
    FILE_LEFT(34),
    FILE_RIGHT(35),

    COMMISSION_LEFT(36),
    COMMISSION_RIGHT(37),

    DRAW_DRAFT_LEFT(38),
    DRAW_DRAFT_RIGHT(39),
    PRODUCT_ORDER_PAUSE_COUNTDOWN_LEFT(40),
    PRODUCT_ORDER_PAUSE_COUNTDOWN_RIGHT(41),
    COMMISSION_OPEN(42),
    DONATE_ORDER_LEFT(43),
    DONATE_ORDER_RIGHT(44),
    DONATE_ORDER_TIP(45),

    ARTWORK_LEFT(46),
    ARTWORK_RIGHT(47),
    PRODUCT_LEFT(48),
    PRODUCT_RIGHT(49),
    COMMISSION_INVITATION_LEFT(50),
    COMMISSION_INVITATION_RIGHT(51),
    COLLECTION_FOLDER_LEFT(52),
    COLLECTION_FOLDER_RIGHT(53),
    COMMISSION_RECOMMEND(54),

    NOTIFICATION(55),
    BUYER_DONATE_ORDER_MESSAGE_LEFT(56),
    BUYER_DONATE_ORDER_MESSAGE_RIGHT(57),
    NEW_SETTLE_ARTIST(58),

    GIFT_ASSISTANT(59),
    GIFT_LEFT(60),
    GIFT_RIGHT(61),
    GIFT_TIP(62),

    COMMISSION_OPEN_INFORM(63),
    COMMISSION_PROCESS_LIFT(64),
    COMMISSION_PROCESS_RIGHT(65),

    // 私信修改需求DDL 左
    CHANGE_DEADLINE_CARD_LEFT_DM(66),
    // 私信修改需求DDL 右
    CHANGE_DEADLINE_CARD_RIGHT_DM(67);

    /**
     * The type is inferred from typeId as Int, matching the Identifiable2<Int> bound, so changing
     * a code changes the id every caller sees.
     */
    override val id get() = typeId
}
