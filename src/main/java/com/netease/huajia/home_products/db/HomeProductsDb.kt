/*
 * Keeps the home products page's saved settings in ConfigKeyValueStore under keys that start with
 * "home_products.". Three settings are UserConfigField instances made by the factory objects and
 * held in lazy, so each is built when its getter is first called. Two more are CodecPreference
 * delegates that write lists as JSON with Moshi and read them back through the decoder objects.
 * Filter preferences are stored as ProductCommonFilterOption lists but are exposed to callers only
 * as id strings.
 */
package com.netease.huajia.home_products.db

import app.config2.ConfigKeyValueStore
import app.json.JsonHelper
import app.preference.CodecPreference
import com.netease.huajia.product_filter.model.ProductCommonFilterOption
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import okio.Buffer
import store.KeyValueStore
import store.StoreProvider
import java.util.ConcurrentModificationException

/**
 * HomeProductsDb is its own StoreProvider, and it passes this to every factory and delegate.
 */
object HomeProductsDb : StoreProvider {
    override val store: KeyValueStore = ConfigKeyValueStore

    /**
     * The record is compressed and not encrypted, with flow and state flow off and null
     * user-change tracking.
     */
    private val recommendListReadRecordPreference = lazy(
        ListReadRecordPreferenceFactory(
            "home_products.recommend_list_read_record",
            ListReadRecord::class.java,
            true,
            false,
            false,
            false,
            null,
            this,
        )
    )

    /**
     * 拍卖结束列表的排序选项
     */
    private val auctionEndedSortOptionIdPreference = lazy(
        AuctionEndedSortPreferenceFactory(
            "home_products.auction_ended_list_sort_option_id",
            String::class.java,
            true,
            false,
            false,
            false,
            null,
            this,
        )
    )

    /**
     * 推荐列表的会话标识
     */
    private val recommendListSessionIdPreference = lazy(
        SessionIdPreferenceFactory(
            "home_products.recommend_list_session_id",
            String::class.java,
            false,
            false,
            false,
            false,
            null,
            this,
        )
    )

    /**
     * The key is read both by the delegate's key lambda and by the exception message in encode.
     */
    private val filterPreferencesKey
        get() = "home_products.product_filter_preferences"

    /**
     * Encode writes the list into an okio Buffer and drains it as UTF-8 text, which
     * CodecPreference stores with compression on.
     */
    private val filterPreferencesDelegate = CodecPreference(
        { filterPreferencesKey },
        false,
        compression = true,
        encode = { value: List<ProductCommonFilterOption>? ->
            try {
                val moshi = JsonHelper.defaultMoshi
                val buffer = Buffer()
                // The raw List class is passed as the type here, while decoding uses the
                // parameterized type in FilterPreferencesDecoder.
                JsonHelper.writeJsonTo(value, List::class.java, buffer, moshi, null, null)
                buffer.readUtf8()
            } catch (e: ConcurrentModificationException) {
                // 附带 key 便于定位被并发修改的配置
                throw ConcurrentModificationException("key = $filterPreferencesKey", e)
            }
        },
        decode = FilterPreferencesDecoder,
    )

    /**
     * This property is private, so outside code reaches it only through the id getter and setter
     * below.
     */
    private var filterPreferences by filterPreferencesDelegate

    /**
     * Returns null when filterPreferences is null. Otherwise it returns each option's value in
     * list order.
     */
    fun getFilterPreferenceIds(): List<String>? {
        return filterPreferences?.map {
            it.value
        }
    }

    /**
     * Each id becomes an option with an empty second argument and a null third, so ["a","b"]
     * becomes two options. Passing null stores null.
     */
    fun setFilterPreferenceIds(value: List<String>?) {
        filterPreferences = value?.map {
            ProductCommonFilterOption(it, "", null)
        }
    }

    private val productCustomSecondaryTabIdListKey
        get() = "home_products.product_custom_secondary_tab_id_list"

    /**
     * This delegate has the same codec shape as the filter delegate, but it holds plain string ids
     * that ProductTabIdListDecoder decodes.
     */
    private val productCustomSecondaryTabIdListDelegate = CodecPreference(
        { productCustomSecondaryTabIdListKey },
        false,
        compression = true,
        encode = { value: List<String>? ->
            try {
                val moshi = JsonHelper.defaultMoshi
                val buffer = Buffer()
                JsonHelper.writeJsonTo(value, List::class.java, buffer, moshi, null, null)
                buffer.readUtf8()
            } catch (e: ConcurrentModificationException) {
                // 附带 key 便于定位被并发修改的配置
                throw ConcurrentModificationException("key = $productCustomSecondaryTabIdListKey", e)
            }
        },
        decode = ProductTabIdListDecoder,
    )

    var productCustomSecondaryTabIdList: List<String>? by productCustomSecondaryTabIdListDelegate

    /**
     * The first call runs the factory inside lazy, and later calls return the same field.
     */
    fun getAuctionEndedSortOptionIdFlow() = auctionEndedSortOptionIdPreference.value

    fun getRecommendListReadRecordFlow() = recommendListReadRecordPreference.value

    fun getRecommendListSessionIdFlow() = recommendListSessionIdPreference.value

    /**
     * HomeProductsDb_ListReadRecordJsonAdapter reads and writes this class under the JSON name
     * pending_report_read_item_ids.
     */
    @JsonClass(generateAdapter = true)
    data class ListReadRecord(
        @Json(name = "pending_report_read_item_ids")
        val pendingReportReadItemIds: List<String>,
    )
}
