// Stand-in for the file service the app uploads pictures to (media/download/UploadTokenFetcher, FileUploadUtil): the
// upload token names this server's own upload path, which keeps each upload's size and answers with its file URL;
// the files kept on the service (a chat partner's sent files) are served at /fp/files/<id>.
package stubserver.routes

import stubserver.StubResponse
import stubserver.StubRoutes
import stubserver.StubServer

object UploadRoutes : StubRoutes {
    /** Table of uploads: id, scene (the token's `type`), fsize (the body's length), url. */
    const val UPLOADS = "uploads"

    /** Table of files on the file service: id, bytes (its content); served at /fp/files/<id>. */
    const val FILES = "upload_files"

    override fun register(server: StubServer) {
        server.get("/napp/common/fp/upload/token") { req ->
            mapOf("token" to "upload-${req.param("type")}", "upload_url" to "${server.baseUrl}/fp/upload", "expire" to 3600)
        }
        // The file service answers its own JSON, not the app server's envelope.
        server.post("/fp/upload") { req ->
            val id = server.store.nextId()
            val row = server.store.insert(
                UPLOADS,
                mapOf(
                    "id" to id, "scene" to req.header("Authorization")?.removePrefix("upload-"), "fsize" to req.body.length,
                    "url" to "https://img.example/uploads/$id",
                ),
            )
            StubResponse(200, server.toJson(mapOf("url" to row["url"], "fsize" to row["fsize"])))
        }
        server.get("/fp/files/{id}") { req ->
            val file = server.store.find(FILES, req.pathParams["id"]) ?: return@get StubResponse(404, "", "text/plain")
            StubResponse(200, "application/octet-stream", file["bytes"] as ByteArray)
        }
    }
}
