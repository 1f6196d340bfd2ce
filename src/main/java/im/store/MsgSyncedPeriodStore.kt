package im.store

import app.config2.ConfigKeyValueStore
import app.json.JsonHelper
import com.netease.huajia.im.model.IMMsgSyncedPeriod
import com.netease.huajia.im.model.IMMsgSyncedPeriodData
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * For one contact, the periods of its history already pulled from the IM server: a pulled page
 * adds the period from its oldest to its newest message, joined with the stored periods it overlaps.
 */
class MsgSyncedPeriodStore(contactId: String) {
    private val key = "im.msg_synced_periods.$contactId"
    private val adapter = JsonHelper.defaultMoshi.adapter(IMMsgSyncedPeriodData::class.java)

    val periods: List<IMMsgSyncedPeriod>
        get() = ConfigKeyValueStore.get(key)?.let { adapter.fromJson(it)?.syncedPeriodList }.orEmpty()

    /** True when the messages' period lies inside one period already pulled (the chat's history loads ask it). */
    fun isSynced(messages: List<IMMessage>): Boolean = messages.isNotEmpty() &&
        IMMsgSyncedPeriod(messages.minOf { it.time }, messages.maxOf { it.time }).let { page -> periods.any { it.contains(page) } }

    fun markSynced(messages: List<IMMessage>?) {
        if (messages.isNullOrEmpty()) return
        var added = IMMsgSyncedPeriod(messages.minOf { it.time }, messages.maxOf { it.time })
        val kept = periods.filter { period ->
            val overlaps = period.intersect(added) != null || added.intersect(period) != null
            if (overlaps) {
                added = IMMsgSyncedPeriod(minOf(added.startTime, period.startTime), maxOf(added.endTime, period.endTime))
            }
            !overlaps
        }
        ConfigKeyValueStore.put(key, adapter.toJson(IMMsgSyncedPeriodData((kept + added).sortedBy { it.startTime })))
    }
}
