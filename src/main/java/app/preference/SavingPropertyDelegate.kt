/*
 * Turns a DbValueDelegate into a Kotlin property delegate on a StoreProvider, routing its load and
 * save to the abstract read and write that subclasses implement. Every access records the host
 * first, since load and save take no host argument and reach it through hostRef; one instance
 * therefore works against whichever host used it last.
 */
package app.preference

import app.kv.DbValueDelegate
import store.StoreProvider
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class SavingPropertyDelegate<T>(
    private val synchronousSaving: Boolean = false,
    private val afterSetValue: ((old: T, value: T) -> Unit)? = null
) : ReadWriteProperty<StoreProvider, T> {

    // Set before each cache access so that load and save reach the current store.
    private lateinit var hostRef: StoreProvider

    private val cache = object : DbValueDelegate<T>(synchronousSaving, afterSetValue) {
        override fun load(): T {
            return read(hostRef)
        }

        override fun save(value: T) {
            write(hostRef, value)
        }
    }

    abstract fun write(host: StoreProvider, value: T)

    abstract fun read(host: StoreProvider): T

    fun load(thisRef: StoreProvider): T {
        hostRef = thisRef
        return cache.getValue()
    }

    /**
     * Both property accessors go through load and save, so hostRef is always set before the cache
     * runs.
     */
    override fun getValue(thisRef: StoreProvider, property: KProperty<*>) = load(thisRef)

    override fun setValue(thisRef: StoreProvider, property: KProperty<*>, value: T) {
        save(thisRef, value)
    }

    fun save(thisRef: StoreProvider, value: T) {
        hostRef = thisRef
        cache.setValue(value)
    }
}
