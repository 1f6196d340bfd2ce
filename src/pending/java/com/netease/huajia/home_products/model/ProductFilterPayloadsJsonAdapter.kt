/*
 * Moshi adapter that maps 21 JSON keys (for example "category", "channels" and "shortcut") to the
 * constructor parameters of ProductFilterPayloads. fromJson reads each key into a local chosen by
 * its index in options and skips unknown keys. It then requires "channels" and "side_tab_list" to
 * be present and non-null. mask0 records whether "shortcut" appeared: if it did, the constructor
 * is called directly; if not, the Kotlin defaults constructor is found by reflection, cached in
 * constructorRef, and given mask0 so that shortcuts takes its declared default. toJson writes
 * every property back under the same keys, in options order.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.storezone.ProductZone
import com.netease.huajia.filter.model.CommonFilterOption
import com.netease.huajia.filter.model.ShortcutItem
import com.netease.huajia.home_products.viewmodel.ProductTypeOptionForFilter
import com.netease.huajia.products.model.CollectedFolderConfig
import com.netease.huajia.products.model.ListReadRecordConfig
import com.netease.huajia.products.model.PreferencesForSelect
import com.netease.huajia.products.model.ProductCategoryTagForSelect
import com.netease.huajia.products.model.ProductChannel
import com.netease.huajia.products.model.ProductChannelConfig
import com.netease.huajia.products.model.ProductTagForSelect
import java.lang.reflect.Constructor

class ProductFilterPayloadsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductFilterPayloads>() {
  /**
   * selectName returns a key's position in this list (0 for "category" up to 20 for "shortcut"),
   * and the `when` in fromJson matches on those positions, so inserting or reordering a key shifts
   * every case after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category", "sale_method",
      "artist_types", "types", "styles", "techniques", "recommend_areas", "preference_filters",
      "auto_delivery", "service_fee_option", "template_option", "payee_methods", "channels",
      "recommend_preference_config", "goods_folders", "side_tab_list", "finished_work_channel",
      "order_by", "report_consumed_config", "recommend_tab_filter_switch", "shortcut")

  private val productTypeOptionsAdapter: JsonAdapter<List<ProductTypeOptionForFilter>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductTypeOptionForFilter::class.java), emptySet(), "productTypeOptions")

  private val saleMethodOptionsAdapter: JsonAdapter<List<CommonFilterOption>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CommonFilterOption::class.java),
      emptySet(), "saleMethodOptions")

  /**
   * artist_types decodes to a single ArtistTypeForSelect object, not a list.
   */
  private val artistTypesAdapter: JsonAdapter<ArtistTypeForSelect> =
      moshi.adapter(ArtistTypeForSelect::class.java, emptySet(), "artistTypes")

  private val categoryTagsAdapter: JsonAdapter<List<ProductCategoryTagForSelect>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductCategoryTagForSelect::class.java), emptySet(), "categoryTags")

  /**
   * One adapter serves both "styles" and "techniques", because both keys hold a
   * ProductTagForSelect.
   */
  private val tagAdapter: JsonAdapter<ProductTagForSelect> =
      moshi.adapter(ProductTagForSelect::class.java, emptySet(), "styleTags")

  private val zonesAdapter: JsonAdapter<List<ProductZone>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductZone::class.java),
      emptySet(), "zones")

  /**
   * This single list adapter is reused for five keys: preference_filters, auto_delivery,
   * service_fee_option, template_option and payee_methods.
   */
  private val preferencesAdapter: JsonAdapter<List<PreferencesForSelect>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PreferencesForSelect::class.java),
      emptySet(), "preferences")

  private val productChannelConfigAdapter: JsonAdapter<ProductChannelConfig> =
      moshi.adapter(ProductChannelConfig::class.java, emptySet(), "productChannelConfig")

  private val recommendPreferenceConfigAdapter: JsonAdapter<RecommendPreferenceConfigForArea> =
      moshi.adapter(RecommendPreferenceConfigForArea::class.java, emptySet(),
      "recommendPreferenceConfig")

  private val folderConfigAdapter: JsonAdapter<CollectedFolderConfig> =
      moshi.adapter(CollectedFolderConfig::class.java, emptySet(), "folderConfig")

  private val sideTabsAdapter: JsonAdapter<List<ProductFilterPayloads.ProductSideTab>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductFilterPayloads.ProductSideTab::class.java), emptySet(), "sideTabs")

  private val finishedProductChannelAdapter: JsonAdapter<ProductChannel> =
      moshi.adapter(ProductChannel::class.java, emptySet(), "finishedProductChannel")

  private val sortOptionsAdapter: JsonAdapter<List<ProductFilterPayloads.SortOption>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProductFilterPayloads.SortOption::class.java), emptySet(), "sortOptions")

  private val listReadRecordConfigAdapter: JsonAdapter<ListReadRecordConfig> =
      moshi.adapter(ListReadRecordConfig::class.java, emptySet(), "listReadRecordConfig")

  /**
   * The boxed Boolean type lets recommend_tab_filter_switch decode to null when the key is missing
   * or null, instead of forcing a primitive value.
   */
  private val showExtraFilterEntranceAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(),
      "showExtraFilterEntranceInHomeRecommendPage")

  private val shortcutsAdapter: JsonAdapter<List<ShortcutItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ShortcutItem::class.java),
      emptySet(), "shortcuts")

  @Volatile
  private var constructorRef: Constructor<ProductFilterPayloads>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ProductFilterPayloads").append(')')
  }

  override fun fromJson(reader: JsonReader): ProductFilterPayloads {
    // Every local starts as null, so a key that is absent leaves its parameter null, except for
    // shortcuts, which is handled by mask0.
    var productTypeOptions: List<ProductTypeOptionForFilter>? = null
    var saleMethodOptions: List<CommonFilterOption>? = null
    var artistTypes: ArtistTypeForSelect? = null
    var categoryTags: List<ProductCategoryTagForSelect>? = null
    var styleTags: ProductTagForSelect? = null
    var paintingModeTags: ProductTagForSelect? = null
    var zones: List<ProductZone>? = null
    var preferences: List<PreferencesForSelect>? = null
    var deliveryMethods: List<PreferencesForSelect>? = null
    var serviceFeeTypes: List<PreferencesForSelect>? = null
    var templateOptions: List<PreferencesForSelect>? = null
    var payMethods: List<PreferencesForSelect>? = null
    var productChannelConfig: ProductChannelConfig? = null
    var recommendPreferenceConfig: RecommendPreferenceConfigForArea? = null
    var folderConfig: CollectedFolderConfig? = null
    var sideTabs: List<ProductFilterPayloads.ProductSideTab>? = null
    var finishedProductChannel: ProductChannel? = null
    var sortOptions: List<ProductFilterPayloads.SortOption>? = null
    var listReadRecordConfig: ListReadRecordConfig? = null
    var showExtraFilterEntranceInHomeRecommendPage: Boolean? = null
    var shortcuts: List<ShortcutItem>? = null
    // -1 has all 32 bits set; the only bit that fromJson ever clears is bit 20 (0x00100000), which
    // marks that "shortcut" was supplied.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> productTypeOptions = productTypeOptionsAdapter.fromJson(reader)
        1 -> saleMethodOptions = saleMethodOptionsAdapter.fromJson(reader)
        2 -> artistTypes = artistTypesAdapter.fromJson(reader)
        3 -> categoryTags = categoryTagsAdapter.fromJson(reader)
        4 -> styleTags = tagAdapter.fromJson(reader)
        // "techniques" fills paintingModeTags using the same tagAdapter that "styles" uses.
        5 -> paintingModeTags = tagAdapter.fromJson(reader)
        6 -> zones = zonesAdapter.fromJson(reader)
        7 -> preferences = preferencesAdapter.fromJson(reader)
        8 -> deliveryMethods = preferencesAdapter.fromJson(reader)
        9 -> serviceFeeTypes = preferencesAdapter.fromJson(reader)
        10 -> templateOptions = preferencesAdapter.fromJson(reader)
        11 -> payMethods = preferencesAdapter.fromJson(reader)
        12 -> {
          // "channels" must not be JSON null; an explicit null fails here with unexpectedNull,
          // which names both productChannelConfig and the key.
          productChannelConfig = productChannelConfigAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("productChannelConfig", "channels", reader)
        }
        13 -> {
          recommendPreferenceConfig = recommendPreferenceConfigAdapter.fromJson(reader)
        }
        14 -> {
          folderConfig = folderConfigAdapter.fromJson(reader)
        }
        15 -> {
          // "side_tab_list" has the same rule: an explicit null throws immediately.
          sideTabs = sideTabsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sideTabs",
              "side_tab_list", reader)
        }
        16 -> finishedProductChannel = finishedProductChannelAdapter.fromJson(reader)
        17 -> sortOptions = sortOptionsAdapter.fromJson(reader)
        18 -> listReadRecordConfig = listReadRecordConfigAdapter.fromJson(reader)
        19 -> showExtraFilterEntranceInHomeRecommendPage =
            showExtraFilterEntranceAdapter.fromJson(reader)
        // The also block runs even when the decoded value is JSON null, so an explicit "shortcut":
        // null counts as supplied and passes null rather than the default; for example, -1 and
        // 0xffefffff gives 0xffefffff.
        20 -> shortcuts = shortcutsAdapter.fromJson(reader)
                .also { mask0 = mask0 and 0xffefffff.toInt() }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown key's value is skipped as a whole, including nested arrays or objects.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Because only bit 20 can change, mask0 equals 0xffefffff exactly when the "shortcut" key was
    // read, and then no default needs to be applied.
    if (mask0 == 0xffefffff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      productChannelConfig = productChannelConfig ?: throw
          Util.missingProperty("productChannelConfig", "channels", reader)
      sideTabs = sideTabs ?: throw Util.missingProperty("sideTabs", "side_tab_list", reader)
      // Arguments are passed by position, so their order must match the order of the declared
      // primary constructor parameters.
      return ProductFilterPayloads(
          productTypeOptions,
          saleMethodOptions,
          artistTypes,
          categoryTags,
          styleTags,
          paintingModeTags,
          zones,
          preferences,
          deliveryMethods,
          serviceFeeTypes,
          templateOptions,
          payMethods,
          productChannelConfig,
          recommendPreferenceConfig,
          folderConfig,
          sideTabs,
          finishedProductChannel,
          sortOptions,
          listReadRecordConfig,
          showExtraFilterEntranceInHomeRecommendPage,
          shortcuts
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (has DefaultConstructorMarker)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ProductFilterPayloads> = this.constructorRef ?:
          ProductFilterPayloads::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          ArtistTypeForSelect::class.java, List::class.java, ProductTagForSelect::class.java,
          ProductTagForSelect::class.java, List::class.java, List::class.java, List::class.java,
          List::class.java, List::class.java, List::class.java, ProductChannelConfig::class.java,
          RecommendPreferenceConfigForArea::class.java, CollectedFolderConfig::class.java,
          List::class.java, ProductChannel::class.java, List::class.java, ListReadRecordConfig::class.java,
          Boolean::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The required-key checks are repeated on this path, so a missing "channels" or
      // "side_tab_list" throws missingProperty before reflection creates anything.
      productChannelConfig = productChannelConfig ?: throw
          Util.missingProperty("productChannelConfig", "channels", reader)
      sideTabs = sideTabs ?: throw Util.missingProperty("sideTabs", "side_tab_list", reader)
      // Passes the 21 values, then mask0, whose set bit 20 tells the synthetic constructor to use
      // shortcuts' default, then null for the DefaultConstructorMarker. The parameter types looked
      // up above must mirror this layout, or getDeclaredConstructor throws NoSuchMethodException.
      return localConstructor.newInstance(
          productTypeOptions,
          saleMethodOptions,
          artistTypes,
          categoryTags,
          styleTags,
          paintingModeTags,
          zones,
          preferences,
          deliveryMethods,
          serviceFeeTypes,
          templateOptions,
          payMethods,
          productChannelConfig,
          recommendPreferenceConfig,
          folderConfig,
          sideTabs,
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
   * A null top-level value is rejected; wrap this adapter with nullSafe() to serialize nullable
   * payloads.
   */
  override fun toJson(writer: JsonWriter, value_: ProductFilterPayloads?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, and each property goes back under the key it
    // was read from (for example categoryTags under "types" and zones under "recommend_areas").
    writer.beginObject()
    writer.name("category")
    productTypeOptionsAdapter.toJson(writer, value_.productTypeOptions)
    writer.name("sale_method")
    saleMethodOptionsAdapter.toJson(writer, value_.saleMethodOptions)
    writer.name("artist_types")
    artistTypesAdapter.toJson(writer, value_.artistTypes)
    writer.name("types")
    categoryTagsAdapter.toJson(writer, value_.categoryTags)
    writer.name("styles")
    // styleTags and paintingModeTags both go through tagAdapter, under "styles" and "techniques"
    // respectively.
    tagAdapter.toJson(writer, value_.styleTags)
    writer.name("techniques")
    tagAdapter.toJson(writer, value_.paintingModeTags)
    writer.name("recommend_areas")
    zonesAdapter.toJson(writer, value_.zones)
    writer.name("preference_filters")
    preferencesAdapter.toJson(writer, value_.preferences)
    writer.name("auto_delivery")
    // deliveryMethods, serviceFeeTypes, templateOptions and payMethods all reuse
    // preferencesAdapter, each under its own key.
    preferencesAdapter.toJson(writer, value_.deliveryMethods)
    writer.name("service_fee_option")
    preferencesAdapter.toJson(writer, value_.serviceFeeTypes)
    writer.name("template_option")
    preferencesAdapter.toJson(writer, value_.templateOptions)
    writer.name("payee_methods")
    preferencesAdapter.toJson(writer, value_.payMethods)
    writer.name("channels")
    // productChannelConfig is non-null on any object that fromJson built, because decoding rejects
    // a missing or null "channels".
    productChannelConfigAdapter.toJson(writer, value_.productChannelConfig)
    writer.name("recommend_preference_config")
    recommendPreferenceConfigAdapter.toJson(writer, value_.recommendPreferenceConfig)
    writer.name("goods_folders")
    folderConfigAdapter.toJson(writer, value_.folderConfig)
    writer.name("side_tab_list")
    sideTabsAdapter.toJson(writer, value_.sideTabs)
    writer.name("finished_work_channel")
    finishedProductChannelAdapter.toJson(writer, value_.finishedProductChannel)
    writer.name("order_by")
    sortOptionsAdapter.toJson(writer, value_.sortOptions)
    writer.name("report_consumed_config")
    listReadRecordConfigAdapter.toJson(writer, value_.listReadRecordConfig)
    writer.name("recommend_tab_filter_switch")
    // The boxed Boolean adapter accepts null, so an unset switch is written as JSON null.
    showExtraFilterEntranceAdapter.toJson(writer, value_.showExtraFilterEntranceInHomeRecommendPage)
    writer.name("shortcut")
    // shortcuts is written as-is, whether it holds a default or an explicit value.
    shortcutsAdapter.toJson(writer, value_.shortcuts)
    writer.endObject()
  }
}
