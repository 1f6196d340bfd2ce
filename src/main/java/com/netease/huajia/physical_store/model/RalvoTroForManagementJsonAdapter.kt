/*
 * Reads and writes RalvoTroForManagement JSON through Moshi's streaming API. fromJson maps each
 * key index from selectName to a local variable. It rejects a null or missing value for id, name,
 * cover_image or price. For the four properties that have default values, it tracks in mask0 which
 * keys appeared. When all four appeared, it calls the constructor directly; otherwise it goes
 * through a cached reflective constructor, so absent keys take their Kotlin defaults. toJson emits
 * all nine keys in declaration order.
 */
package com.netease.huajia.physical_store.model

import audit2.AuditStatus
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RalvoTroForManagementJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RalvoTroForManagement>() {
  /**
   * The index of each key here is the branch number in fromJson's when, so this order must match
   * those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "cover_image",
      "price", "sold_count", "stock", "detailed_publish_status_desc", "audit_status", "audit_title")

  /**
   * Shared by the id and name keys.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(),
      "cover")

  /**
   * The adapter is for primitive long, so a JSON null price fails with unexpectedNull rather than
   * being stored.
   */
  private val priceCentsAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "priceCents")

  /**
   * Shared by sold_count and stock, both boxed Long values that accept null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "soldCount")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "publishStatusDesc")

  private val nullableAuditStatusAdapter: JsonAdapter<AuditStatus?> =
      moshi.adapter(AuditStatus::class.java, emptySet(), "auditStatus")

  /**
   * Set on the first reflective construction and reused after that; concurrent first calls can
   * each resolve it, which is harmless.
   */
  @Volatile
  private var constructorRef: Constructor<RalvoTroForManagement>? = null

  /**
   * Unknown keys are skipped, and a repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): RalvoTroForManagement {
    var id: String? = null
    var name: String? = null
    var cover: Media? = null
    var priceCents: Long? = null
    var soldCount: Long? = null
    var stock: Long? = null
    var publishStatusDesc: String? = null
    var auditStatus: AuditStatus? = null
    var auditStatusTitle: String? = null
    // Bits 5 to 8 correspond to stock, publishStatusDesc, auditStatus and auditStatusTitle; a
    // cleared bit means the key was present and the value read should be used instead of the
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> // id
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> // name
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)
        2 -> // cover
            cover = mediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cover",
                "cover_image", reader)
        3 -> // priceCents
            priceCents = priceCentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceCents",
                "price", reader)
        // soldCount has no default, so it clears no bit, and an absent key simply passes null.
        4 -> // soldCount
            soldCount = nullableLongAdapter.fromJson(reader)
        5 -> {
          // stock
          stock = nullableLongAdapter.fromJson(reader)
          // 0xffffffdf clears bit 5 (0x20) for stock.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // publishStatusDesc
          publishStatusDesc = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          // auditStatus
          auditStatus = nullableAuditStatusAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // auditStatusTitle
          auditStatusTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe1f is -1 with bits 5 to 8 cleared, meaning all four defaulted keys were present.
    // Example: if only stock and audit_status were present, mask0 is 0xffffff5f, so the reflective
    // path runs, and publishStatusDesc and auditStatusTitle fall back to their null defaults.
    if (mask0 == 0xfffffe1f.toInt()) {
      return RalvoTroForManagement(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          cover = cover ?: throw Util.missingProperty("cover", "cover_image", reader),
          priceCents = priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
          soldCount = soldCount,
          stock = stock,
          publishStatusDesc = publishStatusDesc,
          auditStatus = auditStatus,
          auditStatusTitle = auditStatusTitle
      )
    } else {
      // The synthetic constructor signature is the nine properties followed by the Int mask and
      // the default-constructor marker.
      val localConstructor: Constructor<RalvoTroForManagement> = this.constructorRef ?:
          RalvoTroForManagement::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Media::class.java, Long::class.javaPrimitiveType, Long::class.javaObjectType,
          Long::class.javaObjectType, String::class.java, AuditStatus::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Required fields are checked as the arguments are built, so a missing one throws
      // missingProperty before construction.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          cover ?: throw Util.missingProperty("cover", "cover_image", reader),
          priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
          soldCount,
          stock,
          publishStatusDesc,
          auditStatus,
          auditStatusTitle,
          mask0,
          null
      )
    }
  }

  /**
   * A null value throws; wrap this adapter with nullSafe() to allow null.
   */
  override fun toJson(writer: JsonWriter, value: RalvoTroForManagement?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Nullable properties are still named here; whether null values are emitted depends on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("cover_image")
    mediaAdapter.toJson(writer, value.cover)
    writer.name("price")
    priceCentsAdapter.toJson(writer, value.priceCents)
    writer.name("sold_count")
    nullableLongAdapter.toJson(writer, value.soldCount)
    writer.name("stock")
    nullableLongAdapter.toJson(writer, value.stock)
    writer.name("detailed_publish_status_desc")
    nullableStringAdapter.toJson(writer, value.publishStatusDesc)
    writer.name("audit_status")
    nullableAuditStatusAdapter.toJson(writer, value.auditStatus)
    writer.name("audit_title")
    nullableStringAdapter.toJson(writer, value.auditStatusTitle)
    writer.endObject()
  }

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("RalvoTroForManagement").append(')') }
}
