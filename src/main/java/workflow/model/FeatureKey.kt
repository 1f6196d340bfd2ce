/*
 * Lists feature switches, each tied to a fixed string key that Identifiable2's id returns. Code
 * that receives a key can match it to an entry through id.
 */
package workflow.model

import app.build.Identifiable2

enum class FeatureKey(private val key: String) : Identifiable2<String> {
    PRODUCT_CREATE("goods_create_new"), //创建商品
    PRODUCT_EDIT("goods_edit"), //编辑商品
    PROJECT_APPLY("apply_project"), //申请接稿
    RECHARGE("recharge"), //充值
    PRODUCT_FOLDER("goods_folder"), //商品文件夹
    PRODUCT_CHANNEL_AUDIT("channel_review"), //渠道审核
    /**
     * IM_MEME, IM_NOTE and IM_QUOTE all carry the same key, so matching by id alone cannot tell
     * these three apart.
     */
    IM_MEME(""), //发送资源表情
    IM_NOTE(""), //发送资源备注
    IM_QUOTE(""), //发送资源引用
    PRODUCT_AUTO_DELIVERY("goods_auto_delivery"), //自动发货
    PRODUCT_AUTO_REPLY("goods_reply"), //自动回复
    PRODUCT_ARTIST_FEE("goods_artist_fee"), //接稿人服务费
    PRODUCT_SALE_AGE_SCOPE("goods_age_limit"), //可售年龄范围
    PRODUCT_SALE_RANGE_LIMIT("goods_sale_limit"), //商品可售范围
    PRICE_LIST_EDITOR("price_list"), //编辑价目表
    PRICE_LIST_VIEW("view_price_list"), //查看价目表
    /**
     * Some keys also appear in ProjectAction. "publish_commission" is used here and by
     * PUBLISH_COMMISSION, and "apply_project" is used by PROJECT_APPLY and APPLY_PROJECT.
     */
    NEW_PROJECT_PUBLISH("publish_commission"), //新项目发布
    PRICE_LIST_INVITE_TO_NEW_PROJECT("price_list_commission_invite"), //从价目表发起邀请约稿
    SOLVENOR("commission_apply"), //投稿
    IMAGE_ANNOTATE("image_annotate"), //图片标注
    IMAGE_ANNOTATE_TOOL("image_annotate_tool"), //标注工具
    SEARCH_SUGGESTION("search_suggestion"), //搜索联想
    CLIENT_WATERMARK_TOOL("client_watermark_tool"), //客户端上编辑水印工具
    DEMAND_TABLE("demand_table_reply"), //需求表
    IM_SEND_FILE("im_send_file"), //IM发送文件
    ALBETRO("work_list"), //接稿人画廊
    PAINTING_TOOL("painting_tool"),
    BUYER_SCHEDULE("buyer_schedule"),
    STORE_COUPON("store_coupon"), //商家优惠券
    SEARCH_PICTURE("image_search"), //以图搜图
    IM_SEND_DRAW_DRAFT("im_send_draw_draft"), //IM发送草图草稿箱草稿
    PUBLISH_DRAW_DRAFT_POST("publish_draw_draft_post"), //发布草稿箱草稿广场
    PHYSICAL_GOODS("physical_goods_entry"), //实物画师
    ORDER_DONATE("order_donate"), //订单转赠
    ADD_WATERMARK("add_watermark"),
    PRODUCT_PREMIUM_SERVICE("goods_value_added_service"), //商品增值服务
    PHYSICAL_STORE_GOODS_LIST("physical_workshop_goods_list"), //实物商品展示
    OVS_PRODUCT_CREATE("os_goods_create"), //出海商品创建
    OVS_PRODUCT_MANAGEMENT("os_goods_sale_manager"), //出海商品管理
    HMT_REAL_NAME("mht_realname"), //用户补充实名信息
    FACE_AUTH_ENTRY("face_auth_entry"), //人脸认证入口
    COMMISSION_INVITE_SCHEDULED_DELIVERY("commission_invite_scheduled_delivery"), // 邀约排期约稿
    OPEN_INFORM("commission_open_notice"),

    ADVANCED_SEARCH("advanced_search");// 高级搜索


    /**
     * Returns the constructor key unchanged, so id is the string given on each entry above.
     */
    override val id: String get() = key
}
