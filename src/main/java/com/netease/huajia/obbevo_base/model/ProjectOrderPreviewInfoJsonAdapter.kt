/*
 * Converts between the JSON order-preview payload and ProjectOrderPreviewInfo, reading and writing
 * one object with the eight keys listed in options. fromJson walks the object once and hands each
 * recognized key to the adapter for that field's type. It keeps the results in locals and builds
 * the model only after endObject, so keys may come in any order. Five fields are required, and
 * apply, stagePayOptions and privilegeCoupon may be null or absent. toJson writes the same eight
 * keys back in a fixed order through the same field adapters.
 */
package com.netease.huajia.obbevo_base.model

import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.coupon.model.Coupon
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProjectOrderPreviewInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectOrderPreviewInfo>() {
  /**
   * Each name's position is the index selectName returns, so the when branches in fromJson must
   * follow this order; for example "pay_order" is index 3 and fills payAmountInfo. Reordering or
   * inserting a name without renumbering the branches sends values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("commission", "apply",
      "artist", "pay_order", "pay_methods", "plan_pay_option", "account", "privilege")

  /**
   * The JSON key "commission" feeds the model property project, which is why the error messages
   * below pair those two names.
   */
  private val commissionAdapter: JsonAdapter<ProjectOrderPreviewInfo.Commission> = moshi.adapter<ProjectOrderPreviewInfo.Commission>(ProjectOrderPreviewInfo.Commission::class.java, emptySet(), "project")

  /**
   * Typed as nullable because apply may be null or absent; the required fields' adapters are
   * non-null types, and fromJson turns their null results into errors.
   */
  private val applyAdapter: JsonAdapter<ProjectOrderPreviewInfo.Apply?> = moshi.adapter<ProjectOrderPreviewInfo.Apply?>(ProjectOrderPreviewInfo.Apply::class.java, emptySet(), "apply")

  private val artistAdapter: JsonAdapter<BasicUser> = moshi.adapter<BasicUser>(BasicUser::class.java, emptySet(), "artist")

  private val payAmountInfoAdapter: JsonAdapter<ProjectOrderPreviewInfo.PayAmountInfo> = moshi.adapter<ProjectOrderPreviewInfo.PayAmountInfo>(ProjectOrderPreviewInfo.PayAmountInfo::class.java, emptySet(), "payAmountInfo")

  /**
   * Types.newParameterizedType builds the List<PayMethod> type so Moshi resolves an element
   * adapter for PayMethod rather than an untyped list.
   */
  private val payMethodsAdapter: JsonAdapter<List<PayMethod>> = moshi.adapter<List<PayMethod>>(Types.newParameterizedType(List::class.java, PayMethod::class.java), emptySet(), "payMethods")

  private val stagePayOptionsAdapter: JsonAdapter<List<ProjectOrderPreviewInfo.StagePayOption>> = moshi.adapter<List<ProjectOrderPreviewInfo.StagePayOption>>(Types.newParameterizedType(List::class.java, ProjectOrderPreviewInfo.StagePayOption::class.java), emptySet(), "stagePayOptions")

  private val payAccountAdapter: JsonAdapter<PayAccountForOrder> = moshi.adapter<PayAccountForOrder>(PayAccountForOrder::class.java, emptySet(), "payAccount")

  private val privilegeCouponAdapter: JsonAdapter<Coupon?> = moshi.adapter<Coupon?>(Coupon::class.java, emptySet(), "privilegeCoupon")

  override fun fromJson(reader: JsonReader): ProjectOrderPreviewInfo {
    // Each local starts null, meaning not seen yet; a key that appears twice simply overwrites the
    // earlier value.
    var commission: ProjectOrderPreviewInfo.Commission? = null
    var apply: ProjectOrderPreviewInfo.Apply? = null
    var artist: BasicUser? = null
    var payAmountInfo: ProjectOrderPreviewInfo.PayAmountInfo? = null
    var payMethods: List<PayMethod>? = null
    var stagePayOptions: List<ProjectOrderPreviewInfo.StagePayOption>? = null
    var payAccount: PayAccountForOrder? = null
    var privilegeCoupon: Coupon? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once via unexpectedNull, while an absent key is only caught
        // after endObject.
        0 -> {
          // commission
          commission = commissionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("project",
              "commission", reader)
        }

        // Optional: a JSON null leaves apply null without error.
        1 -> {
          // apply
          apply = applyAdapter.fromJson(reader)
        }

        2 -> {
          // artist
          artist = artistAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artist", "artist",
              reader)
        }

        3 -> {
          // payAmountInfo
          payAmountInfo = payAmountInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payAmountInfo", "pay_order", reader)
        }

        4 -> {
          // payMethods
          payMethods = payMethodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payMethods", "pay_methods", reader)
        }

        5 -> {
          // stagePayOptions
          stagePayOptions = stagePayOptionsAdapter.fromJson(reader)
        }

        6 -> {
          // payAccount
          payAccount = payAccountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payAccount", "account", reader)
        }

        7 -> {
          // privilegeCoupon
          privilegeCoupon = privilegeCouponAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name consumes any nested object or array, so the
          // reader stays positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required field still null here never appeared in the JSON, so missingProperty is thrown
    // naming both the property and the JSON key; apply, stagePayOptions and privilegeCoupon pass
    // through as null.
    return ProjectOrderPreviewInfo(
        project = commission ?: throw Util.missingProperty("project", "commission", reader),
        apply = apply,
        artist = artist ?: throw Util.missingProperty("artist", "artist", reader),
        payAmountInfo = payAmountInfo ?: throw Util.missingProperty("payAmountInfo", "pay_order", reader),
        payMethods = payMethods ?: throw Util.missingProperty("payMethods", "pay_methods", reader),
        stagePayOptions = stagePayOptions,
        payAccount = payAccount ?: throw Util.missingProperty("payAccount", "account", reader),
        privilegeCoupon = privilegeCoupon
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProjectOrderPreviewInfo?) {
    if (value_ == null) {
      // Null input is rejected rather than written; the message points callers to nullSafe() for
      // nullable use.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options and under the JSON names rather than the
    // property names; optional values are handed to their adapters as they stand, including null.
    writer.beginObject()
    writer.name("commission")
    commissionAdapter.toJson(writer, value_.project)
    writer.name("apply")
    applyAdapter.toJson(writer, value_.apply)
    writer.name("artist")
    artistAdapter.toJson(writer, value_.artist)
    writer.name("pay_order")
    payAmountInfoAdapter.toJson(writer, value_.payAmountInfo)
    writer.name("pay_methods")
    payMethodsAdapter.toJson(writer, value_.payMethods)
    writer.name("plan_pay_option")
    stagePayOptionsAdapter.toJson(writer, value_.stagePayOptions)
    writer.name("account")
    payAccountAdapter.toJson(writer, value_.payAccount)
    writer.name("privilege")
    privilegeCouponAdapter.toJson(writer, value_.privilegeCoupon)
    writer.endObject()
  }

  /**
   * Capacity 45 is the label's exact length: 21 characters for the prefix, 23 for the type name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ProjectOrderPreviewInfo").append(')')
    }
}
