// Stand-in for the app server's character card lists (tc/CharacterCardService: MINE's character cards). The cards
// are kept in CharacterCard's JSON shape with their owner ("uid") and place in the owner's order ("sort"); the list
// path is ours (see CharacterCardService); the sort screen's new order is kept in "sort". The publish page reads the
// editor's options (PARAMS, CharacterCardParamsPayload's shape), adds a card after the user's others and keeps the
// owner's edit of one. The detail (CharacterCardDetailPayload) reads a card with its owner from ProfileRoutes.USERS,
// its albums and the viewer's like
// (ProfileRoutes.CARD_LIKES); the owner may delete it, and add an album to it (kept in the card's "albums" in
// CharacterCardAlbum's shape, its colour from the options' colours), rename an album and reorder the card's albums, set an
// album's images (their order, the ones left after a delete; kept in Media's shape), add images to an album (another card's
// included), move images into another album and delete albums.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CharacterCardRoutes : StubRoutes {
    /** Table of cards: CharacterCard's fields ("id", "title", "main_image", ...) with "uid" (the owner) and "sort". */
    const val CARDS = "character_cards"

    /** character.CharacterCardSource ids: a user's page lists another's public cards; the other scenes the signed-in user's. */
    private const val USER_DETAIL = "3"
    private const val PUBLIC = 1

    /** The publish page's options: visibility choices, suggested and default tags, limits (CharacterCardParamsPayload). */
    const val PARAMS = "character_card_params"

    /** The detail's album limits (CharacterCardDetailPayload's album_limit, album_image_limit). */
    private const val ALBUM_LIMIT = 20
    private const val ALBUM_IMAGE_LIMIT = 50

    override fun seed(store: StubStore) {
        store.obj(PARAMS).putAll(
            linkedMapOf(
                "colors" to listOf(
                    mapOf("id" to "1", "name" to "蓝", "color" to "#3D7EFF"),
                    mapOf("id" to "2", "name" to "粉", "color" to "#FF6FA8"),
                ),
                "public_types" to listOf(
                    mapOf("title" to "公开", "value" to "1", "description" to "所有人可见", "default" to true),
                    mapOf("title" to "仅自己可见", "value" to "4", "description" to null, "default" to false),
                ),
                "common_tags" to listOf("性格", "爱好"),
                "default_tags" to emptyList<Any>(),
                "setting_config" to mapOf("height_max" to 999, "tag_limit" to 10, "tag_name_max" to 10, "tag_desc_max" to 200),
            ),
        )
    }

    override fun register(server: StubServer) {
        server.get("/napp/account/character_setting/list") { req ->
            val me = ProfileRoutes.viewer(server, req)
            val rows = if (req.param("scene") == USER_DETAIL) {
                val uid = req.param("uid") ?: return@get server.fail(1002, "缺少用户")
                server.store.select(CARDS) { StubStore.text(it["uid"]) == uid && (uid == me || (it["public_type"] as? Number)?.toInt() == PUBLIC) }
            } else {
                me ?: return@get server.fail(2001, "请先登录")
                server.store.select(CARDS) { StubStore.text(it["uid"]) == me }
            }
            server.page(req, rows.sortedBy { (it["sort"] as? Number)?.toInt() ?: 0 }.map { it - "uid" - "sort" }, "list")
        }
        server.get("/napp/account/character_setting/params") { _ -> server.store.obj(PARAMS) }
        // A new card (CharacterCardApi.publishCharacter): named, with its cover, kept after the user's other cards.
        server.post("/napp/account/character_setting/add/v2") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val character = req.json["character"] as? Map<*, *> ?: emptyMap<String, Any?>()
            val title = StubStore.text(character["title"])?.trim()
            if (title.isNullOrEmpty()) return@post server.fail(1002, "请填写角色名")
            val file = (req.json["main_image"] as? Map<*, *>)?.get("file") as? Map<*, *>
                ?: return@post server.fail(1002, "请添加角色封面")
            val row = server.store.insert(
                CARDS,
                mapOf(
                    "uid" to me, "sort" to server.store.select(CARDS) { StubStore.text(it["uid"]) == me }.size + 1,
                    "title" to title, "description" to character["description"], "public_type" to character["public_type"],
                    "main_image" to mapOf(
                        "file_url" to (file["public_file_url"] ?: file["private_file_url"]), "file_size" to file["file_size"],
                        "mime_type" to file["mime_type"], "file_width" to file["file_width"], "file_height" to file["file_height"],
                    ),
                    "birthday" to req.json["birthday"], "height" to req.json["height"], "tags" to req.json["tags"],
                    "is_liked" to false, "like_count_str" to "0", "created_at" to System.currentTimeMillis() / 1000,
                ),
            )
            mapOf("id" to row["id"])
        }
        // The owner's edit of a card (CharacterCardApi.editCharacter): its name, description, visibility, custom fields and a new cover if sent.
        server.post("/napp/account/character_setting/edit/v2") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val character = req.json["character"] as? Map<*, *> ?: emptyMap<String, Any?>()
            val card = server.store.find(CARDS, StubStore.text(character["id"])) ?: return@post server.fail(1002, "角色卡已删除")
            if (StubStore.text(card["uid"]) != me) return@post server.fail(1002, "只能编辑自己的角色卡")
            val title = StubStore.text(character["title"])?.trim()
            if (title.isNullOrEmpty()) return@post server.fail(1002, "请填写角色名")
            val file = (req.json["main_image"] as? Map<*, *>)?.get("file") as? Map<*, *>
            val cover = file?.let {
                mapOf(
                    "file_url" to (it["public_file_url"] ?: it["private_file_url"]), "file_size" to it["file_size"],
                    "mime_type" to it["mime_type"], "file_width" to it["file_width"], "file_height" to it["file_height"],
                )
            } ?: card["main_image"]
            server.store.update(
                CARDS, StubStore.text(card["id"]),
                mapOf(
                    "title" to title, "description" to character["description"], "public_type" to (character["public_type"] ?: card["public_type"]),
                    "main_image" to cover, "birthday" to req.json["birthday"], "height" to req.json["height"], "tags" to req.json["tags"],
                ),
            )
            emptyMap<String, Any?>()
        }
        // A card's detail (CharacterCardApi.getCharacterDetail): its owner's own, or another's public card; a card the store
        // doesn't hold is refused as deleted (the extra the detail shows as its empty page).
        server.get("/napp/account/character_setting/detail/v2") { req ->
            val me = ProfileRoutes.viewer(server, req)
            val card = server.store.find(CARDS, req.param("id"))
                ?: return@get server.fail(1002, "角色卡已删除", extra = "character_setting_deleted")
            val uid = StubStore.text(card["uid"])
            if (uid != me && (card["public_type"] as? Number)?.toInt() != PUBLIC) return@get server.fail(1002, "无权查看该角色卡")
            val owner = server.store.find(ProfileRoutes.USERS, uid)
            val id = StubStore.text(card["id"])
            mapOf(
                "character_setting" to (card - "uid" - "sort" - "albums" - "is_liked" - "like_count_str") + mapOf(
                    "user" to mapOf("uid" to uid, "name" to owner?.get("name"), "avatar" to (owner?.get("avatar") ?: "")),
                    "created_at" to (card["created_at"] ?: 0),
                ),
                "albums" to (card["albums"] ?: emptyList<Any>()),
                "album_limit" to ALBUM_LIMIT, "album_image_limit" to ALBUM_IMAGE_LIMIT,
                "like_count_str" to card["like_count_str"],
                "is_liked" to (me != null && server.store.find(ProfileRoutes.CARD_LIKES, "$me/$id") != null),
            )
        }
        // The owner deletes a card (CharacterCardApi.deleteCharacter); anyone else is refused.
        server.post("/napp/account/character_setting/delete") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val card = server.store.find(CARDS, StubStore.text(req.json["id"])) ?: return@post server.fail(1002, "角色卡已删除")
            if (StubStore.text(card["uid"]) != me) return@post server.fail(1002, "只能删除自己的角色卡")
            server.store.delete(CARDS, StubStore.text(card["id"]))
            emptyMap<String, Any?>()
        }
        // The owner adds an album to a card (CharacterCardApi.addAlbum): named, of a known colour, within the album limit.
        server.post("/napp/account/character_setting/album/add") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val card = server.store.find(CARDS, StubStore.text(req.json["character_setting_id"]))
                ?: return@post server.fail(1002, "角色卡已删除")
            if (StubStore.text(card["uid"]) != me) return@post server.fail(1002, "只能编辑自己的角色卡")
            val title = StubStore.text(req.json["title"])?.trim()
            if (title.isNullOrEmpty()) return@post server.fail(1002, "请填写画集名")
            val albums = (card["albums"] as? List<*>).orEmpty()
            if (albums.size >= ALBUM_LIMIT) return@post server.fail(1002, "画集数量已达上限")
            val colorId = StubStore.text(req.json["color_id"])
            val color = (server.store.obj(PARAMS)["colors"] as? List<*>).orEmpty()
                .filterIsInstance<Map<*, *>>().firstOrNull { StubStore.text(it["id"]) == colorId }
                ?: return@post server.fail(1002, "请选择画集颜色")
            val album = mapOf(
                "id" to "${card["id"]}-a${albums.size + 1}", "title" to title, "description" to req.json["description"],
                "refer_images" to emptyList<Any>(), "color" to color["color"], "color_id" to colorId,
                "album_type" to (req.json["album_type"] as? Number)?.toInt(),
            )
            server.store.update(CARDS, StubStore.text(card["id"]), mapOf("albums" to albums + listOf(album)))
            emptyMap<String, Any?>()
        }
        // The owner edits an album (CharacterCardApi.editAlbum*): the fields sent replace the kept ones; a blank title is refused.
        server.post("/napp/account/character_setting/album/edit") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val sent = req.json["album"] as? Map<*, *> ?: emptyMap<String, Any?>()
            val albumId = StubStore.text(sent["id"])
            val card = cardOfAlbum(server, albumId) ?: return@post server.fail(1002, "画集已删除")
            if (StubStore.text(card["uid"]) != me) return@post server.fail(1002, "只能编辑自己的角色卡")
            if (sent.containsKey("title") && StubStore.text(sent["title"])?.trim().isNullOrEmpty()) return@post server.fail(1002, "请填写画集名")
            val changes = linkedMapOf<String, Any?>()
            sent["title"]?.let { changes["title"] = StubStore.text(it)!!.trim() }
            if (sent.containsKey("description")) changes["description"] = sent["description"]
            if (req.json.containsKey("refer_images")) changes["refer_images"] = keptImages(server, card, req.json["refer_images"])
            if (sent.containsKey("color_id")) {
                val color = (server.store.obj(PARAMS)["colors"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
                    .firstOrNull { StubStore.text(it["id"]) == StubStore.text(sent["color_id"]) } ?: return@post server.fail(1002, "请选择画集颜色")
                changes["color_id"] = StubStore.text(sent["color_id"]); changes["color"] = color["color"]
            }
            val albums = (card["albums"] as List<*>).map { val album = it as Map<*, *>; if (StubStore.text(album["id"]) == albumId) album + changes else album }
            server.store.update(CARDS, StubStore.text(card["id"]), mapOf("albums" to albums))
            emptyMap<String, Any?>()
        }
        // The owner adds images to an album (CharacterCardApi.editAlbumImages): appended after its own, within the image limit.
        server.post("/napp/account/character_setting/album_image/edit") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val albumId = StubStore.text(req.json["album_id"])
            val card = cardOfAlbum(server, albumId) ?: return@post server.fail(1002, "画集已删除")
            if (StubStore.text(card["uid"]) != me) return@post server.fail(1002, "只能编辑自己的角色卡")
            val added = keptImages(server, card, req.json["refer_images"])
            if (added.isEmpty()) return@post server.fail(1002, "请选择图片")
            val albums = (card["albums"] as List<*>).map { it as Map<*, *> }
            val old = (albums.first { StubStore.text(it["id"]) == albumId }["refer_images"] as? List<*>).orEmpty()
            if (old.size + added.size > ALBUM_IMAGE_LIMIT) return@post server.fail(1002, "画集图片数量已达上限")
            val changed = albums.map { if (StubStore.text(it["id"]) == albumId) it + mapOf("refer_images" to old + added) else it }
            server.store.update(CARDS, StubStore.text(card["id"]), mapOf("albums" to changed))
            emptyMap<String, Any?>()
        }
        // The owner deletes albums (CharacterCardApi.deleteAlbums): each must be an album of one of their cards.
        server.post("/napp/account/character_setting/album/delete") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val ids = (req.json["album_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }
            val cards = ids.map { cardOfAlbum(server, it) ?: return@post server.fail(1002, "画集已删除") }
            if (cards.any { StubStore.text(it["uid"]) != me }) return@post server.fail(1002, "只能编辑自己的角色卡")
            cards.distinctBy { StubStore.text(it["id"]) }.forEach { card ->
                val kept = (card["albums"] as List<*>).filterNot { StubStore.text((it as Map<*, *>)["id"]) in ids }
                server.store.update(CARDS, StubStore.text(card["id"]), mapOf("albums" to kept))
            }
            emptyMap<String, Any?>()
        }
        // The owner moves images (CharacterCardApi.moveAlbumImages) from their albums into another album of the same card.
        server.post("/napp/account/character_setting/album_image/move") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val targetId = StubStore.text(req.json["target_album_id"])
            val card = cardOfAlbum(server, targetId) ?: return@post server.fail(1002, "画集已删除")
            if (StubStore.text(card["uid"]) != me) return@post server.fail(1002, "只能编辑自己的角色卡")
            val ids = (req.json["image_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }.toSet()
            val albums = (card["albums"] as List<*>).map { it as Map<*, *> }
            val images = albums.flatMap { (it["refer_images"] as? List<*>).orEmpty() }.map { it as Map<*, *> }
            val moving = images.filter { StubStore.text(it["id"]) in ids }
            if (ids.isEmpty() || moving.size != ids.size) return@post server.fail(1002, "图片已删除")
            val moved = albums.map { album ->
                val rest = (album["refer_images"] as? List<*>).orEmpty().filterNot { StubStore.text((it as Map<*, *>)["id"]) in ids }
                album + mapOf("refer_images" to if (StubStore.text(album["id"]) == targetId) rest + moving else rest)
            }
            server.store.update(CARDS, StubStore.text(card["id"]), mapOf("albums" to moved))
            emptyMap<String, Any?>()
        }
        // The owner's new album order (CharacterCardApi.reorderAlbums): every album of the card, each once.
        server.post("/napp/account/character_setting/album/reorder") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val card = server.store.find(CARDS, StubStore.text(req.json["character_setting_id"]))
                ?: return@post server.fail(1002, "角色卡已删除")
            if (StubStore.text(card["uid"]) != me) return@post server.fail(1002, "只能编辑自己的角色卡")
            val ids = (req.json["item_ids"] as? List<*>).orEmpty().map { StubStore.text(it) }
            val albums = (card["albums"] as? List<*>).orEmpty().map { it as Map<*, *> }
            if (ids.size != albums.size || ids.toSet() != albums.map { StubStore.text(it["id"]) }.toSet()) {
                return@post server.fail(1002, "画集已变化，请刷新后再排序")
            }
            server.store.update(CARDS, StubStore.text(card["id"]), mapOf("albums" to ids.map { id -> albums.first { StubStore.text(it["id"]) == id } }))
            emptyMap<String, Any?>()
        }
        // The signed-in user's new order (CharacterCardApi.reorderCharacters): every one of their cards, each once.
        server.post("/napp/account/character_setting/reorder") { req ->
            val me = ProfileRoutes.viewer(server, req) ?: return@post server.fail(2001, "请先登录")
            val ids = (req.json["id_list"] as? List<*>).orEmpty().map { StubStore.text(it) }
            val mine = server.store.select(CARDS) { StubStore.text(it["uid"]) == me }
            if (ids.size != mine.size || ids.toSet() != mine.map { StubStore.text(it["id"]) }.toSet()) {
                return@post server.fail(1002, "角色卡已变化，请刷新后再排序")
            }
            ids.forEachIndexed { index, id -> server.store.update(CARDS, id, mapOf("sort" to index + 1)) }
            emptyMap<String, Any?>()
        }
    }

    private fun cardOfAlbum(server: StubServer, albumId: String?): Map<String, Any?>? =
        server.store.select(CARDS) { row -> (row["albums"] as? List<*>).orEmpty().any { StubStore.text((it as Map<*, *>)["id"]) == albumId } }.firstOrNull()

    /**
     * An album's images as sent (CharacterCardImageUpload: the file, its label, or an image of the card to import) kept in Media's
     * shape: an image the card already holds (the same file or the imported id) keeps its id, a new one gets one.
     */
    private fun keptImages(server: StubServer, card: Map<String, Any?>, sent: Any?): List<Map<String, Any?>> {
        val held = (card["albums"] as? List<*>).orEmpty().flatMap { ((it as Map<*, *>)["refer_images"] as? List<*>).orEmpty() }.map { it as Map<*, *> }
        return (sent as? List<*>).orEmpty().map { it as Map<*, *> }.map { upload ->
            val file = upload["file"] as? Map<*, *> ?: emptyMap<String, Any?>()
            val url = StubStore.text(file["public_file_url"] ?: file["private_file_url"])
            val same = held.firstOrNull { StubStore.text(it["id"]) == StubStore.text(upload["refer_image_id"]) }
                ?: held.firstOrNull { url != null && StubStore.text(it["file_url"]) == url }
            mapOf(
                "id" to (same?.get("id") ?: "img${server.store.nextId()}"), "file_url" to (url ?: same?.get("file_url")),
                "file_size" to file["file_size"], "mime_type" to file["mime_type"], "file_width" to file["file_width"],
                "file_height" to file["file_height"], "image_label" to (upload["image_label"] ?: same?.get("image_label")),
            )
        }
    }
}
