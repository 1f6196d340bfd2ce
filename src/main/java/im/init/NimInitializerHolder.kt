package im.init

/**
 * Tracks the IM SDK start: [init] runs in Application.onCreate of every process, [setup] once the
 * user has consented to the EULA; code that needs the IM services calls [ensureInitialized] first.
 */
class NimInitializerHolder private constructor() {
    private var configured = false

    @Volatile
    private var initialized = false

    fun init() {
        configured = true
    }

    @Synchronized
    fun setup() {
        if (initialized) return
        if (!configured) init()
        initialized = true
    }

    fun ensureInitialized() {
        if (!initialized) setup()
    }

    companion object {
        val instance: NimInitializerHolder by lazy { NimInitializerHolder() }
    }
}
