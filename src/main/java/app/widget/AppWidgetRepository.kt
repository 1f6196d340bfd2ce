/*
 * Keeps persisted per-widget state in the shared config store. A JSON-encoded map records whether
 * each widget id was added, and is mirrored into a Compose state holder so the UI can observe
 * changes. Four payload fields, each under its own key, are built lazily on first access and bound
 * to this repository as their store provider.
 */
package app.widget

import androidx.compose.runtime.mutableStateOf
import app.cache.user.UserConfigField
import app.config2.ConfigKeyValueStore
import app.json.JsonHelper
import app.preference.CodecPreference
import com.netease.huajia.app_widget.model.PendingSubmitWidgetPayload
import com.netease.huajia.app_widget.model.PresaleWidgetPayload
import com.netease.huajia.app_widget.model.ReceiveCalendarWidgetPayload
import com.netease.huajia.app_widget.model.WeekDeadlineWidgetPayload
import com.squareup.moshi.Types
import store.KeyValueStore
import store.StoreProvider

object AppWidgetRepository : StoreProvider {

    /**
     * Every preference and field declared below reads and writes through this store.
     */
    override val store: KeyValueStore = ConfigKeyValueStore

    // Add status per widget id, stored as JSON.
    private var appWidgetAddStatus by CodecPreference<Map<String, Boolean>?>(
        { "app_widget.add.status" },
        false,
        true,
        { JsonHelper.toJsonString(it, Map::class.java) { a -> a.serializeNulls() } },
        { JsonHelper.fromString<Map<String, Boolean>>(it, Types.newParameterizedType(Map::class.java, String::class.java, java.lang.Boolean::class.java)) },
        null
    )

    /**
     * Seeded once from the stored map when the object initializes. Within this object, only
     * updateAddStatus refreshes it afterwards.
     */
    val addStatusFlow = mutableStateOf(appWidgetAddStatus)

    /**
     * Copy-then-write: for a stored map {"a":true}, calling with ("b", false) persists
     * {"a":true,"b":false}, and a repeated id overwrites its entry. A null stored map starts from
     * empty.
     */
    fun updateAddStatus(id: String, addStatus: Boolean) {
        // A fresh map is built so the map already held by addStatusFlow is never mutated in place.
        val newMap = HashMap<String, Boolean>()
        newMap.putAll(appWidgetAddStatus.orEmpty())
        newMap[id] = addStatus
        appWidgetAddStatus = newMap
        // Reads back through the delegate after the write, so the state holds whatever the
        // preference returns.
        addStatusFlow.value = appWidgetAddStatus
    }

    /**
     * lazy defers building the field until the getter is first used and then reuses the same
     * instance.
     */
    private val pendingSubmitPayloadProperty = lazy {
        UserConfigField<PendingSubmitWidgetPayload>(
            "app_widget.pending.submit.widget.payload",
            PendingSubmitWidgetPayload::class.java,
            false,
            false,
            false,
            false,
            null,
            ".",
            this
        )
    }


    /**
     * The other payload fields follow the same pattern.
     */
    val pendingSubmitWidgetPayload: UserConfigField<PendingSubmitWidgetPayload>
        get() = pendingSubmitPayloadProperty.value

    private val weekDeadlinePayloadProperty = lazy {
        UserConfigField<WeekDeadlineWidgetPayload>(
            "app_widget.week.deadline.widget.payload",
            WeekDeadlineWidgetPayload::class.java,
            false,
            false,
            false,
            false,
            null,
            ".",
            this
        )
    }

    internal val weekDeadlineWidgetPayload: UserConfigField<WeekDeadlineWidgetPayload>
        get() = weekDeadlinePayloadProperty.value

    private val receiveCalendarPayloadProperty = lazy {
        UserConfigField<ReceiveCalendarWidgetPayload>(
            "app_widget.receive.calendar.widget.payload",
            ReceiveCalendarWidgetPayload::class.java,
            false,
            false,
            false,
            false,
            null,
            ".",
            this
        )
    }

    val receiveCalendarWidgetPayload: UserConfigField<ReceiveCalendarWidgetPayload>
        get() = receiveCalendarPayloadProperty.value

    private val presalePayloadProperty = lazy {
        UserConfigField<PresaleWidgetPayload>(
            "app_widget.presale.widget.payload",
            PresaleWidgetPayload::class.java,
            false,
            false,
            false,
            false,
            null,
            ".",
            this
        )
    }

    val presaleWidgetPayload: UserConfigField<PresaleWidgetPayload>
        get() = presalePayloadProperty.value
}
