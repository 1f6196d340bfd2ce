package app.textcheck

/** Where a checked text was written (the scenes the listing page tells apart). */
enum class TextCheckScene {
    USER_INTRO,
    ORDER_REVIEW_OVS,
    PRODUCT_NAME,
    PRODUCT_DESC,
    IM_MESSAGE,
    PRODUCT_INQUIRY_DESC,
}

/** A finding about one text: its scene and the message shown for it. */
data class TextCheckResult(val scene: TextCheckScene, val message: String)
