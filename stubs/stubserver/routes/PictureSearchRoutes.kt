// Stand-in for the search by picture (search_picture/ui/SearchPictureActivity; searchpicture/ImageSearchApi): the
// picture is one the app uploaded to the file service (UploadRoutes), and each kind answers the store's own goods,
// artists and artworks; a picture the file service never received is refused.
package stubserver.routes

import stubserver.StubRequest
import stubserver.StubServer
import stubserver.StubRoutes

object PictureSearchRoutes : StubRoutes {
    override fun register(server: StubServer) {
        fun StubServer.uploaded(req: StubRequest) =
            store.select(UploadRoutes.UPLOADS) { it["url"] == req.param("image_url") }.isNotEmpty()

        server.get("/napp/search/image/goods") { req ->
            if (!server.uploaded(req)) return@get server.fail(1001, "图片不存在，请重新上传")
            server.ok(mapOf("goods_list" to server.store.table(ProductRoutes.GOODS)))
        }
        server.get("/napp/search/image/artist") { req ->
            if (!server.uploaded(req)) return@get server.fail(1001, "图片不存在，请重新上传")
            server.ok(mapOf("artist_list" to server.store.table(ArtistRoutes.ARTISTS)))
        }
        server.get("/napp/search/image/work") { req ->
            if (!server.uploaded(req)) return@get server.fail(1001, "图片不存在，请重新上传")
            server.ok(mapOf("work_list" to server.store.table(ArtworkRoutes.ARTWORKS)))
        }
    }
}
