/*
 * Wraps an object in a Binder; getData returns it, cast unchecked.
 */
package app.nav

import android.os.Binder

data class BinderArgs(private val data: Any): Binder() {
    @Suppress("UNCHECKED_CAST")
    fun <T> getData(): T? = data as? T
}
