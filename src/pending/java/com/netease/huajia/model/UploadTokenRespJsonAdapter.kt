/*
 * Converts an UploadTokenResp to and from a JSON object with four required string fields:
 * object_name, bucket_name, file_url and token. fromJson reads the object's names in one pass,
 * matches each one against the options table by index, and holds each value in a local variable.
 * Only after endObject does it build the response, so a field that is absent or explicitly null
 * ends in a JsonDataException. toJson writes the same four names in a fixed order, using the one
 * shared string adapter.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UploadTokenRespJsonAdapter(moshi: Moshi) : JsonAdapter<UploadTokenResp>() {
    /**
     * The position of each name here is its case number in fromJson's when, so reordering these
     * strings without reordering the cases would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("object_name",
            "bucket_name", "file_url", "token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "objectName")

    /**
     * If a name appears twice, the later value overwrites the earlier one, so
     * {"token":"a","token":"b"} yields token "b".
     */
    override fun fromJson(reader: JsonReader): UploadTokenResp {
        var objectName: String? = null
        var bucketName: String? = null
        var fileUrl: String? = null
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown name's value has to be consumed as well; otherwise the next
                    // hasNext call would land on that value instead of the next name. For example,
                    // {"extra":1,"token":"t"} simply ignores extra.
                    reader.skipValue()
                }
                // An explicit JSON null fails here, at once, with the path of the offending value.
                // A missing field is caught later.
                0 -> objectName = stringAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'objectName' was null at ${reader.path}")
                1 -> bucketName = stringAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'bucketName' was null at ${reader.path}")
                2 -> fileUrl = stringAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'fileUrl' was null at ${reader.path}")
                3 -> token = stringAdapter.fromJson(reader) ?:
                        throw JsonDataException("Non-null value 'token' was null at ${reader.path}")
            }
        }
        reader.endObject()
        // Required fields are only checked here, after the whole object has been read. An object
        // without file_url throws "Required property 'fileUrl' missing".
        return UploadTokenResp(
                objectName = objectName ?: throw JsonDataException("Required property 'objectName' missing at ${reader.path}"),
                bucketName = bucketName ?: throw JsonDataException("Required property 'bucketName' missing at ${reader.path}"),
                fileUrl = fileUrl ?: throw JsonDataException("Required property 'fileUrl' missing at ${reader.path}"),
                token = token ?: throw JsonDataException("Required property 'token' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: UploadTokenResp?) {
        // A null value is rejected outright, so callers that need to write null must use the
        // nullSafe wrapper.
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("object_name")
        stringAdapter.toJson(writer, value.objectName)
        writer.name("bucket_name")
        stringAdapter.toJson(writer, value.bucketName)
        writer.name("file_url")
        stringAdapter.toJson(writer, value.fileUrl)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UploadTokenResp)"
}
