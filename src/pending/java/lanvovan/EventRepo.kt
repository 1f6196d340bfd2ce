/*
 * Collects analytics events, stores them locally with device and app details, and uploads them in
 * batches. Events passed to enqueueEvent wait in a bounded in-memory queue. A single-thread
 * consumer adds common fields to each event, writes it to EventStore and signals a conflated
 * channel. The uploader loop wakes on that signal, waits ten seconds, then sends stored events
 * grouped by endpoint and auth as gzipped JSON arrays. It deletes events only after the server
 * answers 200.
 */
package lanvovan

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import app.eventdata.StoredEvent
import app.eventdb.EventStore
import app.logging2.AppContextHolder
import app.logging2.LogTagResolver
import app.network.HttpClient
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.zip.GZIPOutputStream
import kotlin.math.max
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("HardwareIds")
internal object EventRepo {

    /**
     * Each of the three dispatchers wraps its own single thread, so work on any one of them runs
     * strictly in order.
     */
    private val eventDispatcher: CoroutineDispatcher by lazy {
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }
    private val queueDispatcher: CoroutineDispatcher by lazy {
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }
    private val uploadDispatcher: CoroutineDispatcher by lazy {
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }
    /**
     * Because the channel is conflated, any number of sends before the next receive collapse into
     * one pending signal, so a burst of events causes a single upload pass.
     */
    private val eventChannel: Channel<Unit> by lazy {
        Channel<Unit>(Channel.CONFLATED)
    }
    /**
     * The queue is capped at 1024 events, and offer does not block when it is full.
     */
    private val eventQueue: LinkedBlockingQueue<LogEvent> by lazy {
        LinkedBlockingQueue<LogEvent>(1024)
    }
    private val abi: String by lazy {
        Build.SUPPORTED_ABIS.joinToString(",")
    }
    private val androidId: String? by lazy {
        Settings.Secure.getString(AppContextHolder.appContext.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * startUploader must be suspended on receive before anything can signal, and the initial send
     * lets events stored by an earlier run upload without waiting for a new event.
     */
    init {
        scope.launch(Dispatchers.Default) {
            startUploader()
            startEventQueue()
            // Trigger a first upload pass
            scope.launch(uploadDispatcher) {
                eventChannel.send(Unit)
            }
        }
    }

    fun enqueueEvent(
        dalreRexApi: String, dalreRexAuth: String, dalreRexToken: String,
        eventName: String, uid: String?, channel: String?, androidId: String?,
        eventParams: Map<String, Any?>?,
        userCommonParams1: Map<String, Any?>?, userCommonParams2: Map<String, Any?>?
    ) {
        // When the queue already holds 1024 events, offer returns false and this event is not
        // kept.
        eventQueue.offer(
            LogEvent(
                dalreRexApi, dalreRexAuth, dalreRexToken, eventName, uid, channel, androidId,
                eventParams, userCommonParams1, userCommonParams2
            )
        )
    }

    /**
     * Repeats query, send and delete until the store reports null or no events, any group fails,
     * or a delete fails.
     */
    private suspend fun handleRequestEvent() {
        while (true) {
            // The query runs on the same thread that runs storeEvent, so reads and inserts never
            // overlap.
            val storedEvents = withContext(queueDispatcher) {
                EventStore.queryEvents()
            }
            if (storedEvents == null) {
                break
            }
            if (storedEvents.isEmpty()) {
                info { "no more events" }
                break
            }
            // LinkedHashMap keeps groups in the order their first event came back from the query,
            // and each group needs one request because headers and URL depend on the key.
            val groupedEvents: LinkedHashMap<String, MutableList<StoredEvent>> = LinkedHashMap()
            for (event in storedEvents) {
                val eventKey = "${event.dalreRexApi} / ${event.dalreRexAuth}"
                if (groupedEvents.containsKey(eventKey)) {
                    groupedEvents[eventKey]!!.add(event)
                } else {
                    groupedEvents[eventKey] = mutableListOf(event)
                }
            }
            var hasFailure = false
            for ((_, events) in groupedEvents) {
                // Every event in a group shares the API and auth values, and the token of the
                // first event is used for the whole request.
                val first = events[0]
                val api = first.dalreRexApi
                val resp = sendEvents(
                    api, first.dalreRexAuth, first.dalreRexToken, events
                )
                // If a sent batch cannot be deleted, the next query would return it again and
                // upload duplicates, so uploading stops for the life of this object, since nothing
                // here clears the flag.
                if (resp && !EventStore.deleteEvents(events)) {
                    uploadSuspended = true
                    return
                }
                hasFailure = hasFailure or !resp
            }
            // After a failed group the loop stops and waits for the next signal rather than
            // querying again, because retrying right away would fetch the same unsent events.
            if (hasFailure) {
                return
            }
        }
    }

    private suspend fun storeEvent(event: LogEvent) {
        val ctx = AppContextHolder.appContext

        val displayMetrics = ctx.resources.displayMetrics
        // Converts pixels to density-independent units, with max guarding against a zero dpi; for
        // example 1080 px at 420 dpi gives 172800 / 420 = 411 in integer division.
        val rw = 160 * displayMetrics.widthPixels / max(1, displayMetrics.densityDpi)
        val rh = 160 * displayMetrics.heightPixels / max(1, displayMetrics.densityDpi)
        val locale = Locale.getDefault().toString()
        val telephonyManager = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val operator = telephonyManager?.simOperator

        val appInfo = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_GIDS)

        val uuid = UUID.randomUUID().toString()
        val timezone = TimeZone.getDefault()
        // The timestamp and uuid here are the same values stored with the row, and sendEvents
        // later reads ts back to build the text fields.
        val commonParams = mapOf<String, Any?>(
            "source" to "app",
            "ts" to System.currentTimeMillis(),
            "uuid" to uuid,
            "system_type" to "Android",
            "system_version" to Build.VERSION.SDK_INT,
            "app_version_name" to appInfo?.versionName,
            "app_version_code" to appInfo?.versionCode,
            "package_name" to ctx.packageName,
            "sdk_version" to "1.1.0",
            "brand" to Build.BRAND,
            "manufacturer" to Build.MANUFACTURER,
            "model" to Build.MODEL,
            "product" to Build.PRODUCT,
            "rom" to Build.DISPLAY,
            "abi" to abi,
            "resolution" to "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}",
            "screen_size" to "${rw}x${rh}",
            "screen_dpi" to displayMetrics.densityDpi,
            "ui_mode" to ctx.resources.configuration.uiMode.toString(16),
            "operator" to operator,
            "channel" to event.channel,
            "device_id" to (event.androidId ?: androidId),
            "locale" to locale,
            "tz_id" to timezone.id,
            "tz_raw" to timezone.rawOffset,
            "tz_dst" to timezone.dstSavings
        )

        val eventJsonObject = JSONObject()
        eventJsonObject.put("dalrerex", JSONObject.wrap(commonParams))
        eventJsonObject.put("event", event.eventName)
        eventJsonObject.put("uid", event.uid ?: JSONObject.NULL)
        // Later puts overwrite earlier ones, so eventParams take precedence over both common maps.
        // Any of these maps can also replace "event", "uid" or "dalrerex".
        event.userCommonParams1?.let {
            for ((key, value) in it) {
                eventJsonObject.put(key, JSONObject.wrap(value))
            }
        }
        event.userCommonParams2?.let {
            for ((key, value) in it) {
                eventJsonObject.put(key, JSONObject.wrap(value))
            }
        }
        event.eventParams?.let {
            for ((key, value) in it) {
                eventJsonObject.put(key, JSONObject.wrap(value))
            }
        }

        EventStore.insert(
            StoredEvent(
                uuid, event.dalreRexApi, event.dalreRexAuth, event.dalreRexToken,
                event.eventName, eventJsonObject.toString()
            )
        )

        // The upload signal is sent only after the insert returns, so the uploader's next query
        // can see this event.
        eventChannel.send(Unit)
    }

    private fun sendEvents(
        dalreRexApi: String, dalreRexAuth: String, dalreRexToken: String,
        events: List<StoredEvent>,
    ): Boolean {
        // The format is created on each call and uses the default time zone and locale, so text
        // timestamps follow the device settings.
        val dateFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ")
        val date = Date()
        val eventArray = JSONArray()

        for (s in events) {
            val jsonObject = s.toJsonObject()
            val dalrerex = jsonObject.optJSONObject("dalrerex")
            if (dalrerex != null) {
                // One Date is reused for both formats; ts_send is taken separately for each event,
                // so events in one batch can differ by a few milliseconds.
                date.time = dalrerex.optLong("ts")
                dalrerex.put("ts_text", dateFmt.format(date))
                val now = System.currentTimeMillis()
                dalrerex.put("ts_send", now)
                date.time = now
                dalrerex.put("ts_send_text", dateFmt.format(date))
            }
            eventArray.put(jsonObject)
        }

        val requestBody = eventArray.toString().toByteArray()
        val byteArrayOutputStream = ByteArrayOutputStream()
        // The GZIP stream must be closed before toByteArray so its trailer is written; reading the
        // buffer inside the block would give an incomplete archive.
        byteArrayOutputStream.use { out ->
            GZIPOutputStream(out).use {
                it.write(requestBody)
            }
        }
        val compressedBody = byteArrayOutputStream.toByteArray()

        val headers = mapOf<String, String>(
            "X-Auth-User" to dalreRexAuth,
            "X-Auth-Token" to dalreRexToken,
            "Content-Encoding" to "identity",
            "X-Content-Encoding" to "gzip",
            "X-Content-Type" to "application/list",
            "Content-Type" to "application/json"
        )

        // Body logging is gated so the JSON is only turned into a string when the level allows it,
        // and 3500-character chunks stop long payloads from being cut off in the log.
        if (LogTagResolver.logLevel <= 3) {
            debug { "Calling $dalreRexApi" }
            // The auth token is masked so it never reaches the log
            debug { "Headers: ${headers + ("X-Auth-Token" to "***")}" }
            debug { "Body: " }
            val str = String(requestBody)
            str.chunked(3500).forEach {
                debug { it }
            }
            debug { "compression: ${requestBody.size} -> ${compressedBody.size}" }
        }

        val resp = try {
            HttpClient.post(
                dalreRexApi, headers,
                ByteArrayInputStream(compressedBody),
                12 * 1000, 12 * 1000
            )
        } catch (e: Exception) {
            e.printStackTrace()
            error { "response error $e" }
            // A thrown exception counts as failure, so the batch stays stored and is retried on a
            // later pass.
            return false
        }
        info {
            val str = String(resp.body())
            "response = $resp  code = ${resp.code()}   body = $str"
        }
        // Any status other than 200, including other 2xx codes, leaves the events in the store.
        return resp.code() == 200
    }

    /**
     * The flag is only read and written by code on the upload dispatcher's thread.
     */
    private var uploadSuspended = false

    private fun startEventQueue() {
        scope.launch(queueDispatcher) {
            while (true) {
                // take blocks until an event arrives, so it runs on its own thread and leaves the
                // queue thread free for the uploader's store queries.
                val event = withContext(eventDispatcher) {
                    eventQueue.take()
                }
                try {
                    storeEvent(event)   // db operation
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }

    private val uploadIntervalMs = 10 * 1000L

    private fun startUploader() {
        scope.launch(uploadDispatcher) {
            // Each pass starts with a signal and then a ten-second wait, so uploads happen at most
            // about once per interval, and events stored meanwhile join the next batch.
            eventChannel.receive()
            delay(uploadIntervalMs)
            while (true) {
                if (!uploadSuspended) {
                    handleRequestEvent()    // network operation
                }
                eventChannel.receive()
                delay(uploadIntervalMs)
            }
        }
    }

    /**
     * Holds the caller's arguments unchanged until the queue thread turns them into a stored row.
     */
    private class LogEvent(
        val dalreRexApi: String, val dalreRexAuth: String, val dalreRexToken: String,
        val eventName: String, val uid: String?, val channel: String?, val androidId: String?,
        val eventParams: Map<String, Any?>?,
        val userCommonParams1: Map<String, Any?>?, val userCommonParams2: Map<String, Any?>?
    )
}
