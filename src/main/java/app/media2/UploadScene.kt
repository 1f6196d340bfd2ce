/*
 * Maps each upload scene to the string id exposed through Identifiable2. The id is nullable so
 * that UNDEFINED can act as a fallback with no id. Because isAudioScene uses an exhaustive when,
 * every new constant must also be listed there before the code compiles.
 */
package app.media2

import app.build.Identifiable2

enum class UploadScene(override val id: String?) : Identifiable2<String?> {
    PRODUCT_DESCRIPTION("store_description"),    // 商品描述
    PRODUCT_COPYRIGHT("store_copyright"),        // 商品版权信息
    PRODUCT_AUDIO("store_audio"),                // 商品音频
    CHARACTER_CARD("character_setting"),         // 角色设定
    POST("post_photo"),
    /**
     * Has the same enum name as FileCategory.CLOSET_GOODS_COVER but a different id, showcase_item,
     * so the two ids cannot be used interchangeably.
     */
    CLOSET_GOODS_COVER("showcase_item"),
    ANNOTATION_IMAGE("annotation_image"),             // 图片标注
    ARTIST_AUTH_EVIDENCE("artist_auth_evidence"),     // 画师资质证明
    COMPANY_AUTH_EVIDENCE("company_auth_evidence"),   // 公司资质证明
    USER_AVATAR_MODIFY("avatar"),                     // 用户自定义头像图片
    PRODUCT_ORDER_ABORT("store_order_abort"),         // 商品订单废案附件
    REPORT_EVIDENCE("report_evidence"),               // 举报证明
    DEPRECATED_PROJECT_ABORT("project_abort"),        // abort原图（老版约稿废弃）
    COMMISSION_ORDER_ABORT("commission_order_abort"), // 约稿废案附件
    /**
     * Uses the same id string as FileCategory.IM_FILE. IM_DRAW_DRAFT below likewise matches its
     * FileCategory counterpart.
     */
    IM_FILE("im_file"),                               // im发送消息的图片
    PRICE_LIST("price_list"),                         // 价格单
    SEARCH_IMAGE("search_image"),                     // 搜索图片
    IM_DRAW_DRAFT("im_draw_draft"),                   // im聊天->结算草稿, 包含层叠视图
    IM_DRAW_DRAFT_COVER("im_draw_draft_cover"),       // im聊天->结算草稿->作品->封面图
    REVIEW("evaluation"),                             // 评论的图片
    POST_DRAW_DRAFT("post_draw_draft"),               // post在线编辑草稿
    PHYSICAL_CUSTOMIZE("physical_customize"),         // 实物定制结算上传的图片
    PHYSICAL_STORE_IMAGE("physical_shop_goods"),      // 实物商品图片
    DONATE_ORDER("donate_order"),                     // 打赏订单
    PHYSICAL_REVIEW("physical_evaluation"),           // 实物评论
    WEBVIEW_PICK("webview_pick"),                     // web选取图片
    IM_EMOJI("im_emoji"),                             // 表情
    PRODUCT_INQUIRY_DM("store_inquiry"),              // 商品详情我来问
    /**
     * This is the only constant whose id is null.
     */
    UNDEFINED(null)                                   // 未定义的上传场景（用于兜底）
}
