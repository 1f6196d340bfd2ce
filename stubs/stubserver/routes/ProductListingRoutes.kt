// Stand-in for the app server's path behind the add menu's product type selector
// (product/api/ProductParamConfigPrefetch.take -> ProductApi.getParamConfig): the listing parameters; the listing
// form's goods fee (store/order/OrderApi.fetchServiceFeeByType) and its create/edit (listingapi/ProductSubmitApi ->
// ProductListingApi.createGoods/editGoods), kept in ProductRoutes.GOODS, which product management lists; the goods an edit
// starts from (ProductListingApi.getGoodsForEdit, the management detail page's form). An auction's prices and times,
// the overseas refund-fee bearer and a roll's draw time are kept as posted.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ProductListingRoutes : StubRoutes {
    /**
     * The listing parameters (`ProductParamConfig`: file_format, multi_step, category (the selectable product types,
     * `ProductTypeSelectorItemInfo`: value, title, note_list, over_publish_limit_tip ...), goods_category_intro,
     * artist_norm_quiz (`StandardizedAssessment`), auction_payee_text ...): `obj(PARAM_CONFIG)`.
     */
    const val PARAM_CONFIG = "product_listing_param_config"

    /** The seller's service fee rate in percent (`obj(FEE)["rate"]`, 5 unless put in). */
    const val FEE = "product_listing_fee"

    override fun register(server: StubServer) {
        server.get("/napp/store/goods/params") { req ->
            req.sid ?: return@get server.fail(2001, "请先登录")
            server.store.obj(PARAM_CONFIG)
        }
        server.get("/napp/store/order/fee/calculate") { req ->
            req.sid ?: return@get server.fail(2001, "请先登录")
            val rate = (server.store.obj(FEE)["rate"] as? Number)?.toLong() ?: 5L
            val price = req.param("price")?.toLongOrNull()
            val salary = req.param("real_result_price")?.toLongOrNull()
            val priceCents = price ?: salary?.let { it * 100 / (100 - rate) } ?: return@get server.fail(1001, "请输入价格")
            val fee = priceCents * rate / 100
            mapOf(
                "artist_pay_rate" to "$rate%", "artist_service_fee" to fee, "real_result_price" to priceCents - fee,
                "pay_price" to priceCents, "service_fee_option" to req.param("service_fee_option"), "price" to priceCents,
            )
        }
        // The seller's own goods as the edit form reads them (`ProductForEditResp`): the kept fields over the empty ones it requires.
        server.get("/napp/store/goods/detail/for_edit") { req ->
            val uid = ProfileRoutes.viewer(server, req) ?: return@get server.fail(2001, "请先登录")
            val goods = server.store.find(ProductRoutes.GOODS, req.param("goods_id"))
            if (goods == null || StubStore.text((goods["user"] as? Map<*, *>)?.get("uid")) != uid) return@get server.fail(1002, "商品不存在")
            val required = mapOf(
                "description" to "", "description_images" to emptyList<Any>(), "stock" to 1, "dimension" to 0, "file_format" to emptyList<Any>(),
                "auto_delivery" to false, "artwork_files" to emptyList<Any>(), "is_auto_reply" to false, "is_auto_send_demand" to false,
                "reply_text" to "", "age_limit" to 0,
            )
            mapOf("goods" to LinkedHashMap<String, Any?>(required).apply { goods.forEach { (k, v) -> if (v != null) put(k, v) } })
        }
        for (path in listOf("/napp/store/goods/create", "/napp/store/goods/edit")) server.post(path) { req ->
            val uid = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val name = req.param("name")?.trim()
            if (name.isNullOrEmpty()) return@post server.fail(1001, "请填写商品名称")
            val fields = mapOf(
                "name" to name, "description" to req.param("description"), "price" to req.param("price")?.toLongOrNull(),
                "category" to req.param("category"), "stock" to req.param("stock")?.toIntOrNull(),
                "expected_publish_option" to req.param("expected_publish_option")?.toIntOrNull(),
                "artwork_authority_scope" to req.param("artwork_authority_scope")?.toIntOrNull(),
                "service_fee_option" to req.param("service_fee_option")?.toIntOrNull(),
                "reserve_price" to req.param("reserve_price")?.toLongOrNull(),
                "interception_price" to req.param("interception_price")?.toLongOrNull(),
                "auction_begin_time" to req.param("auction_begin_time")?.toLongOrNull(),
                "auction_duration_time" to req.param("auction_duration_time")?.toIntOrNull(),
                "channel_fee_option" to req.param("channel_fee_option")?.toIntOrNull(),
                "roll_draw_time" to req.param("roll_draw_time")?.toLongOrNull(),
                // The goods' images; the first is its cover.
                "description_images" to req.json["description_images"],
                "cover_image" to (req.json["description_images"] as? List<*>)?.firstOrNull(),
            )
            val goods = if (path.endsWith("create")) {
                server.store.insert(
                    ProductRoutes.GOODS,
                    fields + mapOf("user" to mapOf("uid" to uid), "publish_status" to 1, "audit_status" to 4, "sold_count" to 0),
                )
            } else {
                val old = server.store.find(ProductRoutes.GOODS, req.param("goods_id"))
                if (old == null || StubStore.text((old["user"] as? Map<*, *>)?.get("uid")) != uid) return@post server.fail(1002, "商品不存在")
                server.store.update(ProductRoutes.GOODS, old["id"], fields)
                old
            }
            mapOf("goods" to mapOf("id" to StubStore.text(goods["id"]), "auction" to null), "extras" to null)
        }
    }

    /** The fields the app requires of the parameters, empty: no type to choose until one is put in. */
    override fun seed(store: StubStore) {
        store.obj(PARAM_CONFIG).putAll(
            mapOf(
                "file_format" to emptyList<Any>(), "color_mode" to emptyList<Any>(), "dimension" to emptyList<Any>(),
                "artwork_authority_scope" to emptyList<Any>(), "multi_step" to mapOf("min_price" to 0, "default" to emptyList<Any>()),
                "artwork_file" to mapOf("max_count" to 9, "single_max_size" to 1_073_741_824L), "scheduled_sale" to mapOf("max_days" to 30), "channels" to emptyMap<String, Any>(),
                "is_auto_reply" to false, "reply_text" to "", "tips" to emptyMap<String, Any>(), "follow_limit" to emptyList<Any>(),
                "cooperation_limit" to emptyList<Any>(), "badge_limit" to emptyList<Any>(),
                "prefer_labels_config" to mapOf("show_tabs" to emptyList<Any>(), "prefer_label_max" to 0, "refuse_label_max" to 0),
                "category" to emptyList<Any>(), "sale_method" to emptyList<Any>(),
            )
        )
    }
}
