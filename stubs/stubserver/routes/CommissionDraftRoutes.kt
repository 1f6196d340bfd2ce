// Stand-in for the app server's commission draft paths (app/commission/publish/CommissionPublishApi: saveDraft,
// getDraftDetail, clearDrafts) that the publish page (project_publish/LanviNixActivity) keeps and restores its form by:
// one draft per signed-in user, publish source ("target_type") and invited artist, kept in `CommissionPublishDraft`'s
// JSON shape, its character cards, artist and price-list item read from their tables by the ids the save sends;
// the publish form's history picker (project_publish/ui/history/CommissionPublishHistoryPickerActivity: listDrafts,
// deleteDrafts, listPublishedDrafts): the user's drafts and the commissions they published, newest first.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CommissionDraftRoutes : StubRoutes {
    /** Table of drafts: "id" = sid/target_type/artist uid, then the fields of `CommissionPublishDraft`. */
    const val DRAFTS = "commission_drafts"

    private fun key(sid: String, targetType: String?, artistUid: String?) = "$sid/${targetType.orEmpty()}/${artistUid.orEmpty()}"

    override fun register(server: StubServer) {
        server.post("/napp/commission/draft/save") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            val body = req.json
            val artistUid = (body["invited_artist_uids"] as? List<*>)?.firstOrNull()?.let { StubStore.text(it) }
            val id = key(sid, StubStore.text(body["target_type"]), artistUid)
            val artist = server.store.find(ProfileRoutes.USERS, artistUid)
            val itemId = StubStore.text(body["invited_price_item_id"])
            val item = (server.store.find(PriceListRoutes.PRICE_LISTS, artistUid)?.get("items") as? List<*>).orEmpty()
                .firstOrNull { StubStore.text((it as Map<*, *>)["id"]) == itemId }
            val cardIds = (body["character_settings"] as? List<*>).orEmpty().map { StubStore.text((it as Map<*, *>)["id"]) }
            server.store.delete(DRAFTS, id)
            server.store.insert(
                DRAFTS,
                mapOf(
                    "id" to id, "unique_id" to id, "created_at" to System.currentTimeMillis() / 1000, "target_type" to body["target_type"],
                    "title" to body["title"], "description" to body["description"], "type" to body["type"],
                    "min_budget" to body["min_budget"], "max_budget" to body["max_budget"], "deadline" to body["deadline"],
                    "images" to body["images"], "plans" to body["plans"],
                    "character_settings" to cardIds.mapNotNull { server.store.find(CharacterCardRoutes.CARDS, it)?.let { card -> card - "uid" - "sort" - "albums" } },
                    "artist" to artist?.let { mapOf("uid" to it["id"], "name" to it["name"], "avatar" to (it["avatar"] ?: "")) },
                    "price_item" to item,
                    "artwork_confidentiality" to body["artwork_confidentiality"], "artwork_authority_scope" to body["artwork_authority_scope"],
                    "artwork_purpose" to body["artwork_purpose"], "pay_method_limit" to body["pay_method_limit"],
                    "apply_artist_grade_limit" to body["apply_artist_grade_limit"], "apply_artist_badge_limit" to body["apply_artist_badge_limit"],
                    "invite_type" to body["invite_type"], "invite_valid_time_limit" to body["invite_valid_time_limit"],
                ),
            )
            emptyMap<String, Any?>()
        }
        server.get("/napp/commission/draft/detail") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            mapOf("commission" to server.store.find(DRAFTS, key(sid, req.param("target_type"), req.param("artist_id")))?.let { it - "id" })
        }
        server.post("/napp/commission/draft/clear") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            server.store.delete(DRAFTS, key(sid, req.param("target_type"), req.param("artist_id")))
            emptyMap<String, Any?>()
        }
        server.get("/napp/commission/draft/list") { req ->
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            server.page(req, server.store.select(DRAFTS) { StubStore.text(it["id"])!!.startsWith("$sid/") }.reversed().map { it - "id" }, "draft_list")
        }
        server.post("/napp/commission/draft/delete") { req ->
            val sid = req.sid ?: return@post server.fail(2001, "请先登录")
            (req.json["unique_ids"] as? List<*>).orEmpty().mapNotNull { StubStore.text(it) }.filter { it.startsWith("$sid/") }.forEach { server.store.delete(DRAFTS, it) }
            emptyMap<String, Any?>()
        }
        server.get("/napp/commission/draft/published_list") { req ->
            // The user's published commissions (`PublishedCommission`) from the open commissions their publishing keeps.
            val sid = req.sid ?: return@get server.fail(2001, "请先登录")
            val mine = server.store.select(PublishedCommissionRoutes.PUBLISHED) { it["sid"] == sid }.reversed()
                .mapNotNull { server.store.find(CommissionRoutes.COMMISSIONS, it["id"]) }
                .map { c ->
                    mapOf(
                        "id" to c["id"], "title" to c["title"], "description" to (c["description"] ?: ""), "created_at" to (c["created_at"] ?: 0),
                        "min_budget" to c["min_budget"], "max_budget" to c["max_budget"], "images" to c["images"],
                    )
                }
            server.page(req, mine, "commission_list")
        }
    }
}
