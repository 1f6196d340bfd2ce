/*
 * Reads and writes WeekDeadlineOrderBuyer as a JSON object, using one String adapter for the
 * nullable fields and a second for the required ones. fromJson fills four locals from whatever
 * keys appear, then builds the buyer, enforcing presence only for name and avatar.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class WeekDeadlineOrderBuyerJsonAdapter(moshi: Moshi) : JsonAdapter<WeekDeadlineOrderBuyer>() {
   private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar",
       "avatar_pendant")

   /**
    * Both String adapters come from the same lookup; they differ only in that fromJson null-checks
    * results read through requiredStringAdapter.
    */
   private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
       "uid")

   private val requiredStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
       emptySet(), "name")

   /**
    * 44 is 21 for the prefix plus 22 for the class name plus 1 for the closing parenthesis.
    */
   override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("WeekDeadlineOrderBuyer").append(')') }

   override fun fromJson(reader: JsonReader): WeekDeadlineOrderBuyer {
      var uid: String? = null
      var name: String? = null
      var avatar: String? = null
      var avatarPendant: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
         when (reader.selectName(this.options)) {
            // No null check here: a JSON null and an absent uid both leave the field null.
            0 -> uid = this.stringAdapter.fromJson(reader)
            1 -> name = this.requiredStringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("name", "name", reader)
            2 -> avatar = this.requiredStringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("avatar", "avatar", reader)
            3 -> avatarPendant = this.stringAdapter.fromJson(reader)
            -1 -> {
               // Unknown name, skip it.
               reader.skipName()
               reader.skipValue()
            }
         }
      }
      reader.endObject()
      // For example {"name":"n","avatar":"a"} yields uid and avatarPendant as null, while omitting
      // avatar throws here.
      return WeekDeadlineOrderBuyer(
          uid = uid,
          name = name ?: throw Util.missingProperty("name", "name", reader),
          avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
          avatarPendant = avatarPendant
      )
   }

   override fun toJson(writer: JsonWriter, value_: WeekDeadlineOrderBuyer?) {
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("uid")
      // uid and avatarPendant go through the adapter without a null check, so a null value is
      // passed straight to the writer.
      this.stringAdapter.toJson(writer, value_.uid)
      writer.name("name")
      this.requiredStringAdapter.toJson(writer, value_.name)
      writer.name("avatar")
      this.requiredStringAdapter.toJson(writer, value_.avatar)
      writer.name("avatar_pendant")
      this.stringAdapter.toJson(writer, value_.avatarPendant)
      writer.endObject()
   }
}
