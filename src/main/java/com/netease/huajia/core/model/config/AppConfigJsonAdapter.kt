/*
 * Converts between a JSON object and AppConfig with Moshi. The constructor resolves one delegate
 * adapter per value type. fromJson matches each key by its index in the options table and hands
 * the value to that delegate, and toJson writes the same keys back in the same order. Keys 17 to
 * 26 map to constructor parameters that have Kotlin defaults. fromJson records which of them were
 * seen in a bit mask, then calls either the plain constructor or the synthetic defaults
 * constructor, which it finds once by reflection and caches in constructorRef.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Needs a Moshi instance that can supply an adapter for every nested config type. All delegates
 * are resolved here, so a type with no adapter fails when this adapter is built, not while
 * parsing.
 */
internal class AppConfigJsonAdapter(moshi: Moshi) : JsonAdapter<AppConfig>() {
  /**
   * A key's position in this list is the number matched in fromJson. It equals the AppConfig
   * constructor parameter index and the bit used in mask0, so reordering this list means changing
   * all three.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("version", "work", "common",
      "captcha", "agreement", "copyright", "post_image", "store", "wx_bind", "character_setting",
      "my_buying", "official_user", "wall_image", "sale_stat", "community_post", "user_grade",
      "webview_whitelist", "huajia_domains", "mime_limit", "commission", "showcase", "presale",
      "finished_work", "physical_shop_goods_list", "auction_goods_list", "feature_keys",
      "store_agreement")

  private val versionAdapter: JsonAdapter<VersionConfig> = moshi.adapter<VersionConfig>(
      VersionConfig::class.java, emptySet(), "version")

  private val artworkAdapter: JsonAdapter<ArtworkConfig> = moshi.adapter<ArtworkConfig>(
      ArtworkConfig::class.java, emptySet(), "artwork")

  private val commonAdapter: JsonAdapter<CommonConfig> = moshi.adapter<CommonConfig>(
      CommonConfig::class.java, emptySet(), "common")

  private val captchaAdapter: JsonAdapter<CaptchaConfig> = moshi.adapter<CaptchaConfig>(
      CaptchaConfig::class.java, emptySet(), "captcha")

  private val agreementAdapter: JsonAdapter<AgreementConfig> = moshi.adapter<AgreementConfig>(
      AgreementConfig::class.java, emptySet(), "agreement")

  private val copyrightAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "copyright")

  private val postImageAdapter: JsonAdapter<PostImageConfig> = moshi.adapter<PostImageConfig>(
      PostImageConfig::class.java, emptySet(), "postImage")

  private val storeAdapter: JsonAdapter<StoreConfig> = moshi.adapter<StoreConfig>(
      StoreConfig::class.java, emptySet(), "store")

  private val weChatBindAdapter: JsonAdapter<WechatBindConfig?> = moshi.adapter<WechatBindConfig?>(
      WechatBindConfig::class.java, emptySet(), "weChatBind")

  private val characterSettingAdapter: JsonAdapter<CharacterCardConfig?> =
      moshi.adapter<CharacterCardConfig?>(CharacterCardConfig::class.java,
      emptySet(), "characterSetting")

  private val artworksBoughtAdapter: JsonAdapter<ArtworksBoughtConfig?> =
      moshi.adapter<ArtworksBoughtConfig?>(ArtworksBoughtConfig::class.java,
      emptySet(), "artworksBought")

  /**
   * Built with Types.newParameterizedType so the element type survives erasure and each array
   * element is parsed as an OfficialAccount.
   */
  private val officialAccountsAdapter: JsonAdapter<List<OfficialAccount>?> =
      moshi.adapter<List<OfficialAccount>?>(Types.newParameterizedType(List::class.java,
      OfficialAccount::class.java), emptySet(), "officialAccounts")

  private val userWallConfigAdapter: JsonAdapter<UserWallConfig?> =
      moshi.adapter<UserWallConfig?>(UserWallConfig::class.java, emptySet(), "userWallConfig")

  private val saleStatConfigAdapter: JsonAdapter<SaleStatConfig?> =
      moshi.adapter<SaleStatConfig?>(SaleStatConfig::class.java, emptySet(), "saleStatConfig")

  private val postConfigAdapter: JsonAdapter<PostConfig?> =
      moshi.adapter<PostConfig?>(PostConfig::class.java, emptySet(), "postConfig")

  private val userGradeConfigAdapter: JsonAdapter<UserGradeConfig?> =
      moshi.adapter<UserGradeConfig?>(UserGradeConfig::class.java, emptySet(), "userGradeConfig")

  private val webViewWhitelistAdapter: JsonAdapter<List<WebViewTrustedConfig>?> =
      moshi.adapter<List<WebViewTrustedConfig>?>(Types.newParameterizedType(List::class.java,
      WebViewTrustedConfig::class.java), emptySet(), "webViewOldJsWhitelistSites")

  /**
   * Used for both huajia_domains and feature_keys, since both hold a list of strings.
   */
  private val domainsAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(
      Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "domains")

  private val mimeLimitAdapter: JsonAdapter<MimeLimit?> = moshi.adapter<MimeLimit?>(
      MimeLimit::class.java, emptySet(), "mimeLimit")

  private val commissionAdapter: JsonAdapter<CommissionConfig?> =
      moshi.adapter<CommissionConfig?>(CommissionConfig::class.java, emptySet(), "commission")

  private val closetConfigAdapter: JsonAdapter<ClosetConfig?> =
      moshi.adapter<ClosetConfig?>(ClosetConfig::class.java, emptySet(), "closetConfig")

  private val presaleConfigAdapter: JsonAdapter<PresaleConfig?> =
      moshi.adapter<PresaleConfig?>(PresaleConfig::class.java, emptySet(), "presaleConfig")

  /**
   * Shared by finished_work, physical_shop_goods_list and auction_goods_list, which all hold a
   * PermConfig.
   */
  private val finishedConfigAdapter: JsonAdapter<PermConfig?> =
      moshi.adapter<PermConfig?>(PermConfig::class.java, emptySet(), "finishedConfig")

  /**
   * The property is non-nullable, so an explicit JSON null for store_agreement is rejected during
   * reading rather than passed on.
   */
  private val storeAgreementAdapter: JsonAdapter<StoreAgreementConfig> =
      moshi.adapter<StoreAgreementConfig>(StoreAgreementConfig::class.java, emptySet(), "storeAgreement")

  /**
   * Caches the synthetic defaults constructor after the first fromJson call that needs it.
   */
  @Volatile
  private var constructorRef: Constructor<AppConfig>? = null

  /**
   * Non-nullable keys 0 to 4, 6 and 7 throw if they are null or missing. Keys 17, 25 and 26 throw
   * only when given as null and take their default when absent. Every other key accepts both null
   * and absence.
   */
  override fun fromJson(reader: JsonReader): AppConfig {
    // Bit i stands for constructor parameter i, and a set bit means "use the Kotlin default". Only
    // bits 17 to 26 are ever cleared, because only those parameters have defaults.
    var mask0 = -1
    // Every local starts null so an absent key can be detected afterwards. Defaulted values are
    // never filled in here, because their defaults come only from the synthetic constructor.
    var version: VersionConfig? = null
    var work: ArtworkConfig? = null
    var common: CommonConfig? = null
    var captcha: CaptchaConfig? = null
    var agreement: AgreementConfig? = null
    var copyright: String? = null
    var postImage: PostImageConfig? = null
    var store: StoreConfig? = null
    var wxBind: WechatBindConfig? = null
    var characterSetting: CharacterCardConfig? = null
    var myBuying: ArtworksBoughtConfig? = null
    var officialUser: List<OfficialAccount>? = null
    var wallImage: UserWallConfig? = null
    var saleStat: SaleStatConfig? = null
    var communityPost: PostConfig? = null
    var userGrade: UserGradeConfig? = null
    var webviewWhitelist: List<WebViewTrustedConfig>? = null
    var huajiaDomains: List<String>? = null
    var mimeLimit: MimeLimit? = null
    var commission: CommissionConfig? = null
    var showcase: ClosetConfig? = null
    var presale: PresaleConfig? = null
    var finishedWork: PermConfig? = null
    var physicalShopGoods: PermConfig? = null
    var auctionGoodsList: PermConfig? = null
    var featureKeys: List<String>? = null
    var storeAgreement: StoreAgreementConfig? = null
    reader.beginObject()
    // A key that appears twice is read twice. The later value wins, and its mask bit stays
    // cleared.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a non-nullable key throws at once, naming both the Kotlin
        // property and the JSON key. An absent key is caught later by missingProperty.
        0 -> version = versionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("version", "version", reader)
        1 -> work = artworkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artwork", "work",
            reader)
        2 -> common = commonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("common", "common",
            reader)
        3 -> captcha = captchaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("captcha",
            "captcha", reader)
        4 -> agreement = agreementAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("agreement", "agreement", reader)
        // This parameter is nullable and has no default, so a JSON null and an absent key both end
        // as null.
        5 -> copyright = copyrightAdapter.fromJson(reader)
        6 -> postImage = postImageAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("postImage", "post_image", reader)
        7 -> store = storeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("store", "store",
            reader)
        8 -> wxBind = weChatBindAdapter.fromJson(reader)
        9 -> characterSetting = characterSettingAdapter.fromJson(reader)
        10 -> myBuying = artworksBoughtAdapter.fromJson(reader)
        11 -> officialUser = officialAccountsAdapter.fromJson(reader)
        12 -> wallImage = userWallConfigAdapter.fromJson(reader)
        13 -> saleStat = saleStatConfigAdapter.fromJson(reader)
        14 -> communityPost = postConfigAdapter.fromJson(reader)
        15 -> userGrade = userGradeConfigAdapter.fromJson(reader)
        16 -> webviewWhitelist = webViewWhitelistAdapter.fromJson(reader)
        17 -> {
          huajiaDomains = domainsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("domains", "huajia_domains", reader)
          // Clears bit 17 (0x00020000). The null check above runs first, so a null huajia_domains
          // throws and never reaches the mask.
          mask0 = mask0 and 0xFFFDFFFF.toInt()
        }
        18 -> {
          // An explicit null still clears bit 18. So {"mime_limit": null} gives a null mimeLimit
          // instead of the default, while omitting the key keeps the default. Keys 19 to 24 behave
          // the same way.
          mimeLimit = mimeLimitAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFBFFFF.toInt()
        }
        19 -> {
          commission = commissionAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFF7FFFF.toInt()
        }
        20 -> {
          showcase = closetConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFEFFFFF.toInt()
        }
        21 -> {
          presale = presaleConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFDFFFFF.toInt()
        }
        22 -> {
          finishedWork = finishedConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFBFFFFF.toInt()
        }
        23 -> {
          // Reuses the PermConfig adapter. The value goes to parameter 23 and clears bit 23
          // (0x00800000).
          physicalShopGoods = finishedConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xFF7FFFFF.toInt()
        }
        24 -> {
          auctionGoodsList = finishedConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xFEFFFFFF.toInt()
        }
        25 -> {
          // As with huajia_domains, a JSON null throws, but an absent key leaves bit 25 set so the
          // default applies.
          featureKeys = domainsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("featureKeys", "feature_keys", reader)
          mask0 = mask0 and 0xFDFFFFFF.toInt()
        }
        26 -> {
          // This is the last defaulted key. Clearing bit 26 (0x04000000) completes the 0xF801FFFF
          // pattern when all ten defaulted keys were present.
          storeAgreement = storeAgreementAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("storeAgreement", "store_agreement", reader)
          mask0 = mask0 and 0xFBFFFFFF.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed, since skipping only the name would leave its value as the next
          // token for hasNext and selectName.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xF801FFFF is -1 with bits 17 to 26 cleared. It means every defaulted key was present, so
    // the primary constructor can be called without reflection.
    if (mask0 == 0xF801FFFF.toInt()) {
      // All parameters with defaults were read, call the constructor directly
      return AppConfig(
        version = version ?: throw Util.missingProperty("version", "version", reader),
        artwork = work ?: throw Util.missingProperty("artwork", "work", reader),
        common = common ?: throw Util.missingProperty("common", "common", reader),
        captcha = captcha ?: throw Util.missingProperty("captcha", "captcha", reader),
        agreement = agreement ?: throw Util.missingProperty("agreement", "agreement", reader),
        copyright = copyright,
        postImage = postImage ?: throw Util.missingProperty("postImage", "post_image", reader),
        store = store ?: throw Util.missingProperty("store", "store", reader),
        weChatBind = wxBind,
        characterSetting = characterSetting,
        artworksBought = myBuying,
        officialAccounts = officialUser,
        userWallConfig = wallImage,
        saleStatConfig = saleStat,
        postConfig = communityPost,
        userGradeConfig = userGrade,
        webViewOldJsWhitelistSites = webviewWhitelist,
        domains = huajiaDomains as List<String>,
        mimeLimit = mimeLimit,
        commission = commission,
        closetConfig = showcase,
        presaleConfig = presale,
        finishedConfig = finishedWork,
        lanroZaConfig = physicalShopGoods,
        auctionConfig = auctionGoodsList,
        featureKeys = featureKeys as List<String>,
        storeAgreement = storeAgreement as StoreAgreementConfig
      )
    } else {
      // At least one default is needed. The Kotlin synthetic constructor takes the 27 parameters
      // plus an Int mask and a DefaultConstructorMarker. The types must match the declared
      // parameter order exactly, and the three List::class.java entries follow that order.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AppConfig> = this.constructorRef ?:
        AppConfig::class.java.getDeclaredConstructor(VersionConfig::class.java, ArtworkConfig::class.java, CommonConfig::class.java, CaptchaConfig::class.java, AgreementConfig::class.java, String::class.java, PostImageConfig::class.java, StoreConfig::class.java, WechatBindConfig::class.java, CharacterCardConfig::class.java, ArtworksBoughtConfig::class.java, List::class.java, UserWallConfig::class.java, SaleStatConfig::class.java, PostConfig::class.java, UserGradeConfig::class.java, List::class.java, List::class.java, MimeLimit::class.java, CommissionConfig::class.java, ClosetConfig::class.java, PresaleConfig::class.java, PermConfig::class.java, PermConfig::class.java, PermConfig::class.java, List::class.java, StoreAgreementConfig::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The cache is a plain write. Two threads that miss at the same time each look up an
        // equivalent constructor, and @Volatile makes the stored one visible to later calls.
        this.constructorRef = it
      }
      // mask0 keeps a bit set for each absent defaulted key. For example, if only store_agreement
      // is missing, mask0 is 0xFC01FFFF and parameter 26 takes its default. Bits 0 to 16 and 27 to
      // 31 are also set but have no effect, because the synthetic constructor only tests bits of
      // parameters that declare a default. The final null fills the DefaultConstructorMarker slot,
      // and required keys are still checked before the call.
      return localConstructor.newInstance(
        version ?: throw Util.missingProperty("version", "version", reader), // 0
        work ?: throw Util.missingProperty("artwork", "work", reader), // 1
        common ?: throw Util.missingProperty("common", "common", reader), // 2
        captcha ?: throw Util.missingProperty("captcha", "captcha", reader), // 3
        agreement ?: throw Util.missingProperty("agreement", "agreement", reader), // 4
        copyright, // 5
        postImage ?: throw Util.missingProperty("postImage", "post_image", reader), // 6
        store ?: throw Util.missingProperty("store", "store", reader), // 7
        wxBind, // 8
        characterSetting, // 9
        myBuying, // 10
        officialUser, // 11
        wallImage, // 12
        saleStat, // 13
        communityPost, // 14
        userGrade, // 15
        webviewWhitelist, // 16
        huajiaDomains, // 17
        mimeLimit, // 18
        commission, // 19
        showcase, // 20
        presale, // 21
        finishedWork, // 22
        physicalShopGoods, // 23
        auctionGoodsList, // 24
        featureKeys, // 25
        storeAgreement, // 26
        mask0, // 27
        null // 28
      )
    }
  }

  /**
   * Writes every property under its JSON key, in the same order as options, using the same
   * delegates as reading. If the writer emits every key, reading the output back clears all ten
   * defaulted bits and takes the direct constructor path.
   */
  override fun toJson(writer: JsonWriter, value_: AppConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("version")
    versionAdapter.toJson(writer, value_.version)
    writer.name("work")
    artworkAdapter.toJson(writer, value_.artwork)
    writer.name("common")
    commonAdapter.toJson(writer, value_.common)
    writer.name("captcha")
    captchaAdapter.toJson(writer, value_.captcha)
    writer.name("agreement")
    agreementAdapter.toJson(writer, value_.agreement)
    writer.name("copyright")
    copyrightAdapter.toJson(writer, value_.copyright)
    writer.name("post_image")
    postImageAdapter.toJson(writer, value_.postImage)
    writer.name("store")
    storeAdapter.toJson(writer, value_.store)
    writer.name("wx_bind")
    weChatBindAdapter.toJson(writer, value_.weChatBind)
    writer.name("character_setting")
    characterSettingAdapter.toJson(writer, value_.characterSetting)
    writer.name("my_buying")
    artworksBoughtAdapter.toJson(writer, value_.artworksBought)
    writer.name("official_user")
    officialAccountsAdapter.toJson(writer, value_.officialAccounts)
    writer.name("wall_image")
    userWallConfigAdapter.toJson(writer, value_.userWallConfig)
    writer.name("sale_stat")
    saleStatConfigAdapter.toJson(writer, value_.saleStatConfig)
    writer.name("community_post")
    postConfigAdapter.toJson(writer, value_.postConfig)
    writer.name("user_grade")
    userGradeConfigAdapter.toJson(writer, value_.userGradeConfig)
    writer.name("webview_whitelist")
    webViewWhitelistAdapter.toJson(writer, value_.webViewOldJsWhitelistSites)
    writer.name("huajia_domains")
    domainsAdapter.toJson(writer, value_.domains)
    writer.name("mime_limit")
    mimeLimitAdapter.toJson(writer, value_.mimeLimit)
    writer.name("commission")
    commissionAdapter.toJson(writer, value_.commission)
    writer.name("showcase")
    closetConfigAdapter.toJson(writer, value_.closetConfig)
    writer.name("presale")
    presaleConfigAdapter.toJson(writer, value_.presaleConfig)
    writer.name("finished_work")
    finishedConfigAdapter.toJson(writer, value_.finishedConfig)
    writer.name("physical_shop_goods_list")
    // lanroZaConfig is written under physical_shop_goods_list, which fromJson reads into parameter
    // 23. This pairing must stay in step with the options table.
    finishedConfigAdapter.toJson(writer, value_.lanroZaConfig)
    writer.name("auction_goods_list")
    finishedConfigAdapter.toJson(writer, value_.auctionConfig)
    writer.name("feature_keys")
    domainsAdapter.toJson(writer, value_.featureKeys)
    writer.name("store_agreement")
    storeAgreementAdapter.toJson(writer, value_.storeAgreement)
    writer.endObject()
  }

  /**
   * The capacity of 31 is the exact length of GeneratedJsonAdapter(AppConfig): 21 plus 9 plus 1
   * characters.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AppConfig").append(')')
    }
}
