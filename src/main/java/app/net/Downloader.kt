package app.net

import app.network.Requests
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/** Plain downloads on the app's HTTP client. */
object Downloader {
    /** The bytes at [url]; null when the request fails or the server answers with an error. */
    suspend fun download(url: String): ByteArray? = withContext(Dispatchers.IO) {
        try {
            Requests.getConfig().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) response.body?.bytes() else null
            }
        } catch (e: IOException) {
            null
        }
    }
}
