// Stand-in for the app server's creator verification status (app/artist/apply/BriroNoApi.getStatus): the signed-in
// user's state as MINE's account payload holds it (`artist_auth_status`, with its name and avatar), and the user's
// application (creator type, review note, review detail page, freeze note) from `APPLICATIONS`. The creator types one may
// apply for (the type choice, BriroNoApi.getEntranceInfo): each offered type's guide link from `ENTRANCES`, none for a
// type not offered. The application's form (BriroNoApi.getDetail / editDetail): its introduction and homepage links as
// last sent, from the user's row in `APPLICATIONS`, the links' tip from `FORM_TIPS`; sending it keeps the form there and puts the user under review.
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object CreatorAuthRoutes : StubRoutes {
    /** Creator verification applications by uid ("id"): auth_type, status_desc, review_detail_url, apply_freeze_desc. */
    const val APPLICATIONS = "creator_auth_applications"

    /** The creator types offered, by the payload's key ("id": artist, writer, musician, designer, crafter): guide_url. */
    const val ENTRANCES = "creator_auth_entrances"

    /** The form's tips by section ("id": homepage), as the server's config gives them; none seeded. */
    const val FORM_TIPS = "creator_auth_form_tips"

    override fun seed(store: StubStore) {
        listOf("artist", "writer", "musician", "designer", "crafter").forEach {
            store.insert(ENTRANCES, mapOf("id" to it, "guide_url" to "/wv/creator/auth/guide?type=$it"))
        }
    }

    override fun register(server: StubServer) {
        server.get("/napp/artist/apply/entrance") { req ->
            MineRoutes.accountOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            server.store.select(ENTRANCES) { true }.associate { "${it["id"]}_entrance" to it["guide_url"] }
        }
        server.get("/napp/artist/apply/detail") { req ->
            val account = MineRoutes.accountOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val application = server.store.find(APPLICATIONS, account["uid"]).orEmpty()
            server.ok(
                mapOf(
                    "work" to mapOf("tips" to null, "authed_works" to emptyList<Any>(), "describe_url" to null),
                    "evidence" to mapOf("tips" to null, "authed_evidences" to emptyList<Any>(), "describe_url" to null),
                    "intro" to mapOf("tips" to null, "introduction" to application["intro"]),
                    "homepage" to mapOf("tips" to server.store.find(FORM_TIPS, "homepage")?.get("tips"), "link_url" to application["homepage_url"]),
                    "artist_norm_quiz" to null,
                ),
            )
        }
        server.post("/napp/artist/apply/detail/edit") { req ->
            val account = MineRoutes.accountOf(server, req.sid) ?: return@post server.fail(2001, "请先登录")
            val uid = account["uid"]
            val form = req.json.filterKeys { it in listOf("auth_type", "work_ids", "evidence_ids", "intro", "homepage_url") }
            server.store.update(APPLICATIONS, uid, form) ?: server.store.insert(APPLICATIONS, form + ("id" to uid))
            server.store.update(MineRoutes.ACCOUNTS, req.sid, mapOf("account" to account + ("artist_auth_status" to 1)))
            server.ok(emptyMap<String, Any>())
        }
        server.get("/napp/artist/apply/status") { req ->
            val account = MineRoutes.accountOf(server, req.sid) ?: return@get server.fail(2001, "请先登录")
            val application = server.store.find(APPLICATIONS, account["uid"]).orEmpty()
            server.ok(
                mapOf(
                    "status" to (account["artist_auth_status"] ?: 0), "name" to account["name"], "avatar" to (account["avatar"] ?: ""),
                    "auth_type" to application["auth_type"], "status_desc" to application["status_desc"],
                    "review_detail_url" to application["review_detail_url"], "apply_freeze_desc" to application["apply_freeze_desc"],
                ),
            )
        }
    }
}
