// Stand-in for the app's server, which can't be had: one small local HTTPS server on the host and port
// that the app's own `server_host` setting names. It answers the app's paths from an in-memory store
// (StubStore), logs every request it gets, and is started only by tests and the start command.
package stubserver

import android.app.ActivityThread
import com.netease.huajia.R
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.net.ssl.SSLContext
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/** One request as it reached the server. */
class StubRequest(
    val method: String,
    val path: String,
    /** Query pairs in the order sent; [query] keeps the last value of each name. */
    val queryPairs: List<Pair<String, String>>,
    val body: String,
    val headers: Map<String, List<String>>,
) {
    val query: Map<String, String> = queryPairs.toMap()

    /** Values of `{name}` segments of the route that matched. */
    var pathParams: Map<String, String> = emptyMap()
        internal set

    fun header(name: String): String? =
        headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value?.firstOrNull()

    /** The `sid` cookie the app sends (it holds `LoginManager.userId`); null when empty, i.e. not logged in. */
    val sid: String?
        get() = header("Cookie")?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("sid=") }
            ?.substringAfter('=')?.takeIf { it.isNotEmpty() }

    /** Fields of a form-encoded body (`Requests.pairsToBody`), empty for other bodies. */
    val form: Map<String, String> by lazy {
        if (header("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) parsePairs(body).toMap() else emptyMap()
    }

    /** Fields of a JSON object body (`Requests.postJson`), sent as `application/json`; empty for other bodies. */
    val json: Map<String, Any?> by lazy {
        if (header("Content-Type")?.startsWith("application/json", ignoreCase = true) == true && body.trimStart().startsWith("{")) {
            @Suppress("UNCHECKED_CAST")
            (StubServer.moshi.adapter(Any::class.java).fromJson(body) as? Map<String, Any?>) ?: emptyMap()
        } else emptyMap()
    }

    /** A parameter from the path, the query, the form or the JSON body, in that order. */
    fun param(name: String): String? =
        pathParams[name] ?: query[name] ?: form[name] ?: json[name]?.let { StubStore.text(it) }

    override fun toString(): String = "$method $path ${if (queryPairs.isEmpty()) "" else queryPairs.toString()} $body"

    companion object {
        fun parsePairs(text: String): List<Pair<String, String>> =
            text.split('&').filter { it.isNotEmpty() }.map {
                val key = it.substringBefore('=')
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
    }
}

/** An answer; routes usually return plain data, which goes out in the app's envelope (see [StubServer.ok]). */
class StubResponse(val status: Int, val body: String, val contentType: String = "application/json; charset=utf-8") {
    /** The body as sent: [body]'s, or a served file's own bytes. */
    var bytes: ByteArray = body.toByteArray()
        private set

    constructor(status: Int, contentType: String, bytes: ByteArray) : this(status, "", contentType) {
        this.bytes = bytes
    }
}

fun interface StubHandler {
    fun handle(request: StubRequest): Any?
}

object StubServer {
    val moshi: Moshi = Moshi.Builder().build()

    val requests: MutableList<StubRequest> = CopyOnWriteArrayList()

    val store = StubStore()

    private class Route(val method: String, val segments: List<String>, val handler: StubHandler)

    private val routes = CopyOnWriteArrayList<Route>()

    private var server: HttpsServer? = null

    /** "localhost:<port>", from the app's `server_host` setting. */
    lateinit var host: String
        private set

    val baseUrl: String get() = "https://$host"

    fun get(path: String, handler: StubHandler) = route("GET", path, handler)

    fun post(path: String, handler: StubHandler) = route("POST", path, handler)

    fun put(path: String, handler: StubHandler) = route("PUT", path, handler)

    fun delete(path: String, handler: StubHandler) = route("DELETE", path, handler)

    /** Registers an answer for [method] and [path]; a `{name}` segment matches any one segment. */
    fun route(method: String, path: String, handler: StubHandler) {
        routes.add(Route(method, segments(path), handler))
    }

    /** The app's envelope (`ArtistResponse`): code 200 and the data. */
    fun ok(data: Any?, msg: String = ""): StubResponse = envelope(200, 200, msg, data)

    /** An answer with a server code other than 200 (e.g. 1002 for a parameter error, 2001 for login required). */
    fun fail(code: Int, msg: String, data: Any? = null, extra: Any? = null): StubResponse = envelope(200, code, msg, data, extra)

    private fun envelope(status: Int, code: Int, msg: String, data: Any?, extra: Any? = null): StubResponse =
        StubResponse(status, toJson(mapOf("code" to code, "msg" to msg, "data" to data, "extra" to extra)))

    /**
     * One page of [rows] as the app's list payloads read it: the rows under [listKey] and "has_more".
     * The request's `page` (from 1) and `page_size` pick the page (defaults 1 and 20).
     */
    fun page(request: StubRequest, rows: List<Any?>, listKey: String): MutableMap<String, Any?> {
        val size = request.param("page_size")?.toIntOrNull() ?: 20
        val from = ((request.param("page")?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * size
        return linkedMapOf(listKey to rows.drop(from).take(size), "has_more" to (rows.size > from + size))
    }

    /**
     * The [rows] after the one whose [idKey] is [cursor]: a since-id cursor names the last row the app
     * already has. Without a cursor, all of them.
     */
    fun <T : Map<String, Any?>> after(rows: List<T>, idKey: String, cursor: String?): List<T> =
        if (cursor == null) rows else rows.drop(rows.indexOfFirst { StubStore.text(it[idKey]) == cursor } + 1)

    /** Waits until a request for [path] has reached the server (the app sends off the test thread). */
    fun awaitRequest(path: String, timeoutMillis: Long = 10_000L): StubRequest {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < deadline) {
            requests.firstOrNull { it.path == path }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no request for $path reached the stand-in server; got ${requests.map { it.path }}")
    }

    fun toJson(value: Any?): String = moshi.adapter(Any::class.java).serializeNulls().toJson(value)

    /**
     * Starts the server once per test JVM (later calls only take it over and [reset]); each start takes over
     * the one already listening, also from another sandbox that took it meanwhile. Waits while another
     * process holds the port.
     */
    @Synchronized
    fun start(): StubServer {
        if (server == null) {
            host = ActivityThread.currentApplication().getString(R.string.server_host)
            server = System.getProperties()[SHARED_KEY] as HttpsServer? ?: bind()
        }
        val httpsServer = server!!
        runCatching { httpsServer.removeContext("/") }
        httpsServer.createContext("/", HttpHandler { exchange -> serve(exchange) })
        reset()
        return this
    }

    /** Clears the request log and the store, then seeds the store again with every area's defaults. */
    @Synchronized
    fun reset() {
        requests.clear()
        store.clear()
        if (routes.isEmpty()) Routes.all.forEach { it.register(this) }
        Routes.all.forEach { it.seed(store) }
    }

    /** Stops listening (the server's threads would otherwise keep a plain `main` alive). */
    @Synchronized
    fun stop() {
        server?.stop(0)
        System.getProperties().remove(SHARED_KEY)
        server = null
    }

    private fun bind(): HttpsServer {
        val port = host.substringAfterLast(':').toInt()
        val name = host.substringBeforeLast(':')
        // One certificate per JVM: a client the app built earlier keeps trusting a server started again.
        val serverContext = System.getProperties()[CONTEXT_KEY] as SSLContext? ?: run {
            val root = HeldCertificate.Builder().certificateAuthority(0).commonName("stubserver root").build()
            val certificate = HeldCertificate.Builder().commonName(name).addSubjectAlternativeName(name).signedBy(root).build()
            trust(root)
            HandshakeCertificates.Builder().heldCertificate(certificate, root.certificate).build().sslContext()
                .also { System.getProperties()[CONTEXT_KEY] = it }
        }
        val httpsServer = create(InetSocketAddress(name, port))
        httpsServer.httpsConfigurator = HttpsConfigurator(serverContext)
        httpsServer.executor = Executors.newCachedThreadPool { runnable -> Thread(runnable, "stubserver").apply { isDaemon = true } }
        httpsServer.start()
        System.getProperties()[SHARED_KEY] = httpsServer
        return httpsServer
    }

    private fun create(address: InetSocketAddress): HttpsServer {
        repeat(900) { attempt ->
            try {
                return HttpsServer.create(address, 0)
            } catch (e: BindException) {
                // Another process (another test run on this machine) holds the port: wait for it.
                if (attempt == 0) System.err.println("stubserver: port ${address.port} is in use, waiting")
                Thread.sleep(1000)
            }
        }
        return HttpsServer.create(address, 0)
    }

    /** Makes this JVM's default trust (read by the app's OkHttp client) accept the server's certificate. */
    private fun trust(root: HeldCertificate) {
        val trustStore = KeyStore.getInstance("PKCS12")
        trustStore.load(null, null)
        trustStore.setCertificateEntry("stubserver", root.certificate)
        val file = File.createTempFile("stubserver", ".p12").apply { deleteOnExit() }
        file.outputStream().use { trustStore.store(it, PASSWORD.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        SSLContext.setDefault(HandshakeCertificates.Builder().addTrustedCertificate(root.certificate).build().sslContext())
    }

    private fun serve(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val request = StubRequest(
            method = exchange.requestMethod,
            path = uri.rawPath.replace(Regex("/+"), "/"),
            queryPairs = uri.rawQuery?.let { StubRequest.parsePairs(it) } ?: emptyList(),
            body = exchange.requestBody.readBytes().toString(Charsets.UTF_8),
            headers = exchange.requestHeaders.toMap(),
        )
        requests.add(request)
        val response = try {
            answer(request)
        } catch (e: Exception) {
            e.printStackTrace()
            envelope(500, 500, e.toString(), null)
        }
        val bytes = response.bytes
        exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(request: StubRequest): StubResponse {
        val path = segments(request.path)
        for (route in routes) {
            if (route.method != request.method || route.segments.size != path.size) continue
            val params = HashMap<String, String>()
            val matches = route.segments.indices.all { i ->
                val segment = route.segments[i]
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    params[segment.substring(1, segment.length - 1)] = URLDecoder.decode(path[i], "UTF-8")
                    true
                } else segment == path[i]
            }
            if (!matches) continue
            request.pathParams = params
            val result = synchronized(store) { route.handler.handle(request) }
            return result as? StubResponse ?: ok(result)
        }
        System.err.println("stubserver: no route for ${request.method} ${request.path}")
        return envelope(404, 404, "no stub route for ${request.method} ${request.path}", null)
    }

    private fun segments(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

    private const val SHARED_KEY = "stubserver.server"

    private const val CONTEXT_KEY = "stubserver.sslContext"

    private const val PASSWORD = "stubserver"
}
