/*
 * Keeps two small per-user preference lists in the key-value store: the community tab each user
 * picked and the artwork sort id each user picked. Every method reads the whole list from its
 * lazily created field, copies it into a mutable list, changes it and writes the whole list back.
 * The community list is capped at 200 by evicting the record with the smallest last-access time.
 * The artwork list is capped at 50 by dropping from the front, so its order is its recency order.
 * The touch methods refresh recency for a user who already has a record and return that record, or
 * null.
 */
package com.netease.huajia.user_detail.db

import app.cache.user.UserConfigField
import com.netease.huajia.user_detail.model.UserDetail
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import app.config2.ConfigKeyValueStore as DefaultKeyValueStore
import app.config2.Labels
import store.KeyValueStore
import store.StoreProvider

/**
 * 用户详情相关的本地记录
 * - 用户选用的作品排序、社区Tab
 */
object UserDetailDb : StoreProvider {

    override val store: KeyValueStore = DefaultKeyValueStore

    private val dispatcher = Labels

    // ---------------- Community：用户选用的社区Tab ----------------

    @JsonClass(generateAdapter = true)
    data class UserCommunitySelectedTabRecord(
        @Json(name = "user_id") val userId: String,
        @Json(name = "tab") val tab: UserDetail.CommunityTab,
        /** Unix 时间戳毫秒 */
        @Json(name = "last_access_time") val lastAccessTsMillis: Long
    )

    /**
     * Built on first access and holds the whole list under one key; the element type is passed so
     * the stored list can be read back as these records.
     */
    private val communityTabsCache by lazy {
        UserConfigField<List<UserCommunitySelectedTabRecord>>(
            "user_detail.user_community_selected_tab_records",
            Types.newParameterizedType(List::class.java, UserCommunitySelectedTabRecord::class.java),
            true, false, false, false, null, ".", this
        )
    }

    /**
     * 记录社区Tab
     */
    fun recordCommunityTab(userId: String, tab: UserDetail.CommunityTab) {
        val list = communityTabsCache.get()?.toMutableList() ?: mutableListOf()
        // Updating in place instead of adding keeps at most one record per userId, which the
        // lookups in both methods depend on.
        val index = list.indexOfFirst { it.userId == userId }
        val now = System.currentTimeMillis()
        if (index != -1) {
            list[index] = list[index].copy(tab = tab, lastAccessTsMillis = now)
        } else {
            // Only a new user grows the list. For example, 200 stored plus this one gives 201, and
            // one eviction follows; the record just added carries the latest time, so it is
            // normally not the one removed.
            list.add(UserCommunitySelectedTabRecord(userId, tab, now))
        }
        // 只保留 200 条记录，删除最早访问的
        while (list.size > 200) list.remove(list.minByOrNull { it.lastAccessTsMillis } ?: break)
        communityTabsCache.set(list)
    }

    /**
     * Returns null when nothing is stored or the user has no record; otherwise it stamps the
     * current time so the 200 cap keeps this record longest, saves the list and returns the
     * updated copy with its tab unchanged.
     */
    fun touchCommunityTab(userId: String): UserCommunitySelectedTabRecord? {
        val list = communityTabsCache.get()?.toMutableList() ?: return null
        val index = list.indexOfFirst { it.userId == userId }
        if (index != -1) {
            val now = System.currentTimeMillis()
            list[index] = list[index].copy(lastAccessTsMillis = now)
            communityTabsCache.set(list)
            return list[index]
        }
        return null
    }

    // ---------------- 作品：用户选用的作品排序偏好 ----------------

    @JsonClass(generateAdapter = true)
    data class UserArtworkSortRecord(
        @Json(name = "user_id") val userId: String,
        @Json(name = "sort_type_id") val sortTypeId: String
    )

    private val artworkSortsCache by lazy {
        UserConfigField<List<UserArtworkSortRecord>>(
            "user_detail.user_artwork_sort_records",
            Types.newParameterizedType(List::class.java, UserArtworkSortRecord::class.java),
            true, false, false, false, null, ".", this
        )
    }

    /**
     * 记录排序方式
     */
    fun recordArtworkSort(userId: String, sortTypeId: String) {
        val list = artworkSortsCache.get()?.toMutableList() ?: mutableListOf()
        // 移除该用户之前记录并添加到末尾
        list.removeAll { it.userId == userId }
        // Removing before appending keeps one record per user and puts the newest at the end,
        // which the front removal below relies on: with 50 stored and a new user, the 51st record
        // pushes out index 0.
        list.add(UserArtworkSortRecord(userId, sortTypeId))
        // 只保留 50 条记录
        while (list.size > 50) list.removeAt(0)
        artworkSortsCache.set(list)
    }

    /**
     * Returns null when nothing is stored or the user has no record; otherwise it returns the
     * stored record itself, whose sort id is unchanged.
     */
    fun touchArtworkSort(userId: String): UserArtworkSortRecord? {
        val list = artworkSortsCache.get()?.toMutableList() ?: return  null
        val record = list.firstOrNull { it.userId == userId } ?: return null
        // 移除后重新添加到队尾，更新最近使用顺序
        list.remove(record)
        list.add(record)
        artworkSortsCache.set(list)
        return record
    }
}
