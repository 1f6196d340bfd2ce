// Stand-in for the app server's closet (showcase) paths that MINE's closet list and its sort screen call
// (showcase/api/ShowcaseApi): the signed-in user's closets in their order, a new closet kept and listed after
// them, and the sort screen's new order kept in "sort". Rows are in ClosetItemForList's JSON shape with the
// owner ("uid") and place ("sort"). The closet detail reads one closet as ClosetDetail (its public status, price
// flag and deletion kept) and its goods ("closet_goods", ClosetGoods' shape with "showcase_id"), a page at a time; the info settings' edit keeps its name, description, price flags and cover.
// A goods item reads back as ClosetGoodsDetail; the goods edit's save changes it, its add creates goods.
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object ClosetRoutes : StubRoutes {
    /** Table of closets: ClosetItemForList's fields ("id", "name", "total_price", ...) with "uid" and "sort". */
    const val CLOSETS = "closets"

    /** Table of goods: ClosetGoods' fields ("id", "name", "price", "cover_image") with their closet's "showcase_id". */
    const val GOODS = "closet_goods"

    /** A closet as ClosetDetail: seen by its owner, or by anyone while public (status 1). */
    private fun detail(server: StubServer, req: StubRequest, id: String?): Map<String, Any?>? {
        val row = server.store.find(CLOSETS, id) ?: return null
        val owner = StubStore.text(row["uid"])
        if (owner != ProfileRoutes.viewer(server, req) && (row["public_status"] as? Number)?.toInt() != 1) return null
        val user = server.store.find(ProfileRoutes.USERS, owner).orEmpty()
        return mapOf(
            "id" to row["id"], "name" to row["name"], "created_at" to (row["created_at"] ?: 0), "description" to row["description"],
            "is_item_price_shown" to (row["is_item_price_shown"] ?: true), "is_total_price_shown" to (row["is_total_price_shown"] ?: false),
            "total_price" to (row["total_price"] ?: 0), "total_count" to server.store.select(GOODS) { StubStore.text(it["showcase_id"]) == id }.size,
            "user" to mapOf("uid" to owner, "name" to (user["name"] ?: ""), "avatar" to (user["avatar"] ?: "")),
            "cover_image" to row["cover_image"], "order_by_type" to row["order_by_type"], "public_status" to (row["public_status"] ?: 0),
        )
    }

    /** One of the signed-in user's closets, changed by [change]: refused when signed out or not the owner's. */
    private fun ownChange(server: StubServer, req: StubRequest, change: (String) -> Unit): Any {
        val me = ProfileRoutes.viewer(server, req) ?: return server.fail(2001, "请先登录")
        val id = StubStore.text(req.json["showcase_id"])
        val row = server.store.find(CLOSETS, id)
        if (row == null || StubStore.text(row["uid"]) != me) return server.fail(1002, "展柜不存在")
        change(id!!)
        return emptyMap<String, Any?>()
    }

    /** A sent goods item's fields in ClosetGoodsDetail's shape: its "files" (GoodsCoverUploadParams) as covers with a "file_url". */
    private fun goodsFields(json: Map<String, Any?>): Map<String, Any?> {
        val files = (json["files"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
            .map { it + ("file_url" to (it["public_file_url"] ?: it["private_file_url"])) }
        val keys = listOf("description", "price", "pay_date", "order_id", "artist_name", "import_from", "purchasing_channel_name")
        return keys.associateWith { json[it] } + mapOf(
            "purchasing_channel" to StubStore.text(json["purchasing_channel"])?.toIntOrNull(), "files" to files, "cover_image" to files.firstOrNull(),
        )
    }

    /** The sent "item_ids" when there are some and all are goods of the sent closet. */
    private fun goodsIds(server: StubServer, req: StubRequest): List<String>? =
        (req.json["item_ids"] as? List<*>).orEmpty().mapNotNull { StubStore.text(it) }.takeIf { ids ->
            ids.isNotEmpty() && ids.all { StubStore.text(server.store.find(GOODS, it)?.get("showcase_id")) == StubStore.text(req.json["showcase_id"]) }
        }

    private fun mine(server: StubServer, me: String) =
        server.store.select(CLOSETS) { StubStore.text(it["uid"]) == me }.sortedBy { (it["sort"] as? Number)?.toInt() ?: 0 }

    override fun register(server: StubServer) {
        server.get("/napp/showcase/showcase/list/user") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@get server.fail(2001, "请先登录")
            val covers = req.param("item_cover_image_count")?.toIntOrNull()
            val rows = mine(server, me).map { row ->
                (row - "uid" - "sort").let { if (covers == null) it else it + ("item_cover_images" to (it["item_cover_images"] as? List<*>).orEmpty().take(covers)) }
            }
            server.page(req, rows, "showcase_list")
        }
        server.post("/napp/showcase/showcase/create") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val name = StubStore.text(req.json["name"])?.trim()
            if (name.isNullOrEmpty()) return@post server.fail(1002, "请输入展柜名称")
            val row = server.store.insert(
                CLOSETS,
                mapOf(
                    "uid" to me, "sort" to mine(server, me).size + 1, "name" to name, "total_price" to 0, "total_count" to 0,
                    "is_total_price_shown" to false, "item_cover_images" to emptyList<Any?>(),
                ),
            )
            mapOf("showcase" to mapOf("id" to row["id"]))
        }
        // The sort screen's new order (ShowcaseApi.reorderShowcases): every one of the user's closets, each once.
        server.post("/napp/showcase/showcase/reorder") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val ids = (req.json["showcase_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }
            val closets = mine(server, me)
            if (ids.size != closets.size || ids.toSet() != closets.map { StubStore.text(it["id"]) }.toSet()) {
                return@post server.fail(1002, "展柜已变化，请刷新后再排序")
            }
            ids.forEachIndexed { index, id -> server.store.update(CLOSETS, id, mapOf("sort" to index + 1)) }
            emptyMap<String, Any?>()
        }
            server.get("/napp/showcase/showcase/detail") { req ->
            val showcase = detail(server, req, req.param("showcase_id")) ?: return@get server.fail(1002, "展柜不存在")
            mapOf("showcase" to showcase, "share_url" to null)
        }
        // The goods in their closet's order ("sort", the order they were added in), or as "order_by" asks
        // (GoodsSortOrder ids: "4" newest added first, "6" the dearest first, "7" the cheapest first).
        server.get("/napp/showcase/item/list") { req ->
            val id = req.param("showcase_id")
            detail(server, req, id) ?: return@get server.fail(1002, "展柜不存在")
            val goods = server.store.select(GOODS) { StubStore.text(it["showcase_id"]) == id }
                .sortedBy { (it["sort"] as? Number)?.toInt() ?: 0 }
                .let { rows ->
                    val price = { row: Map<String, Any?> -> (row["price"] as? Number)?.toLong() ?: 0L }
                    when (req.param("order_by")) {
                        "4" -> rows.reversed()
                        "6" -> rows.sortedByDescending(price)
                        "7" -> rows.sortedBy(price)
                        else -> rows
                    }
                }
            server.page(req, goods.map { it - "showcase_id" - "sort" }, "items")
        }
        server.post("/napp/showcase/showcase/public_status/update") { req ->
            val status = (req.json["public_status"] as? Number)?.toInt()
            if (status != 0 && status != 1) return@post server.fail(1002, "参数错误")
            ownChange(server, req) { server.store.update(CLOSETS, it, mapOf("public_status" to status)) }
        }
        server.post("/napp/showcase/showcase/price_shown/update") { req ->
            val shown = req.json["is_total_price_shown"] as? Boolean ?: return@post server.fail(1002, "参数错误")
            ownChange(server, req) { server.store.update(CLOSETS, it, mapOf("is_total_price_shown" to shown)) }
        }
        // The info settings' save (ShowcaseApi.editShowcase): the owner's name, description, price flags and cover kept.
        server.post("/napp/showcase/showcase/edit") { req ->
            val name = StubStore.text(req.json["name"])?.trim()
            if (name.isNullOrEmpty()) return@post server.fail(1002, "请输入展柜名称")
            ownChange(server, req) { id ->
                val kept = mapOf(
                    "name" to name, "description" to req.json["description"], "is_item_price_shown" to req.json["is_item_price_shown"],
                    "is_total_price_shown" to req.json["is_total_price_shown"],
                )
                server.store.update(CLOSETS, id, kept + listOfNotNull(req.json["cover_image"]?.let { "cover_image" to it }))
            }
        }
        // A goods item as ClosetGoodsDetail ("files" its covers, the first its "cover_image"), seen where its closet is.
        server.get("/napp/showcase/item/detail") { req ->
            val row = server.store.find(GOODS, req.param("item_id"))
            val closet = row?.let { detail(server, req, StubStore.text(it["showcase_id"])) } ?: return@get server.fail(1002, "物品不存在")
            val files = (row["files"] as? List<*>) ?: listOfNotNull(row["cover_image"])
            mapOf("item" to (row - "showcase_id" - "sort" + ("files" to files)), "showcase" to mapOf("is_item_price_shown" to closet["is_item_price_shown"]))
        }
        // The goods edit's channels (ClosetParamsPayload): PlatformSource's ids with their names.
        server.get("/napp/showcase/item/params") {
            val channels = listOf("1" to "画加", "2" to "米画师", "3" to "淘宝", "4" to "小红书", "0" to "自定义")
            mapOf("purchasing_channel" to channels.map { (value, title) -> mapOf("title" to title, "value" to value) })
        }
        // The goods edit's save (ShowcaseApi.editGoods): the owner's item changed as sent, a blank name refused.
        server.post("/napp/showcase/item/edit") { req ->
            val name = StubStore.text(req.json["name"])?.trim()
            if (name.isNullOrEmpty()) return@post server.fail(1002, "请填写物品名称")
            val id = StubStore.text(req.json["item_id"])
            val row = server.store.find(GOODS, id)
            if (row == null || row["showcase_id"] != req.json["showcase_id"]) return@post server.fail(1002, "物品不存在")
            val done = ownChange(server, req) { server.store.update(GOODS, id, goodsFields(req.json) + ("name" to name)) }
            if (done == emptyMap<String, Any?>()) mapOf("item" to mapOf("id" to id)) else done
        }
        // The goods a closet's add creates (ShowcaseApi.batchCreateGoods): kept after the closet's goods, a blank name refused.
        server.post("/napp/showcase/item/batch_create") { req ->
            val items = (req.json["items"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
            if (items.isEmpty() || items.any { StubStore.text(it["name"]).isNullOrBlank() }) return@post server.fail(1002, "请填写物品名称")
            ownChange(server, req) { id ->
                val count = server.store.select(GOODS) { StubStore.text(it["showcase_id"]) == id }.size
                items.forEachIndexed { i, item ->
                    server.store.insert(GOODS, goodsFields(item) + mapOf("showcase_id" to id, "sort" to count + i + 1, "name" to item["name"]))
                }
            }
        }
        // The goods management's delete, copy and move (ShowcaseApi.deleteGoods/copyGoods/moveGoods) and the goods sort's
        // order (reorderGoods, kept in "sort", the closet's order then custom, "5"): the owner's goods of the owner's closets only.
        server.post("/napp/showcase/item/delete") { req ->
            val ids = goodsIds(server, req) ?: return@post server.fail(1002, "物品不存在")
            ownChange(server, req) { ids.forEach { server.store.delete(GOODS, it) } }
        }
        for (action in listOf("copy", "move")) {
            server.post("/napp/showcase/item/$action") { req ->
                val ids = goodsIds(server, req) ?: return@post server.fail(1002, "物品不存在")
                val target = StubStore.text(req.json["target_showcase_id"])
                val me = ProfileRoutes.viewer(server, req)
                if (StubStore.text(server.store.find(CLOSETS, target)?.get("uid")) != me) return@post server.fail(1002, "展柜不存在")
                val done = ownChange(server, req) { _ ->
                    val count = server.store.select(GOODS) { StubStore.text(it["showcase_id"]) == target }.size
                    ids.forEachIndexed { i, goodsId ->
                        val place = mapOf("showcase_id" to target, "sort" to count + i + 1)
                        if (action == "move") server.store.update(GOODS, goodsId, place)
                        else server.store.insert(GOODS, server.store.find(GOODS, goodsId)!! - "id" + place)
                    }
                }
                if (done == emptyMap<String, Any?>()) mapOf("tips" to null) else done
            }
        }
        server.post("/napp/showcase/item/reorder") { req ->
            val ids = (req.json["item_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }
            val closetId = StubStore.text(req.json["showcase_id"])
            val goods = server.store.select(GOODS) { StubStore.text(it["showcase_id"]) == closetId }.map { StubStore.text(it["id"]) }
            if (ids.size != goods.size || ids.toSet() != goods.toSet()) return@post server.fail(1002, "物品已变化，请刷新后再排序")
            ownChange(server, req) { id ->
                ids.forEachIndexed { index, goodsId -> server.store.update(GOODS, goodsId, mapOf("sort" to index + 1)) }
                server.store.update(CLOSETS, id, mapOf("order_by_type" to "5"))
            }
        }
        server.post("/napp/showcase/showcase/delete") { req ->
            ownChange(server, req) { id ->
                server.store.delete(CLOSETS, id)
                server.store.select(GOODS) { StubStore.text(it["showcase_id"]) == id }.forEach { server.store.delete(GOODS, it["id"]) }
            }
        }
}
}
