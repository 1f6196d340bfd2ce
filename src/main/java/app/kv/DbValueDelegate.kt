/*
 * Keeps one value cached in memory on top of abstract load and save. getValue loads it once, using
 * a double-checked lock on the volatile flag. setValue updates the cache and saves either inline
 * or on an IO coroutine. The coroutine writes only if the cached value still matches, so a newer
 * set replaces a pending older write.
 */
package app.kv

import app.coroutine.AppDispatchers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
    KV 字段的数值缓存。
    - 内存和数据库中均缓存数值，以提高读写效率。

    获取 T：优先尝试内存缓存的数值，若尚未加载则访问数据库中的数值。
    设置 T：更新内存缓存中的数值，并（同步或异步）将新数值写入数据库。

    @property afterSetValue
    设置新缓存成功后自动执行。
    仅当新旧数值不同时才会执行。
 */
abstract class DbValueDelegate<T>(
    private val synchronousSaving: Boolean,
    private val afterSetValue: ((old: T, new: T) -> Unit)?
) {
    @Volatile
    private var value: T? = null
    @Volatile
    private var initialized = false
    private val lock = Any()

    abstract fun load(): T
    abstract fun save(value: T)

    fun getValue(): T {
        if (!initialized) {
            synchronized(lock) {
                if (!initialized) {
                    value = load()
                    initialized = true
                }
            }
        }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    fun setValue(value: T, sync: Boolean = synchronousSaving) {
        // Read without loading, so before the first get, old is null and afterSetValue receives
        // null rather than the stored value.
        val old = this.value
        if (!initialized) {
            synchronized(lock) {
                this.value = value
                initialized = true
            }
        }
        this.value = value
        if (sync) {
            save(value)
        } else {
            // 比较相同才可以写入数据库。这样是实现了有缓存的写入。
            AppDispatchers.io.launch(Dispatchers.IO) {
                if (value == this@DbValueDelegate.value) {
                    save(value)
                }
            }
        }
        if (old != value) {
            @Suppress("UNCHECKED_CAST")
            afterSetValue?.invoke(old as T, value)
        }
    }
}
