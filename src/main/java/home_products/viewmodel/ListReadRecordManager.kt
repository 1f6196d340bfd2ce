/*
 * Keeps an ordered, deduplicated list of read item ids in memory, mirrors it to storage through
 * the supplied callbacks, and hands snapshots of it to reportItems, either on demand or from a
 * repeating coroutine. Config, the list and the loop job are only touched under one lock. The
 * reporting flag lets just one report run at a time and drops any overlapping call instead of
 * queuing it. Enabling config loads stored ids and starts the loop, disabling stops it and wipes
 * memory and storage, and ids leave the list only after reportItems returns true.
 */
package home_products.viewmodel

import com.netease.huajia.products.model.ListReadRecordConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 列表已读记录管理器
 *
 * 功能：
 * 1. Load: 从 DB 加载待上报已读记录
 * 2. Mark: 记录项目的已读状态
 * 3. Get: 获取应上报的项目列表（已去重、已截取序列）
 * 4. Report: 由业务方提供的上报逻辑，管理器仅负责调度
 * 5. Clear: 上报成功后清理待上报记录
 * 6. Save: 将待上报记录持久化到 DB
 *
 * 自动化：
 * - 启动轮询定时器，每 30s 检查待上报列表，有数据则上报
 * - reportIfHasPendingReportRecord() 立即触发一次上报
 *
 * 序列截取逻辑：取待上报列表中最新的 N 个（maxReadRecordCount）
 */
open class ListReadRecordManager(
    private val coroutineScope: CoroutineScope,
    private val getDbRecord: () -> List<String>?,
    private val saveDbRecord: (List<String>) -> Unit,
    private val clearDbRecord: () -> Unit,
    private val reportItems: suspend (itemIds: List<String>) -> Boolean,
) {
    /**
     * Starts disabled, so marking, loading, reporting and starting the loop do nothing until
     * setConfig enables it.
     */
    private var config = ListReadRecordConfig(
        enabled = false,
        maxReadRecordCount = 1000,
        maxFollowListReportCount = 50,
    )

    /**
     * Guards config, pendingItemIds and periodicReportJob; synchronized is reentrant, so setConfig
     * can call loadFromDb and clearPendingItems, which lock again.
     */
    private val lock = Any()
    /**
     * Ordered oldest first, newest last; trimming and takeLast depend on that order.
     */
    private val pendingItemIds = mutableListOf<String>()
    private var periodicReportJob: Job? = null

    companion object

    /**
     * Only a disabled-to-enabled change reloads from storage and starts the loop; sending another
     * enabled config just swaps the limits, while any disabled config stops the loop.
     */
    fun setConfig(newConfig: ListReadRecordConfig) {
        synchronized(lock) {
            val previous = config
            // Assigned before loadFromDb and startPeriodicReport run, because both return early
            // while the stored config is disabled.
            config = newConfig
            if (newConfig.enabled && !previous.enabled) {
                loadFromDb()
                startPeriodicReport()
            } else if (!newConfig.enabled) {
                stopPeriodicReport()
                if (pendingItemIds.isNotEmpty()) {
                    clearPendingItems()
                }
            }
        }
    }

    // 记录项目已读（去重后移到末尾）
    fun markItemsRead(itemIds: List<String>) {
        if (itemIds.isEmpty()) return
        synchronized(lock) {
            if (!config.enabled) return
            // Removing before adding moves an id that is read again to the newest end instead of
            // keeping it twice.
            pendingItemIds.removeAll(itemIds)
            pendingItemIds.addAll(itemIds)

            // Trimming waits for 20% slack, then cuts back to the limit: with a limit of 1000
            // nothing is dropped until there are 1201 ids, then the 201 oldest are removed.
            if (pendingItemIds.size > (config.maxReadRecordCount * 1.2f)) {
                pendingItemIds.removeAll(pendingItemIds.take(pendingItemIds.size - config.maxReadRecordCount))
            }

            // Persists a copy of the whole list on every mark, whether or not anything was
            // trimmed.
            saveDbRecord(pendingItemIds.toList())
        }
    }

    // 获取应上报的已读列表（最多 maxFollowListReportCount 个）
    fun getItemsToReport(): List<String>? {
        return synchronized(lock) {
            if (!config.enabled) return null
            // Takes the oldest of the recent window: with 1200 pending, a limit of 1000 and 50 per
            // report, this returns the ids at positions 200 to 249.
            takeRecentItems().take(config.maxFollowListReportCount)
        }
    }

    // 从 DB 加载待上报的已读记录
    fun loadFromDb() {
        synchronized(lock) {
            if (!config.enabled) return
            // A null from storage counts as empty, and the stored list replaces the in-memory one
            // instead of merging into it.
            val records = getDbRecord() ?: emptyList()
            pendingItemIds.clear()
            pendingItemIds.addAll(records)
        }
    }

    private fun getReadableItems(): List<String>? {
        synchronized(lock) {
            if (!config.enabled) return null
            return takeRecentItems()
        }
    }

    /**
     * Called only while the lock is held, by getItemsToReport and getReadableItems.
     */
    private fun takeRecentItems(): List<String> {
        return pendingItemIds.takeLast(config.maxReadRecordCount)
    }

    private fun clearPendingItems() {
        synchronized(lock) {
            pendingItemIds.clear()
            clearDbRecord()
        }
    }

    private val reporting = AtomicBoolean(false)

    /**
     * 上报已读记录，成功后从待上报记录中移除
     *
     * @param itemIds 已读项目 ID 列表
     */
    private suspend fun report(itemIds: List<String>) {
        // If a report is already running this call returns at once; its ids stay pending for the
        // next tick or trigger.
        if (!reporting.compareAndSet(false, true)) return
        try {
            // reportItems runs outside the lock, so marks can arrive meanwhile; only the
            // snapshot's ids are removed afterwards, including any that were marked again in
            // between.
            if (reportItems(itemIds)) {
                removeReportedItems(itemIds)
            }
        } finally {
            reporting.set(false)
        }
    }

    /**
     * 上报成功后，从已读记录中移除指定项目
     */
    fun removeReportedItems(itemIds: List<String>) {
        if (itemIds.isEmpty()) return
        synchronized(lock) {
            if (!config.enabled) return

            // Storage is rewritten only when at least one id was actually removed.
            if (pendingItemIds.removeAll(itemIds)) {
                saveDbRecord(pendingItemIds.toList())
            }
        }
    }

    /**
     * 若当前有待上报项则立即触发一次上报
     */
    fun reportIfHasPendingReportRecord() {
        // The snapshot holds up to maxReadRecordCount ids, not the smaller
        // maxFollowListReportCount cap used by getItemsToReport.
        val snapshot = getReadableItems()
        if (!snapshot.isNullOrEmpty()) {
            coroutineScope.launch {
                report(snapshot)
            }
        }
    }

    /**
     * 启动轮询定时器：每 30s 检查并上报待上报已读列表
     */
    fun startPeriodicReport() {
        synchronized(lock) {
            if (!config.enabled) return
            // An active job means repeated calls never start a second loop.
            if (periodicReportJob?.isActive == true) return
            periodicReportJob = coroutineScope.launch {
                while (true) {
                    // The wait comes before the first check, so the first periodic report happens
                    // 30 seconds after start; cancelling the job ends the loop at this delay or at
                    // the isActive check.
                    if (!isActive) break; delay(30_000L)

                    val snapshot = getReadableItems()
                    if (!snapshot.isNullOrEmpty()) {
                        report(snapshot)
                    }
                }
            }
        }
    }

    fun stopPeriodicReport() {
        synchronized(lock) {
            periodicReportJob?.cancel()
            periodicReportJob = null
        }
    }
}
