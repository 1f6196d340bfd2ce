package builtins

import Rv.f_2
import Uu.j_2

/**
 * Built-ins instance backed by its own storage manager.
 */
private class FallbackBuiltIns private constructor() : j_2(f_2("FallbackBuiltIns")) {
    override fun N(): Zu.c_2.a_2 {
        return Zu.c_2.a_2.a
    }

    companion object {
        val instance: j_2 = FallbackBuiltIns()
    }

    /**
     * Calls f(true) once, when the shared instance is built.
     */
    init {
        f(true)
    }
}
