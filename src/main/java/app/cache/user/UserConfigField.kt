/*
 * Keeps one value per user in a lazily built KeyedCache, keyed by uid, with a null uid stored
 * under an empty key. Reads and writes default to the uid LoginManager reports as signed in.
 * Reading stateFlow builds the state flow, which pulls flow, fieldFlow and the cache in turn. With
 * user tracking on, cache updates are merged with session changes, so signing in or out re-emits
 * the stored value for the new uid.
 */
package app.cache.user

import app.batch.Flows
import app.config.ext.ConfigExt
import app.coroutine.AppDispatchers
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.merge
import store.StoreProvider

class UserConfigField<JSON_COMPATIBLE_TYPE>(
    private val baseKeyName: String,
    private val type: Type,
    private val compression: Boolean,
    private val encryption: Boolean,
    private val enableFlow: Boolean,
    private val enableStateFlow: Boolean,
    private val trackFlowUserChanges: Boolean?,
    private val keyDomainSeparator: String,
    private val store: StoreProvider,
) {
    /**
     * Pairs a value with the uid it belongs to, so flow can drop values stored for other users.
     */
    data class FieldData<T>(val uid: String, val value: T)

    private val flowLazy = lazy { createFlowState() }
    val stateFlow: StateFlow<JSON_COMPATIBLE_TYPE> get() = flowLazy.value

    val flow: Flow<JSON_COMPATIBLE_TYPE>
        get() {
            val baseFlow = fieldFlow
            // only pass on values that belong to the currently signed-in user
            val filteredFlow = if (isTrackingUserChanges()) baseFlow.filter { it.uid == (currentUid ?: "") } else baseFlow
            return filteredFlow.map { it.value }
        }

    val fieldFlow: Flow<FieldData<JSON_COMPATIBLE_TYPE>>
        get() {
            return if (isTrackingUserChanges()) {
                // Cache emissions take their uid from the first key of the change; each session
                // change loads the value stored for the new uid.
                return merge(cache.readOnlyFlow.map { FieldData(it.keys[0], it.value) }, LoginManager.sessionStateFlow.map {
                    val uid = it?.user?.uid
                    FieldData(uid ?: "", getValue(uid))
                })
            } else {
                cache.readOnlyFlow.transform { emit(FieldData(it.keys[0], it.value)) }
            }
        }

    private val storeLazy = lazy { createStore() }
    private val cache get() = storeLazy.value

    private val currentUid: String? get() = LoginManager.userAccount

    /**
     * A non-null constructor flag wins; otherwise the remote feature config decides, and it is
     * re-read on every call.
     */
    private fun isTrackingUserChanges(): Boolean = trackFlowUserChanges ?: ConfigExt.isTrackUserChangesEnabled(
        ConfigRepository.androidConfig?.features
    )

    private fun writeValue(uid: String?, value: JSON_COMPATIBLE_TYPE) {
        cache.save(uid ?: "", value = value)
    }

    @Suppress("UNCHECKED_CAST")
    fun getValue(uid: String? = currentUid): JSON_COMPATIBLE_TYPE = cache.load(uid ?: "") as JSON_COMPATIBLE_TYPE

    fun setValue(value: JSON_COMPATIBLE_TYPE, uid: String? = currentUid) {
        writeValue(uid, value)
    }

    /** The signed-in user's value; null when none is stored. */
    fun get(): JSON_COMPATIBLE_TYPE? = getValue()

    fun set(value: JSON_COMPATIBLE_TYPE) = setValue(value)

    private fun createStore(): KeyedCache<JSON_COMPATIBLE_TYPE> {
        return KeyedCache(
            baseKeyName = baseKeyName,
            type = type,
            compression = compression,
            encryption = encryption,
            enableFlow = enableFlow || enableStateFlow,
            enableFlowReplay = enableStateFlow,
            keyDomainSeparator = keyDomainSeparator,
            store = store,
        )
    }

    private fun createFlowState(): StateFlow<JSON_COMPATIBLE_TYPE> {
        return Flows.flowToStateFlow(
            scope = AppDispatchers.appScope,
            upstreamFlow = flow,
            upstreamReplays = enableStateFlow,
            throwIfStuck = false,
            getLatestValue = { getValue() },
        )
    }
}
