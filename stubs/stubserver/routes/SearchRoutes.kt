// Stand-in for the app server's search paths that the home search (search/ui/HomeSearchActivity) and the community
// search (search_topic/ui/CommunitySearchActivity; app/search2/SearchApi for posts and topics) call
// (app/search/api/SearchApi, api/search/UserSearchApi): each tab's results are the rows of the store's own tables
// whose name or title holds the keyword the app sends, paged as asked; the suggestions and hot keywords likewise; the
// advanced search's form settings (search/ui/AdvancedSearchActivity).
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object SearchRoutes : StubRoutes {
    /** Table of the hot keywords shown over the search history (`HotKeyword`: keyword, icon_url, highlight). */
    const val HOT_KEYWORDS = "search_hot_keywords"

    /** Each tab's filter config (`SearchFilterConfigPayload`), one object per scene (`SearchCategory` id): `obj(FILTERS, scene)`. */
    const val FILTERS = "search_filters"

    /** The advanced search's settings (`AdvancedSearchParamsPayload`'s cap): `obj(ADVANCED, "goods")["max_label_count"]`, 5 unless set. */
    const val ADVANCED = "search_advanced"

    override fun register(server: StubServer) {
        fun StubServer.matching(table: String, keyword: String?, vararg keys: String) =
            store.select(table) { row -> keyword.isNullOrEmpty() || keys.any { StubStore.text(row[it])?.contains(keyword, true) == true } }

        server.get("/napp/search/goods") { req ->
            // The advanced search's results also leave out the goods whose name holds its exclude_keyword.
            val exclude = req.param("exclude_keyword")
            val rows = server.matching(ProductRoutes.GOODS, req.param("keyword"), "name")
                .filter { exclude.isNullOrEmpty() || StubStore.text(it["name"])?.contains(exclude, true) != true }
            server.ok(server.page(req, rows, "goods_list"))
        }
        server.get("/napp/search/physical/shop/goods") { req ->
            server.ok(server.page(req, server.matching(PhysicalRoutes.GOODS, req.param("keyword"), "name", "title"), "shop_goods_list"))
        }
        server.get("/napp/search/artist") { req ->
            server.ok(server.page(req, server.matching(ArtistRoutes.ARTISTS, req.param("keyword"), "name"), "artist_list"))
        }
        server.get("/napp/search/user") { req ->
            server.ok(server.page(req, server.matching(ProfileRoutes.USERS, req.param("keyword"), "name"), "user_list"))
        }
        server.get("/napp/search/folder") { req ->
            server.ok(server.page(req, server.matching(CollectedFolderRoutes.FOLDERS, req.param("keyword"), "name"), "goods_folder_list"))
        }
        server.get("/napp/search/commission") { req ->
            server.ok(server.page(req, server.matching(CommissionRoutes.COMMISSIONS, req.param("keyword"), "title"), "commission_list"))
        }
        // A filter's choices: per option list asked (comma-separated values), a row keeps when its same-named list holds one of them.
        fun chosen(req: StubRequest, row: Map<String, Any?>) =
            listOf("preference_filters", "artist_sub_types", "auth_types", "badges")
                .associateWith { req.param(it).orEmpty().split(',').filter(String::isNotEmpty) }.filterValues { it.isNotEmpty() }
                .all { (key, asked) -> (row[key] as? List<*>).orEmpty().any { StubStore.text(it) in asked } }
        server.get("/napp/search/price") { req ->
            // The price-list filter's choices: a row keeps when its price range meets the asked one and its lists the asked options.
            val min = req.param("min_price")?.toLongOrNull()
            val max = req.param("max_price")?.toLongOrNull()
            val rows = server.matching(PriceListRoutes.PRICE_LISTS, req.param("keyword"), "name", "title").filter { row ->
                (min == null || (StubStore.text(row["max_price"])?.toLongOrNull() ?: 0) >= min) &&
                    (max == null || (StubStore.text(row["min_price"])?.toLongOrNull() ?: 0) <= max) && chosen(req, row)
            }
            server.ok(server.page(req, rows, "price_list"))
        }
        server.get("/napp/search/work") { req ->
            // The artwork filter's (CalriRenActivity's) choices narrow the works as the price list's do.
            val rows = server.matching(ArtworkRoutes.ARTWORKS, req.param("keyword"), "title", "name").filter { chosen(req, it) }
            server.ok(server.page(req, rows, "work_list"))
        }
        server.get("/napp/search/post") { req ->
            // The square's posts (`post_content`) answered in the search's own shape (`FeedItemForSearch`: `content`).
            val keyword = req.param("keyword")
            val posts = server.store.select(CommunityRoutes.POSTS) { post ->
                keyword.isNullOrEmpty() || StubStore.text((post["post_content"] as? Map<*, *>)?.get("text"))?.contains(keyword, true) == true
            }
            server.ok(server.page(req, posts.map { it + ("content" to it["post_content"]) }, "post_list"))
        }
        server.get("/napp/search/topic") { req ->
            server.ok(server.page(req, server.matching(TopicRoutes.TOPICS, req.param("keyword"), "title"), "topic_list"))
        }
        server.get("/napp/search/filters") { req -> server.ok(server.store.obj(FILTERS, req.param("scene") ?: "")) }
        server.get("/napp/search/hot_keywords") { server.ok(mapOf("keywords" to server.store.table(HOT_KEYWORDS))) }
        server.get("/napp/search/suggestion") { req ->
            val keyword = req.param("keyword")
            val names = server.matching(ProductRoutes.GOODS, keyword, "name").mapNotNull { StubStore.text(it["name"]) }
            server.ok(mapOf("search_history_list" to emptyList<String>(), "search_suggestion_list" to names.distinct().take(10)))
        }
        for (scope in listOf("goods", "artist")) {
            // The advanced search's form: which of the asked tags (ProfileRoutes.INTRO_LABELS, preference "1" and
            // refusal "2" types) are still valid, and how many a list may hold.
            server.get("/napp/search/$scope/params") { req ->
                fun valid(param: String, type: String): List<Map<String, Any?>> {
                    val ids = req.param(param).orEmpty().split(',').filter(String::isNotEmpty)
                    return ids.mapNotNull { id ->
                        server.store.find(ProfileRoutes.INTRO_LABELS, id)?.takeIf { it["label_type"] == null || StubStore.text(it["label_type"]) == type }
                    }.map { mapOf("id" to StubStore.text(it["id"])!!.toInt(), "name" to it["name"]) }
                }
                server.ok(mapOf(
                    "valid_prefer_labels" to valid("prefer_labels", "1"), "valid_refuse_labels" to valid("refuse_labels", "2"),
                    "max_label_count" to (server.store.obj(ADVANCED, scope)["max_label_count"] ?: 5),
                ))
            }
        }
        server.get("/napp/search/artist/suggestion") { req ->
            server.ok(mapOf("artist_suggestion_list" to server.matching(ArtistRoutes.ARTISTS, req.param("keyword"), "name").take(3)))
        }
    }
}
