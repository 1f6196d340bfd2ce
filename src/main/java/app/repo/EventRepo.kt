/*
 * Enriches analytics events with device and app attributes, stores them through EventStore, and
 * uploads them in batches grouped by app key as gzip-compressed JSON arrays over HTTP POST. Saving
 * and store reads run on one single-thread dispatcher, and the upload loop runs on a second one. A
 * conflated channel carries wake-up signals from init, from each save and from enabling reporting.
 * The uploader waits for a signal, pauses ten seconds and then drains the store. Reading androidId
 * locks sink, so any later assignment to sink is ignored.
 */
package app.repo

import analytics.FCountEvent
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import app.storage.EventStore
import com.netease.gpdd.fcount.repo.AppConfigRepo
import fcount.DeviceSink
import http.HttpClient2
import http.HttpResponse
import ui.util.AppContextHolder
import util.InitTimestamp
import util.InstallationId
import util.Logger2
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale
import java.util.concurrent.Executors
import java.util.zip.GZIPOutputStream
import kotlin.math.roundToInt

object EventRepo {
    /**
     * Only a false-to-true change sends a wake-up, so events stored while reporting was off get
     * uploaded; setting false does not stop a pass already running.
     */
    var reportToServerEnabled = false
        set(value) {
            val oldValue = field
            field = value

            if (value && !oldValue) {
                GlobalScope.launch(coroutineScope) { eventChannel.send(Unit) }
            }
        }

    private val lock = Any()
    /**
     * sinkLocked is checked before and again inside the lock, so once androidId has been computed
     * every later assignment is dropped.
     */
    var sink: DeviceSink? = null
        set(value) {
            if (sinkLocked) {
                return
            }

            synchronized(lock) {
                if (!sinkLocked) {
                    field = value
                }
            }
        }

    /**
     * Becomes true only inside the androidId initializer and is never reset.
     */
    private var sinkLocked = false

    /**
     * Ten seconds in milliseconds, used as the pause after each wake-up in the uploader and after
     * each save.
     */
    private val uploadInterval: Long = 10 * 1000

    /**
     * Each pool has one thread, so saves and store reads run one after another, and upload passes
     * never overlap.
     */
    private val coroutineScope: ExecutorCoroutineDispatcher by lazy {
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }
    private val uploadCoroutineScope: ExecutorCoroutineDispatcher by lazy {
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }
    /**
     * Conflated, so many sends before one receive collapse into a single pending signal: a burst
     * of 50 enqueues triggers one upload pass rather than 50.
     */
    private val eventChannel: Channel<Unit> by lazy {
        Channel<Unit>(Channel.CONFLATED)
    }

    // Set once stored events could not be deleted; the uploader then stops sending
    private var eventsDone = false
    private val abiList: String by lazy {
        Build.SUPPORTED_ABIS.joinToString(",")
    }
    /**
     * On first access the current sink is taken under the lock, cleared and locked, then its
     * androidId is used, falling back to Settings.Secure; the value is cached for the process
     * lifetime.
     */
    private val androidId: String by lazy {
        Logger2.debug {
            "ANDROID_ID is being accessed"
        }

        var currentSink: DeviceSink? = null
        synchronized(lock) {
            currentSink = sink
            sink = null
            sinkLocked = true
        }
        currentSink?.androidId ?: readAndroidId()
    }
    /**
     * Falls back to 0 and "unknown" when package info is null, and versionName alone falls back to
     * "unknown".
     */
    private val versionInfo: Pair<Int, String> by lazy {
        val context = AppContextHolder.getAppContext()
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_GIDS)
        if (packageInfo == null) {
            0 to "unknown"
        } else {
            packageInfo.versionCode to (packageInfo.versionName ?: "unknown")
        }
    }
    /**
     * When non-null it fills __oaid only for events whose params lack a string __oaid.
     */
    var oaid: String? = null
        private set

    @SuppressLint("HardwareIds")
    private fun readAndroidId() = Settings.Secure.getString(AppContextHolder.getAppContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * The initial signal lets events stored by earlier runs upload about ten seconds after this
     * object is first touched, provided reporting is enabled by then.
     */
    init {
        startUploader()
        GlobalScope.launch(uploadCoroutineScope) { eventChannel.send(Unit) }
    }

    private fun startUploader() {
        GlobalScope.launch(uploadCoroutineScope) {
            // A signal consumed while reporting is off or eventsDone is set is simply skipped, so
            // the next attempt needs a fresh signal.
            while (true) {
                eventChannel.receive()
                delay(uploadInterval)

                if (eventsDone || !reportToServerEnabled) {
                    continue
                }

                handleRequestEvent()
            }
        }
    }

    /**
     * Returns at once; the enrichment and insert run later on the save thread.
     */
    fun enqueue(event: FCountEvent) {
        GlobalScope.launch(coroutineScope) {
            handleSaveEvent(event)
        }
    }

    /**
     * Loads a batch, groups it by appKey and sends each group, repeating until the store returns
     * null or empty, any group fails, or a delete fails.
     */
    private suspend fun handleRequestEvent() {
        while (true) {
            val events = withContext(coroutineScope) {
                EventStore.loadEvents()
            }
            if (events == null) {
                return
            }

            if (events.isEmpty()) {
                Logger2.info {
                    "no more events"
                }
                return
            }

            // Keys A, B, A give {A: [e1, e3], B: [e2]}; mutableMapOf keeps first-seen key order.
            val eventGroups = mutableMapOf<String, MutableList<FCountEvent>>()
            for (event in events) {
                val group = eventGroups.getOrPut(event.appKey) {
                    mutableListOf()
                }

                group.add(event)
            }

            var fail = false
            eventGroups.forEach { (appKey, events) ->
                val appConfig = try {
                    AppConfigRepo.getAppConfig(appKey)
                } catch (e: AppConfigRepo.AppKeyExpiredException) {
                    if (Logger2.level() <= Log.DEBUG) {
                        e.printStackTrace()
                    }
                    EventStore.deleteEvents(events)
                    return@forEach
                } catch (e: IOException) {
                    if (Logger2.level() <= Log.DEBUG) {
                        e.printStackTrace()
                    }
                    fail = true
                    return@forEach
                }
                val success = sendEvents(appConfig.proximaUrl, appConfig.proximaUser, appConfig.proximaToken, appConfig.projectName, appConfig.projectSecret, events)
                // A sent group is deleted from the store; if that delete returns false, this pass
                // and all later passes stop through eventsDone.
                if (success) {
                    if (!EventStore.deleteEvents(events)) {
                        eventsDone = true
                        return
                    }
                }
                fail = fail || !success
            }

            // Any failure ends the pass, and the next attempt waits for a new signal.
            if (fail) {
                return
            }
        }
    }

    private suspend fun handleSaveEvent(event: FCountEvent) {
        val context = AppContextHolder.getAppContext()
        val displayMetrics = context.resources.displayMetrics
        // The pixel count is turned into 160-dpi units: 1080 px at xdpi 420 gives 1080 * 160 / 420
        // = 411.43, which rounds to 411; max(1f, ...) avoids dividing by a zero dpi.
        val screenWidth = (displayMetrics.widthPixels * 160 / kotlin.math.max(1f, displayMetrics.xdpi)).roundToInt()
        val screenHeight = (displayMetrics.heightPixels * 160 / kotlin.math.max(1f, displayMetrics.ydpi)).roundToInt()
        val locale = Locale.getDefault().toString()
        val telephonyManager: TelephonyManager? = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val operator = telephonyManager?.simOperator

        // Caller keys with the same names are overwritten below, except __oaid, which keeps a
        // caller-supplied string.
        val eventParamsJson = JSONObject(event.eventParams)
        eventParamsJson.put("source", "app")
        eventParamsJson.put("timestamp", event.originatingTimeStamp ?: System.currentTimeMillis())
        eventParamsJson.put("unique_id", event.uuid)
        eventParamsJson.put("__system_type", "Android")
        eventParamsJson.put("__system_version", Build.VERSION.SDK_INT.toString())
        eventParamsJson.put("__app_version_code", versionInfo.first)
        eventParamsJson.put("__device_id", androidId)
        eventParamsJson.put("event", event.eventName)
        val jsonOaid = eventParamsJson.opt("__oaid") as? String
        if (oaid != null && jsonOaid == null) {
            eventParamsJson.put("__oaid", oaid)
        }

        // JSONObject.NULL writes an explicit null, so the key is still present in the output.
        eventParamsJson.put("__bundle_id", JSONObject.NULL)

        eventParamsJson.put("__package_name", context.packageName)

        eventParamsJson.put("__app_version", versionInfo.second)

        eventParamsJson.put("__jailbroken", JSONObject.NULL)

        eventParamsJson.put("__installation_id", InstallationId.get())

        eventParamsJson.put("__brand", Build.BRAND ?: JSONObject.NULL)
        eventParamsJson.put("__manufacturer", Build.MANUFACTURER ?: JSONObject.NULL)
        eventParamsJson.put("__model", Build.MODEL ?: JSONObject.NULL)
        eventParamsJson.put("__product", Build.PRODUCT ?: JSONObject.NULL)
        eventParamsJson.put("__rom", Build.DISPLAY ?: JSONObject.NULL)
        eventParamsJson.put("__abi", abiList)
        eventParamsJson.put("__resolution", "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}")
        eventParamsJson.put("__screen_size", "${screenWidth}x$screenHeight")
        eventParamsJson.put("__screen_dpi", displayMetrics.densityDpi.toString())
        eventParamsJson.put("__locale", locale)
        eventParamsJson.put("__operator", operator ?: JSONObject.NULL)
        eventParamsJson.put("__init_timestamp", InitTimestamp.get())

        // The stored copy carries the enriched params, while the caller's event stays unchanged.
        val event = event.copy(eventParams = eventParamsJson.toString())

        EventStore.insert(event)
        // delay suspends without blocking the save thread, so other saves keep running; the signal
        // then wakes the uploader.
        delay(uploadInterval)
        eventChannel.send(Unit)
    }

    private fun sendEvents(dalreRexApi: String, dalreRexAuth: String, dalreRexToken: String,
                           projectName: String, projectSecret: String, events: List<FCountEvent>): Boolean {
        // Every event object in the array carries the project name and secret.
        val payload = JSONArray()
        for (event in events) {
            val pay = event.eventParamsJson
            pay.put("project", projectName)
            pay.put("secret", projectSecret)
            payload.put(pay)
        }

        val body = payload.toString().toByteArray()
        val baos = ByteArrayOutputStream()
        // The gzip stream is closed inside use before toByteArray, so the compressed data is
        // complete; it is labelled through X-Content-Encoding while Content-Encoding stays
        // identity.
        baos.use { GZIPOutputStream(it).use { gzip -> gzip.write(body) } }
        val bodyGzip = baos.toByteArray()

        val headers = mutableMapOf<String, String>()
        headers["X-Auth-User"] = dalreRexAuth
        headers["X-Auth-Token"] = dalreRexToken
        headers["Content-Encoding"] = "identity"
        headers["X-Content-Encoding"] = "gzip"
        headers["X-Content-Type"] = "application/list"
        headers["Content-Type"] = "application/json"

        Logger2.debug {
            "Calling $dalreRexApi"
        }

        Logger2.debug {
            "Headers: ${headers.mapValues { if (it.key == "X-Auth-Token") "***" else it.value }}"
        }

        Logger2.debug {
            "Body: "
        }

        // The body is logged only at debug level, in pieces of at most 4000 characters.
        if (Logger2.level() <= Log.DEBUG) {
            val bodyText = String(body)
            // The project secret is masked before the body is logged
            val loggedBody = if (projectSecret.isEmpty()) bodyText else bodyText.replace(projectSecret, "***")
            loggedBody.chunked(4000).forEach {
                Logger2.debug { it }
            }
        }

        Logger2.debug {
            "compression: ${body.size} -> ${bodyGzip.size}"
        }

        val response: HttpResponse
        // IOException and RuntimeException both return false, so the group stays stored for a
        // later retry.
        try {
            response = HttpClient2.post(dalreRexApi, headers, ByteArrayInputStream(bodyGzip), 12000, 12000)
        } catch (e: IOException) {
            e.printStackTrace()
            Logger2.error {
                "response error $e"
            }
            return false
        } catch (e: RuntimeException) {
            e.printStackTrace()
            return false
        }

        Logger2.info {
            "response = $response, code = ${response.statusCode}, body = ${String(response.data)}"
        }

        // Only status 200 counts as success, so other 2xx codes such as 204 are treated as
        // failures.
        return response.statusCode == HttpURLConnection.HTTP_OK
    }
}
