package app.nav

import android.os.Binder

/**
 * Wraps a nullable object in a Binder; getData returns it, cast unchecked.
 */
data class BinderResult(private val data:Any?): Binder() {
    @Suppress("UNCHECKED_CAST")
    fun <T> getData(): T? = data as? T
}
