/*
 * Remembers which inform ids have been read, as a string set stored under one config key through
 * ConfigKeyValueStore. The Moshi parameterized Set<String> type describes the stored value's shape
 * to UserConfigField. Marking an id copies the current set, adds the id, trims the set and then
 * saves it.
 */
package app.config2

import com.squareup.moshi.Types
import store.KeyValueStore
import store.StoreProvider
import app.cache.user.UserConfigField
import java.lang.reflect.Type

object ReadInformStore : StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore

    private val fallbacks = Fallbacks

    private val type: Type = Types.newParameterizedType(Set::class.java, String::class.java)

    private val readInformIds: UserConfigField<Set<String>> by lazy {
        UserConfigField<Set<String>>(
                "commission_open_inform.read_inform_ids",
                type,
                true,
                false,
                false,
                false,
                null,
                ".",
                this,
        )
    }

    fun isInformRead(informId: String): Boolean {
        // A missing stored set counts as not read, so every id starts unread.
        return readInformIds.getValue()?.contains(informId) == true
    }

    fun markInformRead(informId: String) {
        val updated = (readInformIds.getValue() ?: setOf())
                .toMutableSet()
        // Adding an id that is already present leaves the size unchanged, so nothing is trimmed.
        updated.add(informId)
        // Keep at most 200 ids, dropping the oldest first
        val iterator = updated.iterator()
        // toMutableSet keeps the iteration order of the loaded set, so the first ids iterated are
        // removed; with 201 ids, exactly one is dropped.
        while (updated.size > 200 && iterator.hasNext()) {
            iterator.next()
            iterator.remove()
        }
        readInformIds.setValue(updated)
    }
}
