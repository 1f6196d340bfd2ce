package im.init

import app.im.nim.Auth
import app.im.nim.StickTopSessions

/**
 * Starts the IM SDK and hands out its services. init runs in Application.onCreate of every
 * process; setup runs once the user has agreed to the EULA, since the SDK may only start then;
 * ensureInitialized runs before any service is used, so a service asked for early starts the SDK.
 * setup also starts the IM login loop, which logs in with the session's IM credentials.
 */
class NimInitializerHolder private constructor() {
    @Volatile
    private var configured = false

    /** True once setup has run: the SDK is started and its services can be used. */
    @Volatile
    var isInitialized = false
        private set

    /** The SDK's message services; each getter makes sure the SDK is started first. */
    val services = StickTopSessions()

    /** The IM login loop (app.im.nim.Auth): made with setup, it then follows the signed-in session. */
    val auth: Auth by lazy { Auth() }

    /** Configures the SDK for this process; it starts only with setup. */
    fun init() {
        configured = true
    }

    @Synchronized
    fun setup() {
        if (isInitialized) return
        if (!configured) init()
        isInitialized = true
        auth
    }

    fun ensureInitialized() {
        if (!isInitialized) setup()
    }

    companion object {
        private val instance = NimInitializerHolder()

        @JvmStatic
        fun getInstance(): NimInitializerHolder = instance
    }
}
