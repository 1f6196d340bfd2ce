/*
 * Converts the wallet-detail JSON object to and from WalletDetailPayload. fromJson matches each
 * key against the options table and reads its value with one of the typed delegate adapters, all
 * fetched from Moshi once at construction. It uses mask0 to record whether the key for the one
 * defaulted parameter, withDrawPopupAlipay, was present. When that key was present it calls the
 * constructor directly; otherwise it calls a defaults-aware constructor found by reflection and
 * cached in constructorRef. toJson writes all eleven properties under the same JSON names, so
 * reading and writing must keep the same mapping of names to properties.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [WalletDetailPayload] with Moshi Codegen.
 */
@OptIn(ExperimentalStdlibApi::class)
class WalletDetailPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WalletDetailPayload>() {
  /**
   * The index order here is what the when branches in fromJson depend on. Index 0, "balance",
   * fills total, and index 7, "employer_balance", fills balance. Reordering or inserting a name
   * shifts every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("balance",
      "can_withdraw",
      "withdraw_reject_reason",
      "realname_auth_status",
      "withdraw_min_amount",
      "withdraw_account_types",
      "artist_balance",
      "employer_balance",
      "alipay_withdraw_popup",
      "show_consume_stat_entry",
      "consume_stat_url")

  /**
   * Shared by total, withDrawRejectReason and withDrawPopupAlipay, both when reading and when
   * writing. A JSON null read through it is stored as is, unlike values read through
   * incomeAdapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "total")

  /**
   * Serves both canWithdraw and showSpendingStatisticEntrance, although it was requested under the
   * name canWithdraw.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "canWithdraw")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "realNameAuthStatus")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "withdrawMin")

  /**
   * The element type is the boxed Integer class because a Java List cannot hold primitive ints.
   * The list itself must be non-null, but fromJson does not check its elements.
   */
  private val listIntAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "withdrawChannels")

  /**
   * A second String adapter, used for income, balance and spendingStatisticUrl. Each of those
   * rejects JSON null in fromJson.
   */
  private val incomeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "income")

  @Volatile
  private var constructorRef: Constructor<WalletDetailPayload>? = null

  /**
   * Every property starts as null, so after the loop null means the key never appeared. An
   * explicit JSON null for a non-null property throws unexpectedNull inside the loop. An absent
   * key throws missingProperty when the result is built. A repeated key overwrites the earlier
   * value.
   */
  override fun fromJson(reader: JsonReader): WalletDetailPayload {
    var total: String? = null
    var canWithdraw: Boolean? = null
    var withDrawRejectReason: String? = null
    var realNameAuthStatus: Int? = null
    var withdrawMin: Long? = null
    var withdrawChannels: List<Int>? = null
    var income: String? = null
    var balance: String? = null
    var withDrawPopupAlipay: String? = null
    var showSpendingStatisticEntrance: Boolean? = null
    var spendingStatisticUrl: String? = null
    // All bits start set, since -1 is 0xffffffff. Bit 8 (0x100) stands for parameter 8,
    // withDrawPopupAlipay, and stays set until that key is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> total = stringAdapter.fromJson(reader)
        1 -> {
          canWithdraw = booleanAdapter.fromJson(reader)
          if (canWithdraw == null) {
            throw Util.unexpectedNull("canWithdraw", "can_withdraw", reader)
          }
        }
        2 -> withDrawRejectReason = stringAdapter.fromJson(reader)
        3 -> {
          realNameAuthStatus = intAdapter.fromJson(reader)
          if (realNameAuthStatus == null) {
            throw Util.unexpectedNull("realNameAuthStatus", "realname_auth_status",
                reader)
          }
        }
        4 -> {
          withdrawMin = longAdapter.fromJson(reader)
          if (withdrawMin == null) {
            throw Util.unexpectedNull("withdrawMin", "withdraw_min_amount", reader)
          }
        }
        5 -> {
          withdrawChannels = listIntAdapter.fromJson(reader)
          if (withdrawChannels == null) {
            throw Util.unexpectedNull("withdrawChannels", "withdraw_account_types",
                reader)
          }
        }
        6 -> {
          income = incomeAdapter.fromJson(reader)
          if (income == null) {
            throw Util.unexpectedNull("income", "artist_balance", reader)
          }
        }
        7 -> {
          balance = incomeAdapter.fromJson(reader)
          if (balance == null) {
            throw Util.unexpectedNull("balance", "employer_balance", reader)
          }
        }
        // The bit is cleared even when the JSON value is null. An explicit null therefore reaches
        // the object as null rather than as the constructor default.
        8 -> {
          withDrawPopupAlipay = stringAdapter.fromJson(reader)
          // Clear the default bit of withDrawPopupAlipay (parameter 8).
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          showSpendingStatisticEntrance = booleanAdapter.fromJson(reader)
          if (showSpendingStatisticEntrance == null) {
            throw Util.unexpectedNull("showSpendingStatisticEntrance",
                "show_consume_stat_entry", reader)
          }
        }
        10 -> {
          spendingStatisticUrl = incomeAdapter.fromJson(reader)
          if (spendingStatisticUrl == null) {
            throw Util.unexpectedNull("spendingStatisticUrl", "consume_stat_url",
                reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    
    // Example: if the key is present, mask0 becomes -1 and 0xfffffeff, which is 0xfffffeff, so
    // this branch runs. If the key is absent, mask0 stays -1 and the reflective branch runs, where
    // the constructor applies its own default.
    if (mask0 == 0xfffffeff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return WalletDetailPayload(
          total = total,
          canWithdraw = canWithdraw ?: throw Util.missingProperty("canWithdraw",
              "can_withdraw", reader),
          withDrawRejectReason = withDrawRejectReason,
          realNameAuthStatus = realNameAuthStatus ?: throw Util.missingProperty("realNameAuthStatus",
              "realname_auth_status", reader),
          withdrawMin = withdrawMin ?: throw Util.missingProperty("withdrawMin",
              "withdraw_min_amount", reader),
          withdrawChannels = withdrawChannels ?: throw Util.missingProperty("withdrawChannels",
              "withdraw_account_types", reader),
          income = income ?: throw Util.missingProperty("income", "artist_balance", reader),
          balance = balance ?: throw Util.missingProperty("balance", "employer_balance", reader),
          withDrawPopupAlipay = withDrawPopupAlipay,
          showSpendingStatisticEntrance = showSpendingStatisticEntrance ?:
              throw Util.missingProperty("showSpendingStatisticEntrance",
              "show_consume_stat_entry", reader),
          spendingStatisticUrl = spendingStatisticUrl ?: throw Util.missingProperty("spendingStatisticUrl",
              "consume_stat_url", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor, cached after the first lookup
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          WalletDetailPayload::class.java.getDeclaredConstructor(String::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, List::class.java, String::class.java, String::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments are the eleven declared parameters, then mask0 with bit 8 still set to
      // request the default for withDrawPopupAlipay, then null for the marker slot. The parameter
      // type list above must match the class constructor exactly, or getDeclaredConstructor throws
      // NoSuchMethodException.
      return localConstructor.newInstance(
          /* total = */ total,
          /* canWithdraw = */ canWithdraw ?: throw Util.missingProperty("canWithdraw",
              "can_withdraw", reader),
          /* withDrawRejectReason = */ withDrawRejectReason,
          /* realNameAuthStatus = */ realNameAuthStatus ?: throw Util.missingProperty("realNameAuthStatus",
              "realname_auth_status", reader),
          /* withdrawMin = */ withdrawMin ?: throw Util.missingProperty("withdrawMin",
              "withdraw_min_amount", reader),
          /* withdrawChannels = */ withdrawChannels ?: throw Util.missingProperty("withdrawChannels",
              "withdraw_account_types", reader),
          /* income = */ income ?: throw Util.missingProperty("income", "artist_balance", reader),
          /* balance = */ balance ?: throw Util.missingProperty("balance", "employer_balance", reader),
          /* withDrawPopupAlipay = */ withDrawPopupAlipay,
          /* showSpendingStatisticEntrance = */ showSpendingStatisticEntrance ?:
              throw Util.missingProperty("showSpendingStatisticEntrance",
              "show_consume_stat_entry", reader),
          /* spendingStatisticUrl = */ spendingStatisticUrl ?: throw Util.missingProperty("spendingStatisticUrl",
              "consume_stat_url", reader),
          /* marker */ mask0,
          /* constructorMarker = */ null
      )
    }
  }

  /**
   * Passes every property, including null ones, to its adapter, using the same key order as
   * options. A null payload throws instead of producing JSON null.
   */
  override fun toJson(writer: JsonWriter, `value`: WalletDetailPayload?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("balance")
    stringAdapter.toJson(writer, `value`.total)
    writer.name("can_withdraw")
    booleanAdapter.toJson(writer, `value`.canWithdraw)
    writer.name("withdraw_reject_reason")
    stringAdapter.toJson(writer, `value`.withDrawRejectReason)
    writer.name("realname_auth_status")
    intAdapter.toJson(writer, `value`.realNameAuthStatus)
    writer.name("withdraw_min_amount")
    longAdapter.toJson(writer, `value`.withdrawMin)
    writer.name("withdraw_account_types")
    listIntAdapter.toJson(writer, `value`.withdrawChannels)
    writer.name("artist_balance")
    incomeAdapter.toJson(writer, `value`.income)
    writer.name("employer_balance")
    incomeAdapter.toJson(writer, `value`.balance)
    writer.name("alipay_withdraw_popup")
    stringAdapter.toJson(writer, `value`.withDrawPopupAlipay)
    writer.name("show_consume_stat_entry")
    booleanAdapter.toJson(writer, `value`.showSpendingStatisticEntrance)
    writer.name("consume_stat_url")
    incomeAdapter.toJson(writer, `value`.spendingStatisticUrl)
    writer.endObject()
  }

  /**
   * The capacity of 41 is the exact length of the result: 21 for the prefix, 19 for the class name
   * and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("WalletDetailPayload").append(')')
    }
}
