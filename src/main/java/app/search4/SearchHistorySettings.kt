/*
 * Stores search histories and search flags for combined, artist and advanced search in one
 * singleton that exposes ConfigKeyValueStore as its store. Plain keyword lists are CodecPreference
 * delegates that write a List<String> as JSON and read it back, each under a fixed key from a
 * private key function. Structured advanced-search criteria and the advanced-search switch are
 * UserConfigField objects, built lazily on first access with this object as their last argument.
 * The two clear functions reset one search mode's criteria and keyword lists together.
 */
package app.search4

import com.netease.huajia.search.model.AdvancedSearchHistoryEntry
import com.netease.huajia.search.model.ArtistAdvancedSearchHistoryEntry
import com.squareup.moshi.Types
import app.cache.user.UserConfigField
import java.util.ConcurrentModificationException
import app.json.JsonHelper
import app.preference.BooleanPreference
import app.preference.CodecPreference
import store.KeyValueStore
import app.config2.ConfigKeyValueStore
import store.StoreProvider

object SearchHistorySettings : StoreProvider {
    /**
     * This is the store that StoreProvider requires. This object is also passed as the last
     * argument to every UserConfigField below.
     */
    override val store: KeyValueStore = ConfigKeyValueStore

    /**
     * "艺术人" 查询历史
     * */
    var artistSearchHistory: List<String>? by CodecPreference(
        keyGen = { artistSearchHistoryKey() },
        encode = {
            try {
                // Encoding uses the raw List type, so element types are found at runtime. If
                // another thread changes the list while it is being walked, the exception is
                // thrown again with the key in its message and the original as its cause.
                JsonHelper.toJsonString(it, List::class.java)
            } catch (e: ConcurrentModificationException) {
                throw ConcurrentModificationException("key = ${artistSearchHistoryKey()}", e)
            }
        },
        decode = {
            JsonHelper.fromString(it, Types.newParameterizedType(List::class.java, String::class.java))
        }
    )

    /**
     * "综合搜索" 查询历史
     * */
    var homeSearchHistory: List<String>? by CodecPreference(
        keyGen = { combinedSearchHistoryKey() },
        encode = {
            try {
                // This uses the same encode and decode scheme as the artist history, under the
                // combined search key.
                JsonHelper.toJsonString(it, List::class.java)
            } catch (e: ConcurrentModificationException) {
                throw ConcurrentModificationException("key = ${combinedSearchHistoryKey()}", e)
            }
        },
        decode = {
            JsonHelper.fromString(it, Types.newParameterizedType(List::class.java, String::class.java))
        }
    )

    /**
     * 高级搜索 包含
     * */
    var advancedSearchIncludeKeywordHistory: List<String>? by CodecPreference(
        keyGen = { advancedSearchIncludedKeywordHistoryKey() },
        encode = {
            try {
                JsonHelper.toJsonString(it, List::class.java)
            } catch (e: ConcurrentModificationException) {
                throw ConcurrentModificationException("key = ${advancedSearchIncludedKeywordHistoryKey()}", e)
            }
        },
        decode = {
            JsonHelper.fromString(it, Types.newParameterizedType(List::class.java, String::class.java))
        }
    )

    /**
     * 高级搜索 不包含
     * */
    var advancedSearchExcludeKeywordHistory: List<String>? by CodecPreference(
        keyGen = { advancedSearchExcludedKeywordHistoryKey() },
        encode = {
            try {
                JsonHelper.toJsonString(it, List::class.java)
            } catch (e: ConcurrentModificationException) {
                throw ConcurrentModificationException("key = ${advancedSearchExcludedKeywordHistoryKey()}", e)
            }
        },
        decode = {
            JsonHelper.fromString(it, Types.newParameterizedType(List::class.java, String::class.java))
        }
    )

    /**
     * The field is built on first read, not when the object starts. Boolean::class.javaObjectType
     * gives the boxed java.lang.Boolean, which matches the nullable Boolean? field type.
     */
    val advancedSearchEnabled by lazy {
        UserConfigField<Boolean?>(
            "advanced_search.enabled",
            Boolean::class.javaObjectType,
            false,
            false,
            true,
            false,
            null,
            ".",
            this
        )
    }

    /**
     * This parameterized type lets the stored JSON be read as a list of AdvancedSearchHistoryEntry
     * rather than untyped values. The lazy block below only runs after the object has started, so
     * this type is ready by then.
     */
    private val advancedSearchCriteriaType = Types.newParameterizedType(List::class.java, AdvancedSearchHistoryEntry::class.java)
    val advancedSearchCriteriaHistory by lazy {
        UserConfigField<List<AdvancedSearchHistoryEntry>?>(
            "advanced_search.criteria_history",
            advancedSearchCriteriaType,
            true,
            false,
            true,
            false,
            null,
            ".",
            this
        )
    }

    /**
     * This resets the criteria and both the include and exclude keyword lists in one call. What
     * null does to storage is decided by UserConfigField.set and the CodecPreference setter.
     */
    fun clearAdvancedSearchHistory() {
        advancedSearchCriteriaHistory.set(null)
        advancedSearchIncludeKeywordHistory = null
        advancedSearchExcludeKeywordHistory = null
    }

    /**
     * The value reads as false while this key has never been written.
     */
    var homeSearchSuggestionEnabled: Boolean by BooleanPreference(
        key = "combined_search.search_suggestion_enabled",
        defaultValue = false
    )

    /**
     * 高级搜索 搜索艺术人
     */
    private val artistAdvancedSearchCriteriaType = Types.newParameterizedType(List::class.java, ArtistAdvancedSearchHistoryEntry::class.java)

    /**
     * This follows the same lazy pattern as advancedSearchCriteriaHistory, with the artist entry
     * type and its own key.
     */
    val artistAdvancedSearchCriteriaHistory by lazy {
        UserConfigField<List<ArtistAdvancedSearchHistoryEntry>?>(
            "artist_advanced_search.criteria_history",
            artistAdvancedSearchCriteriaType,
            true,
            false,
            true,
            false,
            null,
            ".",
            this
        )
    }

    /**
     * 高级搜索 艺术人昵称 / 简介 历史
     */
    var artistAdvancedSearchNicknameHistory: List<String>? by CodecPreference(
        keyGen = { artistAdvancedSearchNicknameHistoryKey() },
        encode = {
            try {
                // Same scheme as above. The nickname key appears in the rethrown exception
                // message.
                JsonHelper.toJsonString(it, List::class.java)
            } catch (e: ConcurrentModificationException) {
                throw ConcurrentModificationException("key = ${artistAdvancedSearchNicknameHistoryKey()}", e)
            }
        },
        decode = {
            JsonHelper.fromString(it, Types.newParameterizedType(List::class.java, String::class.java))
        }
    )

    /**
     * The bio history is kept separately from the nickname history, under its own key and with the
     * same JSON scheme.
     */
    var artistAdvancedSearchBioHistory: List<String>? by CodecPreference(
        keyGen = { artistAdvancedSearchBioHistoryKey() },
        encode = {
            try {
                JsonHelper.toJsonString(it, List::class.java)
            } catch (e: ConcurrentModificationException) {
                throw ConcurrentModificationException("key = ${artistAdvancedSearchBioHistoryKey()}", e)
            }
        },
        decode = {
            JsonHelper.fromString(it, Types.newParameterizedType(List::class.java, String::class.java))
        }
    )

    /**
     * This is the artist counterpart of clearAdvancedSearchHistory. It resets the artist criteria
     * and both the nickname and bio lists.
     */
    fun clearArtistAdvancedSearchHistory() {
        artistAdvancedSearchCriteriaHistory.set(null)
        artistAdvancedSearchNicknameHistory = null
        artistAdvancedSearchBioHistory = null
    }

    @JvmStatic
    private fun artistSearchHistoryKey() = "artist_search.search_history"

    @JvmStatic
    private fun combinedSearchHistoryKey() = "combined_search.search_history"

    @JvmStatic
    private fun advancedSearchIncludedKeywordHistoryKey() = "advanced_search.included_keyword_history"

    @JvmStatic
    private fun advancedSearchExcludedKeywordHistoryKey() = "advanced_search.excluded_keyword_history"

    @JvmStatic
    private fun artistAdvancedSearchNicknameHistoryKey() = "artist_advanced_search.nickname_history"

    @JvmStatic
    private fun artistAdvancedSearchBioHistoryKey() = "artist_advanced_search.bio_history"

    /**
     * This is a compile-time constant of 8. Callers get the value inlined, so they must be
     * recompiled if it changes.
     */
    const val HISTORY_LIMIT = 8
}
