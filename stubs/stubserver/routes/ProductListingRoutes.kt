// Stand-in for the app server's path behind the add menu's product type selector
// (product/api/ProductParamConfigPrefetch.take -> ProductApi.getParamConfig): the listing parameters.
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

    override fun register(server: StubServer) {
        server.get("/napp/store/goods/params") { req ->
            req.sid ?: return@get server.fail(2001, "请先登录")
            server.store.obj(PARAM_CONFIG)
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
