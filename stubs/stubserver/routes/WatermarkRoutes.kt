// Stand-in for the app server's watermark templates (tt.WatermarkService.fetchWatermark: home and login prime the
// cache with it; the watermark tool com/netease/huajia/watermark/ui/WatermarkActivity lists them). Each row of
// WATERMARKS is a `Watermark` (id, name, mark_type, cover_url, is_vip_free, mark_cells, need_credits, product_id) with
// the "group_name" it is listed under; "credits_exchanged" is answered per user from EXCHANGES (uid, watermark_id).
package stubserver.routes

import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object WatermarkRoutes : StubRoutes {
    const val WATERMARKS = "watermarks"
    const val EXCHANGES = "watermark_exchanges"

    override fun register(server: StubServer) {
        server.get("/napp/watermark/list") { req ->
            val uid = MineRoutes.uidOf(server, req.sid)
            val exchanged = server.store.select(EXCHANGES) { uid != null && StubStore.text(it["uid"]) == uid }
                .map { StubStore.text(it["watermark_id"]) }.toSet()
            val groups = server.store.table(WATERMARKS).groupBy { StubStore.text(it["group_name"]) }
            server.ok(mapOf("watermark_groups" to groups.map { (name, rows) ->
                mapOf("group_name" to name, "watermarks" to rows.map { row ->
                    row - "group_name" + ("credits_exchanged" to (StubStore.text(row["id"]) in exchanged))
                })
            }))
        }
    }

    override fun seed(store: StubStore) {
        fun watermark(id: String, group: String, name: String, type: String, vipFree: Boolean, credits: Boolean) =
            store.insert(WATERMARKS, mapOf(
                "id" to id, "group_name" to group, "name" to name, "mark_type" to type, "cover_url" to "",
                "is_vip_free" to vipFree, "need_credits" to credits, "product_id" to null,
                "mark_cells" to listOf(mapOf("url" to "", "text_style" to mapOf("size" to 12, "color" to "#FFFFFFFF"))),
            ))
        watermark("1", "基础", "签名角标", "CORNER", vipFree = false, credits = false)
        watermark("2", "基础", "签名边框", "BORDER", vipFree = false, credits = false)
        watermark("3", "基础", "全屏签名", "FULL_SCREEN", vipFree = false, credits = false)
        watermark("4", "会员", "会员角标", "CORNER", vipFree = true, credits = true)
        watermark("5", "会员", "积分边框", "BORDER", vipFree = false, credits = true)
    }
}
