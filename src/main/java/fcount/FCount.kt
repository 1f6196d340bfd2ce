/*
 * Collects named analytics events, checks them according to strict-mode bit flags, adds user,
 * channel, oaid and session fields, and hands each one to EventRepo as a JSON payload. Events
 * logged before `started` becomes true are held in a queue of at most 16 on the main thread. When
 * `started` turns true they are replayed with their stored timestamps. Activity lifecycle
 * callbacks log page views automatically and keep a session id, which is cleared 30 seconds after
 * the app leaves the foreground. A launch event is sent once, guarded by a lock. When
 * `mainProcessOnly` is set, nothing is logged in any process other than the main one.
 */
package fcount

import analytics.EventFromUser
import analytics.FCountEvent
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.netease.gpdd.fcount.repo.AppConfigRepo
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import repo.AppScope
import app.repo.EventRepo
import util.AppSetup
import util.ProcessInfo
import app.text.TimeFormatter
import util.debug
import util.info
import util.isMainProcess

class FCount(
    context: Context,
    private val appKey: String,
    private val autoLogPageView: Boolean,
    private val logLaunch: Boolean,
    private val logChangeUser: Boolean,
    private val recordSessions: Boolean,
    private val strictModeFlags: Long,
    private var androidIdOverride: DeviceSink?,
    private val mainProcessOnly: Boolean,
    appKeyApiOverride: String?
) {
    /**
     * Lazy, so the process name is read on first use in init, after ProcessInfo.init has run.
     */
    private val enabled: Boolean by lazy { (!mainProcessOnly || isMainProcess(ProcessInfo.currentName())) }

    /**
     * Read and written only inside withContext(Dispatchers.Main) blocks, so the main thread
     * serializes access without the lock.
     */
    private val eventQueue: ArrayList<EventFromUser> by lazy { ArrayList(16) }

    /**
     * The name must start with a letter and is at most 100 characters long. It must not begin with
     * flerken_ in any letter case, so "FLERKEN_custom" is rejected and the built-in names pass
     * only through the explicit whitelist in validateEventName.
     */
    private val eventNamePattern: Regex by lazy {
        Regex(pattern = "^(?!flerken_)[a-z][a-z0-9_]{0,99}$", RegexOption.IGNORE_CASE)
    }

    /**
     * Same shape as event names, but up to 128 characters and with no reserved prefix.
     */
    private val paramNamePattern: Regex by lazy { Regex("^[a-z][a-z0-9_]{0,127}$", RegexOption.IGNORE_CASE) }

    /**
     * clearSession and restoreSession are created once and stored, because Handler.removeCallbacks
     * only cancels the same Runnable instances that were posted.
     */
    class PageViewCallbacks(
        private val fcount: FCount,
        private val clearSession: Runnable,
        private val restoreSession: Runnable
    ) : Application.ActivityLifecycleCallbacks {
        /**
         * True between resume and pause, so onActivityStopped can tell whether another activity
         * took the foreground.
         */
        private var resumed = false

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {
            if (fcount.recordSessions) resumed = false
        }

        override fun onActivityResumed(activity: Activity) {
            // An activity that implements ProjectInviteInfo can turn off its own page view or add
            // parameters to it.
            val info = activity as? ProjectInviteInfo
            if (fcount.autoLogPageView && (info == null || info.shouldLogPageView())) fcount.logPageView(
                fcount.resolveActivityName(
                    activity
                ), info?.pageViewParams()
            )
            if (fcount.recordSessions) resumed = true
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
        ) {
        }

        override fun onActivityStarted(activity: Activity) {
            if (fcount.recordSessions) {
                fcount.mainHandler.removeCallbacks(clearSession)
                // Starting any activity cancels a pending clear, so returning within 30 seconds
                // keeps the session. A new id is made only if the clear already ran.
                if (fcount.sessionId.isEmpty()) restoreSession.run()
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // Switching A to B runs A paused, B started, B resumed, A stopped; resumed is true
            // again by then, so nothing is posted. Going to the background leaves it false and
            // schedules the clear.
            if (fcount.recordSessions && !resumed) {
                fcount.mainHandler.removeCallbacks(restoreSession)
                fcount.mainHandler.postDelayed(clearSession, 30000)
            }
        }
    }

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * The lambdas become the Runnables that PageViewCallbacks posts and removes.
     */
    private val lifecycleCallbacks: PageViewCallbacks by lazy {
        PageViewCallbacks(
            this,
            { sessionId = "" },
            { if (sessionId.isEmpty()) sessionId = generateSessionId() }
        )
    }

    private val lock = Any()
    var uid: String? = null
        set(value) {
            val oldUid = field
            field = value
            // Only log event for new ID which is different from old ID
            if (logChangeUser && oldUid != value) {
                AppScope.scope.launch(Dispatchers.IO) {
                    if (uid == value) {
                        logEvent("FLERKEN_change_user")
                    }
                }
            }
        }
    var channel: String? = null
    var oaid: String? = null
        private set
    /**
     * Setting it to false does not turn reporting off again; setting it to true flushes the queue.
     */
    var started: Boolean = false
        set(value) {
            field = value

            if (value) {
                EventRepo.reportToServerEnabled = true
                AppScope.scope.launch {
                    flushEvents()
                }
            }
        }
    /**
     * A fresh UUID per instance; it is emptied by the delayed clear, and "" is sent whenever
     * recordSessions is false.
     */
    private var sessionId = generateSessionId()

    private var launchLogged = false

    init {
        // The override is handed to EventRepo and the field is nulled, so this instance keeps no
        // reference to it.
        if (androidIdOverride != null) {
            EventRepo.sink = androidIdOverride
            this.androidIdOverride = null
        }

        val applicationContext = context.applicationContext
        ProcessInfo.init(applicationContext)

        if (enabled) {
            AppSetup.run()
            if (appKeyApiOverride != null) {
                AppConfigRepo.setBaseUrl(appKey, appKeyApiOverride)
            }

            if (autoLogPageView || recordSessions) {
                // Callbacks can only be registered on an Application, so with any other context
                // page views and sessions are not tracked.
                if (applicationContext is Application)
                    applicationContext.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                else info { "page view logging is disabled since the application cannot be recognized" }
            }

            if (logLaunch) {
                // A background thread waits 500 ms before trying. Every logEvent call also tries
                // first, so whichever comes first sends the event.
                Thread {
                    Thread.sleep(500)
                    sendLaunchEventOnce()
                }.start()
            }
        }
    }

    private fun sendLaunchEventOnce() {
        // The unlocked read is a fast path. The lock makes check-and-set atomic, so only one
        // caller logs. The flag is set before logEvent runs, which stops the nested
        // sendLaunchEventOnce call from sending it again.
        if (logLaunch && !launchLogged) {
            val flag: Boolean
            synchronized(lock) {
                flag = launchLogged
                if (!flag) launchLogged = true
            }
            if (!flag) logEvent("FLERKEN_launch_app")
        }
    }

    /**
     * Bit test: flags 5 turn on the event-name check (1) and the reserved-key check (4) but not
     * the param-name check (2).
     */
    private fun hasStrictFlag(strictModeFlag: Long) = (strictModeFlags and strictModeFlag) != 0L

    @Throws(IllegalArgumentException::class)
    private fun validateEventName(name: String) {
        // The three built-in event names bypass the pattern, which would otherwise reject their
        // prefix.
        val nameOk =
            name == "FLERKEN_page_view"
                    || name == "FLERKEN_change_user"
                    || name == "FLERKEN_launch_app"
                    || eventNamePattern.matchEntire(name) != null

        require(nameOk) { "event name illegal: $name, the correct name pattern is ${eventNamePattern.pattern}" }
    }

    @Throws(IllegalArgumentException::class)
    private fun validateParams(params: Map<String, Any>) {
        params.forEach { (paramName, paramValue) ->
            require(paramNamePattern.matchEntire(paramName) != null) { "event param name illegal: $paramName, the correct name pattern is ${paramNamePattern.pattern}" }
        }
    }

    /**
     * Keys are compared with reservedKeys ignoring case, so "UID" or "Session_Id" is rejected,
     * because logEventImpl writes those fields itself.
     */
    @Throws(IllegalArgumentException::class)
    private fun validateParamKeys(params: Map<String, Any>) {
        params.forEach { (paramName, paramValue) ->
            require(paramName.length <= 100) { "Key $paramName too long (exceeding the 100 limit)" }

            val reservedIndex = reservedKeys.indexOfFirst {
                it.equals(paramName, true)
            }

            require(reservedIndex < 0) {
                "Conflicting reserved param name with key $paramName. Reserved keys include ${
                    reservedKeys.joinToString(
                        ","
                    )
                }"
            }
        }
    }

    private fun generateSessionId() = UUID.randomUUID().toString()

    /**
     * Order of choice: pageName() from ProjectInviteInfo, then the title unless it is blank or
     * equals the app label, then the class name. For package com.example,
     * com.example.ui.MainActivity becomes "ui.Main".
     */
    private fun resolveActivityName(activity: Activity): String {
        val appName = activity.applicationInfo.loadLabel(activity.packageManager).toString()
        val activityName = (activity as? ProjectInviteInfo)?.pageName()
        if (activityName != null) return activityName

        return activity.title.takeUnless {
            it == appName || it.isBlank()
        }?.toString() ?: activity.javaClass.canonicalName!!.let {
            val packageName = activity.packageName
            val justName = if (it.startsWith("$packageName.")) it.substring(packageName.length + 1) else it

            if (justName.endsWith("Activity"))
                justName.substring(0, justName.length - 8) else justName
        }
    }

    @Throws(IllegalArgumentException::class)
    fun logEvent(name: String, params: Map<String, Any>? = null) {
        if (!enabled) {
            debug { "logEvent[Disabled](name = $name, params = $params)" }
            return
        }

        sendLaunchEventOnce()
        // toMap copies the map, so changes the caller makes afterwards do not reach the queued
        // event.
        val nicerParams = params?.let { it.toMap() }

        if (hasStrictFlag(1L)) validateEventName(name)

        params?.let {
            if(it.isNotEmpty()) {
                if (hasStrictFlag(2L)) validateParams(it)
                if (hasStrictFlag(4L)) validateParamKeys(it)
            }
        }

        AppScope.scope.launch(Dispatchers.Default) {
            logEventImpl(name, nicerParams, null)
        }
    }

    /**
     * originatingTimeStamp is null for live events and set for replayed ones; it is used for the
     * debug time and passed on to FCountEvent.
     */
    private suspend fun logEventImpl(name: String, params: Map<String, Any>?, originatingTimeStamp: Long?) {
        // Queue logs until started - !! Warning, this can lead to lost logs if failed to start !!
        val shouldStop = withContext(Dispatchers.Main) {
            if (!started) {
                if (eventQueue.size < 16) {
                    debug { "logEvent[Queued](name = $name, params = $params)" }
                    eventQueue.add(EventFromUser(name, params))
                } else debug { "logEvent[Dropped](name = $name, params = $params)" }
                return@withContext true
            } else {
                // Pending entries are flushed first, so earlier queued events reach EventRepo
                // before this one.
                if (eventQueue.size > 0) {
                    flushEvents()
                }
                return@withContext false
            }
        }
        if (shouldStop) return

        debug {
            "logEvent(name = $name, params = $params) @${TimeFormatter.formatFullDateTime(originatingTimeStamp ?: System.currentTimeMillis(), hideLeadingZero = false)}  NOW:${SystemClock.elapsedRealtimeNanos()} ns"
        }

        val uuid = UUID.randomUUID().toString()
        // These puts overwrite user keys with the same names; the strict flag 4 rejects such keys
        // up front.
        val paramsJson = JSONObject(params ?: emptyMap<String, Any>()).apply {
            put("uid", uid ?: JSONObject.NULL)
            put("__channel", channel ?: JSONObject.NULL)
            put("__oaid", oaid ?: JSONObject.NULL)
            put("session_id", if (recordSessions) sessionId else "")
        }.toString()

        EventRepo.enqueue(
            FCountEvent(
                uuid = uuid,
                appKey = appKey,
                eventName = name,
                eventParams = paramsJson,
                originatingTimeStamp = originatingTimeStamp,
            )
        )
    }

    fun logPageView(name: String, extraParams: Map<String, Any>?) {
        if (!enabled) return
        // A copy is taken and page_name is put last, so it overrides any page_name in extraParams.
        val params = extraParams?.takeIf { it.isNotEmpty() }
            ?.let { it.toMutableMap().apply { put("page_name", name) } }
            ?: mapOf("page_name" to name)

        logEvent("FLERKEN_page_view", params)
    }

    private suspend fun flushEvents() {
        // The snapshot and clear happen together on the main thread, so each queued entry is
        // replayed once.
        val events: List<EventFromUser>? = withContext(Dispatchers.Main) {
            if (started) {
                return@withContext eventQueue.toList().also {
                    eventQueue.clear()
                }
            } else return@withContext null
        }

        if (events == null) return

        events.forEach {
            logEventImpl(it.name, it.params, it.timestamp)
        }
    }

    /**
     * Configuration shared by every instance; apart from setLogLevel, it can only be read through
     * the internal getters.
     */
    companion object {
        private var logLevel: Int = Log.WARN
            private set
        private var maxQueueSize: Int = 100
            private set
        /**
         * The default handler only prints the stack trace.
         */
        private var errorHandler: ErrorHandler = object : ErrorHandler {
            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        }
            private set

        internal fun getLogLevel(): Int = logLevel
        internal fun getMaxQueueSize(): Int = maxQueueSize
        internal fun getErrorHandler(): ErrorHandler = errorHandler

        /**
         * Uses the application context and turns on page views, launch, change-user and session
         * logging, with no API base URL override.
         */
        fun createInstance(
            context: Context,
            appKey: String,
            androidIdOverride: DeviceSink?,
            strictModeFlags: Long,
            mainProcessOnly: Boolean
        ): FCount {
            val applicationContext = context.applicationContext
            return FCount(
                applicationContext,
                appKey,
                autoLogPageView = true,
                logLaunch = true,
                logChangeUser = true,
                recordSessions = true,
                strictModeFlags,
                androidIdOverride,
                mainProcessOnly,
                null
            )
        }

        fun setLogLevel(level: Int) {
            logLevel = level
        }

        /**
         * Field names that validateParamKeys forbids in user parameters, compared ignoring case.
         */
        private val reservedKeys = arrayOf(
            "uid",
            "source",
            "project",
            "unique_id",
            "session_id",
            "event",
            "timestamp",
            "secret",
            "dt"
        )
    }
}
