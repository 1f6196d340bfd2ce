/*
 * Converts JSON objects to and from ProductFilterPayloads with Moshi. The constructor fetches an
 * adapter for each nested type from the Moshi instance once, and both directions reuse them.
 * fromJson matches each key against a fixed table of 25 names and fills one local per property. It
 * also keeps a bit mask of which defaulted properties appeared. If all of them appeared, the data
 * class constructor is called directly; otherwise the defaults constructor is looked up by
 * reflection, cached, and left to fill the gaps. toJson writes the same 25 keys in the same order.
 */
package com.netease.huajia.product_filter.model

import com.netease.huajia.filter.model.FilterSortOption
import com.netease.huajia.filter.model.ShortcutItem
import com.netease.huajia.products.model.CollectedFolderConfig
import com.netease.huajia.products.model.ListReadRecordConfig
import com.netease.huajia.products.model.ProductChannel
import com.netease.huajia.products.model.ProductChannelConfig
import com.netease.huajia.products.model.RecommendPreferenceConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION", "UNCHECKED_CAST", "RedundantVisibilityModifier",
    "RedundantUnitReturnType", "LocalVariableName",
    "RemoveRedundantBackticks", "MemberVisibilityCanBePrivate",
)
/**
 * Apart from the lazily cached constructor, the adapter holds no per-call state, so one instance
 * can handle repeated fromJson and toJson calls.
 */
public class ProductFilterPayloadsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductFilterPayloads>() {
  /**
   * The position of each name here is the index selectName returns in fromJson. The when branches
   * use the same positions, and so do the mask bits for indices 16 to 24, so inserting a name
   * shifts every later branch and bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("preference_filters", "category",
      "artist_types", "sale_method", "service_fee_option", "template_option", "payee_methods",
      "price_ranges", "artist_accept_timedelta", "scheduling_count_public", "work_step_type",
      "description_image_count", "evaluation_count", "artwork_authority_scope", "artist_punctual_rate",
      "artist_completion_rate", "side_tab_list", "channels", "recommend_preference_config",
      "goods_folders", "finished_work_channel", "order_by", "report_consumed_config", "recommend_tab_filter_switch",
      "shortcut")

  /**
   * This one list adapter serves all eight keys whose values are lists of
   * ProductCommonFilterOption. The trailing string is a label Moshi uses in lookup errors, not a
   * JSON key.
   */
  private val preferencesAdapter: JsonAdapter<List<ProductCommonFilterOption>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductCommonFilterOption::class.java),
      emptySet(), "preferences")

  private val productTypeOptionsAdapter: JsonAdapter<List<ProductTypeFilterOption>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductTypeFilterOption::class.java),
      emptySet(), "productTypeOptions")

  private val artistTypesAdapter: JsonAdapter<ArtistTypeForSelect?> =
      moshi.adapter(ArtistTypeForSelect::class.java, emptySet(), "artistTypes")

  /**
   * It is shared the same way by the six keys that hold lists of ProductRangeFilterOption, from
   * price_ranges through artist_completion_rate.
   */
  private val priceRangesAdapter: JsonAdapter<List<ProductRangeFilterOption>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductRangeFilterOption::class.java),
      emptySet(), "priceRanges")

  private val sideTabsAdapter: JsonAdapter<List<ProductFilterPayloads.ProductSideTab>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductFilterPayloads.ProductSideTab::class.java), emptySet(), "sideTabs")

  private val channelConfigAdapter: JsonAdapter<ProductChannelConfig?> =
      moshi.adapter(ProductChannelConfig::class.java, emptySet(), "productChannelConfig")

  private val recommendPreferenceConfigAdapter: JsonAdapter<RecommendPreferenceConfig?> =
      moshi.adapter(RecommendPreferenceConfig::class.java, emptySet(), "recommendPreferenceConfig")

  private val folderConfigAdapter: JsonAdapter<CollectedFolderConfig?> =
      moshi.adapter(CollectedFolderConfig::class.java, emptySet(), "folderConfig")

  private val channelAdapter: JsonAdapter<ProductChannel?> =
      moshi.adapter(ProductChannel::class.java, emptySet(), "finishedProductChannel")

  private val sortOptionsAdapter: JsonAdapter<List<FilterSortOption>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FilterSortOption::class.java),
      emptySet(), "sortOptions")

  private val listReadRecordConfigAdapter: JsonAdapter<ListReadRecordConfig?> =
      moshi.adapter(ListReadRecordConfig::class.java, emptySet(), "listReadRecordConfig")

  /**
   * Requests the boxed Boolean type so the value read may be null.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "showExtraFilterEntranceInHomeRecommendPage")

  private val shortcutsAdapter: JsonAdapter<List<ShortcutItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ShortcutItem::class.java),
      emptySet(), "shortcuts")

  @Volatile
  private var constructorCache: Constructor<ProductFilterPayloads>? = null

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ProductFilterPayloads").append(')') }

  /**
   * Every property starts as null, so a missing key leaves its local null. A key that appears
   * twice keeps the last value read.
   */
  public override fun fromJson(reader: JsonReader): ProductFilterPayloads {
    // All 32 bits start set. Reading key index i, for i from 16 to 22 or 24, clears bit i; for
    // example, side_tab_list clears bit 16 through 0xfffeffff. Bits 0 to 15 and bit 23 are never
    // cleared, so those keys play no part in choosing the constructor.
    var mask0 = -1

    var preferences: List<ProductCommonFilterOption>? = null
    var productTypeOptions: List<ProductTypeFilterOption>? = null
    var artistTypes: ArtistTypeForSelect? = null
    var saleMethodOptions: List<ProductCommonFilterOption>? = null
    var serviceFeeTypes: List<ProductCommonFilterOption>? = null
    var templateOptions: List<ProductCommonFilterOption>? = null
    var payMethods: List<ProductCommonFilterOption>? = null
    var priceRanges: List<ProductRangeFilterOption>? = null
    var acceptTimeLimitHoursOptions: List<ProductRangeFilterOption>? = null
    var artistSchedulingPublicStatusOptions: List<ProductCommonFilterOption>? = null
    var workStepTypeOptions: List<ProductCommonFilterOption>? = null
    var descriptionImageCountOptions: List<ProductRangeFilterOption>? = null
    var evaluationCountOptions: List<ProductRangeFilterOption>? = null
    var artworkAuthorityScopeOptions: List<ProductCommonFilterOption>? = null
    var artistPunctualRateOptions: List<ProductRangeFilterOption>? = null
    var artistCompletionRateOptions: List<ProductRangeFilterOption>? = null
    var sideTabs: List<ProductFilterPayloads.ProductSideTab>? = null
    var productChannelConfig: ProductChannelConfig? = null
    var recommendPreferenceConfig: RecommendPreferenceConfig? = null
    var folderConfig: CollectedFolderConfig? = null
    var finishedProductChannel: ProductChannel? = null
    var sortOptions: List<FilterSortOption>? = null
    var listReadRecordConfig: ListReadRecordConfig? = null
    var showExtraFilterEntranceInHomeRecommendPage: Boolean? = null
    var shortcuts: List<ShortcutItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the key's position in options, or -1 for a name not in the table.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          // The value must be skipped as well; otherwise the next hasNext and selectName would
          // land on the unread value instead of the next name.
          reader.skipValue()
        }
        0 -> preferences = preferencesAdapter.fromJson(reader)
        1 -> productTypeOptions = productTypeOptionsAdapter.fromJson(reader)
        2 -> artistTypes = artistTypesAdapter.fromJson(reader)
        // Reuses the shared list adapter; the matched key, not the adapter, decides which property
        // receives the list.
        3 -> saleMethodOptions = preferencesAdapter.fromJson(reader)
        4 -> serviceFeeTypes = preferencesAdapter.fromJson(reader)
        5 -> templateOptions = preferencesAdapter.fromJson(reader)
        6 -> payMethods = preferencesAdapter.fromJson(reader)
        7 -> priceRanges = priceRangesAdapter.fromJson(reader)
        8 -> acceptTimeLimitHoursOptions = priceRangesAdapter.fromJson(reader)
        9 -> artistSchedulingPublicStatusOptions = preferencesAdapter.fromJson(reader)
        10 -> workStepTypeOptions = preferencesAdapter.fromJson(reader)
        11 -> descriptionImageCountOptions = priceRangesAdapter.fromJson(reader)
        12 -> evaluationCountOptions = priceRangesAdapter.fromJson(reader)
        13 -> artworkAuthorityScopeOptions = preferencesAdapter.fromJson(reader)
        14 -> artistPunctualRateOptions = priceRangesAdapter.fromJson(reader)
        15 -> artistCompletionRateOptions = priceRangesAdapter.fromJson(reader)
        16 -> {
          sideTabs = sideTabsAdapter.fromJson(reader)
          // Only side_tab_list rejects an explicit null, throwing a JsonDataException that names
          // both the property and the JSON key. Leaving the key out is allowed and falls back to
          // the constructor default.
          if (sideTabs == null) {
            throw Util.unexpectedNull("sideTabs", "side_tab_list", reader)
          }
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          // Here, and for keys 18 to 22 and 24, the bit is cleared even when the value read is
          // null. An explicit JSON null therefore reaches the constructor as null; only an absent
          // key gets the default.
          productChannelConfig = channelConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          recommendPreferenceConfig = recommendPreferenceConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          folderConfig = folderConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          finishedProductChannel = channelAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          sortOptions = sortOptionsAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          listReadRecordConfig = listReadRecordConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        // No mask bit is cleared here, so this property is passed exactly as read on both
        // constructor paths, and stays null when absent.
        23 -> showExtraFilterEntranceInHomeRecommendPage = booleanAdapter.fromJson(reader)
        24 -> {
          shortcuts = shortcutsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfe80ffff is the start value with bits 16 to 22 and 24 cleared, so it matches only when all
    // eight defaulted keys were read. For example, a payload without order_by leaves bit 21 set,
    // mask0 ends as 0xfea0ffff, and the reflective branch runs. On the direct branch the cast of
    // sideTabs cannot fail, because bit 16 is cleared only after a non-null list was read.
    return if (mask0 == 0xfe80ffff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      ProductFilterPayloads(
        preferences = preferences,
        productTypeOptions = productTypeOptions,
        artistTypes = artistTypes,
        saleMethodOptions = saleMethodOptions,
        serviceFeeTypes = serviceFeeTypes,
        templateOptions = templateOptions,
        payMethods = payMethods,
        priceRanges = priceRanges,
        acceptTimeLimitHoursOptions = acceptTimeLimitHoursOptions,
        artistSchedulingPublicStatusOptions = artistSchedulingPublicStatusOptions,
        workStepTypeOptions = workStepTypeOptions,
        descriptionImageCountOptions = descriptionImageCountOptions,
        evaluationCountOptions = evaluationCountOptions,
        artworkAuthorityScopeOptions = artworkAuthorityScopeOptions,
        artistPunctualRateOptions = artistPunctualRateOptions,
        artistCompletionRateOptions = artistCompletionRateOptions,
        sideTabs = sideTabs as List<ProductFilterPayloads.ProductSideTab>,
        productChannelConfig = productChannelConfig,
        recommendPreferenceConfig = recommendPreferenceConfig,
        folderConfig = folderConfig,
        finishedProductChannel = finishedProductChannel,
        sortOptions = sortOptions,
        listReadRecordConfig = listReadRecordConfig,
        showExtraFilterEntranceInHomeRecommendPage = showExtraFilterEntranceInHomeRecommendPage,
        shortcuts = shortcuts
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorCache ?:
          ProductFilterPayloads::class.java.getDeclaredConstructor(List::class.java, List::class.java,
              ArtistTypeForSelect::class.java, List::class.java, List::class.java, List::class.java,
              List::class.java, List::class.java, List::class.java, List::class.java, List::class.java,
              List::class.java, List::class.java, List::class.java, List::class.java, List::class.java,
              List::class.java, ProductChannelConfig::class.java, RecommendPreferenceConfig::class.java,
              CollectedFolderConfig::class.java, ProductChannel::class.java, List::class.java,
              ListReadRecordConfig::class.java, Boolean::class.javaObjectType, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
              ).also { this.constructorCache = it }
      // The parameter list is every property in order, then an Int mask and a
      // DefaultConstructorMarker, matching how Kotlin declares its defaults constructor. For each
      // parameter that has a default and whose bit is still set, that constructor discards the
      // passed null and evaluates the default instead.
      localConstructor.newInstance(
          preferences,
          productTypeOptions,
          artistTypes,
          saleMethodOptions,
          serviceFeeTypes,
          templateOptions,
          payMethods,
          priceRanges,
          acceptTimeLimitHoursOptions,
          artistSchedulingPublicStatusOptions,
          workStepTypeOptions,
          descriptionImageCountOptions,
          evaluationCountOptions,
          artworkAuthorityScopeOptions,
          artistPunctualRateOptions,
          artistCompletionRateOptions,
          sideTabs,
          productChannelConfig,
          recommendPreferenceConfig,
          folderConfig,
          finishedProductChannel,
          sortOptions,
          listReadRecordConfig,
          showExtraFilterEntranceInHomeRecommendPage,
          shortcuts,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every property under its JSON key in options order, using the same adapters as
   * fromJson, so the output read back lands in the same properties. A null payload throws rather
   * than writing null; callers that need null support must wrap the adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: ProductFilterPayloads?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("preference_filters")
    preferencesAdapter.toJson(writer, value_.preferences)
    writer.name("category")
    productTypeOptionsAdapter.toJson(writer, value_.productTypeOptions)
    writer.name("artist_types")
    artistTypesAdapter.toJson(writer, value_.artistTypes)
    writer.name("sale_method")
    preferencesAdapter.toJson(writer, value_.saleMethodOptions)
    writer.name("service_fee_option")
    preferencesAdapter.toJson(writer, value_.serviceFeeTypes)
    writer.name("template_option")
    preferencesAdapter.toJson(writer, value_.templateOptions)
    writer.name("payee_methods")
    preferencesAdapter.toJson(writer, value_.payMethods)
    writer.name("price_ranges")
    priceRangesAdapter.toJson(writer, value_.priceRanges)
    writer.name("artist_accept_timedelta")
    priceRangesAdapter.toJson(writer, value_.acceptTimeLimitHoursOptions)
    writer.name("scheduling_count_public")
    preferencesAdapter.toJson(writer, value_.artistSchedulingPublicStatusOptions)
    writer.name("work_step_type")
    preferencesAdapter.toJson(writer, value_.workStepTypeOptions)
    writer.name("description_image_count")
    priceRangesAdapter.toJson(writer, value_.descriptionImageCountOptions)
    writer.name("evaluation_count")
    priceRangesAdapter.toJson(writer, value_.evaluationCountOptions)
    writer.name("artwork_authority_scope")
    preferencesAdapter.toJson(writer, value_.artworkAuthorityScopeOptions)
    writer.name("artist_punctual_rate")
    priceRangesAdapter.toJson(writer, value_.artistPunctualRateOptions)
    writer.name("artist_completion_rate")
    priceRangesAdapter.toJson(writer, value_.artistCompletionRateOptions)
    writer.name("side_tab_list")
    sideTabsAdapter.toJson(writer, value_.sideTabs)
    writer.name("channels")
    channelConfigAdapter.toJson(writer, value_.productChannelConfig)
    writer.name("recommend_preference_config")
    recommendPreferenceConfigAdapter.toJson(writer, value_.recommendPreferenceConfig)
    writer.name("goods_folders")
    folderConfigAdapter.toJson(writer, value_.folderConfig)
    writer.name("finished_work_channel")
    channelAdapter.toJson(writer, value_.finishedProductChannel)
    writer.name("order_by")
    sortOptionsAdapter.toJson(writer, value_.sortOptions)
    writer.name("report_consumed_config")
    listReadRecordConfigAdapter.toJson(writer, value_.listReadRecordConfig)
    writer.name("recommend_tab_filter_switch")
    booleanAdapter.toJson(writer, value_.showExtraFilterEntranceInHomeRecommendPage)
    writer.name("shortcut")
    shortcutsAdapter.toJson(writer, value_.shortcuts)
    writer.endObject()
  }
}
