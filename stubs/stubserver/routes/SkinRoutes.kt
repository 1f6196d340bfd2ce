// Stand-in for the app server's home skin config (app/theme4/SkinRepository: /napp/common/config/theme_skin)
// and for the file host its layer images are downloaded from.
package stubserver.routes

import stubserver.StubResponse
import stubserver.StubRoutes
import stubserver.StubServer
import stubserver.StubStore

object SkinRoutes : StubRoutes {
    /** Store key of the current skin config (`SkinPayload.SkinConfig`: home, artist, find, msg, account, ... tabs); null = no skin. */
    const val SKIN_CONFIG = "theme_skin_config"

    /** Table of skin files ("id" = file name, "content" = its text), served at /skin/<id>. */
    const val FILES = "skin_files"

    override fun register(server: StubServer) {
        server.get("/napp/common/config/theme_skin") { _ -> mapOf("theme_skin_config" to server.store[SKIN_CONFIG]) }
        server.get("/skin/{name}") { req ->
            val file = server.store.find(FILES, req.pathParams["name"])
                ?: return@get StubResponse(404, "", "text/plain")
            StubResponse(200, file["content"] as String, "image/png")
        }
    }

    override fun seed(store: StubStore) {
        store[SKIN_CONFIG] = null
    }
}
