/*
 * Converts ProjectOrderFile to and from JSON with Moshi, using the same keys as the model's @Json
 * names plus an extra uploadStageName key. fromJson collects each known key into a local, checks
 * the required ones once the object ends, and builds the object through its constructor. It then
 * assigns uploadStageName only if that key appeared. toJson writes every key in a fixed order
 * through the same per-type adapters, which are created once when the adapter is built.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import tj.WorkType

class ProjectOrderFileJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProjectOrderFile>() {
    /**
     * The position of each name here is the index that selectName returns and that the when
     * branches in fromJson switch on, so "file_size" is 4; reordering this list means renumbering
     * those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "file_name",
        "file_url",
        "file_type",
        "file_size",
        "work_type",
        "add_time",
        "upload_step",
        "uploadStageName"
    )

    /**
     * Shared by the four string keys id, file_name, file_url and file_type; fromJson rejects a
     * JSON null for any of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Reused for both file_size and add_time, which are required Long values.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "fileSize")

    private val workTypeAdapter: JsonAdapter<WorkType?> = moshi.adapter(WorkType::class.java, emptySet(),
        "workType")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "uploadStageStep")

    /**
     * Kept separate from stringAdapter because uploadStageName is allowed to be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "uploadStageName")

    @Suppress("ACCIDENTAL_OVERRIDE", "DEPRECATION_ERROR")
    override fun toString(): String = "GeneratedJsonAdapter(ProjectOrderFile)"

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): ProjectOrderFile {
        reader.beginObject()
        var id: String? = null
        var fileName: String? = null
        var fileUrl: String? = null
        var fileType: String? = null
        var fileSize: Long? = null
        var workType: WorkType? = null
        var createTimeSeconds: Long? = null
        var uploadStageStep: Int? = null
        var uploadStageName: String? = null
        var uploadStageName_set = false
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their value; a repeated known key
            // simply overwrites the earlier value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails here, before the rest of
                    // the object is read.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    fileName = this.stringAdapter.fromJson(reader)
                    if (fileName == null) throw Util.unexpectedNull("fileName", "file_name",
                            reader)
                }
                2 -> {
                    fileUrl = this.stringAdapter.fromJson(reader)
                    if (fileUrl == null) throw Util.unexpectedNull("fileUrl", "file_url", reader)
                }
                3 -> {
                    fileType = this.stringAdapter.fromJson(reader)
                    if (fileType == null) throw Util.unexpectedNull("fileType", "file_type",
                            reader)
                }
                4 -> {
                    fileSize = this.longAdapter.fromJson(reader)
                    if (fileSize == null) throw Util.unexpectedNull("fileSize", "file_size",
                            reader)
                }
                // work_type may be null or absent; either case leaves workType null without error.
                5 -> workType = this.workTypeAdapter.fromJson(reader)
                6 -> {
                    createTimeSeconds = this.longAdapter.fromJson(reader)
                    if (createTimeSeconds == null) throw Util.unexpectedNull("createTimeSeconds",
                            "add_time", reader)
                }
                7 -> {
                    uploadStageStep = this.intAdapter.fromJson(reader)
                    if (uploadStageStep == null) throw Util.unexpectedNull("uploadStageStep",
                            "upload_step", reader)
                }
                8 -> {
                    uploadStageName = this.nullableStringAdapter.fromJson(reader)
                    // Records that the key was present, so the property is assigned only when the
                    // JSON actually contained uploadStageName.
                    uploadStageName_set = true
                }
            }
        }
        reader.endObject()
        // Required fields whose keys never appeared fail here, after endObject; for example, an
        // object lacking upload_step throws missingProperty for uploadStageStep.
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (fileName == null) throw Util.missingProperty("fileName", "file_name", reader)
        if (fileUrl == null) throw Util.missingProperty("fileUrl", "file_url", reader)
        if (fileType == null) throw Util.missingProperty("fileType", "file_type", reader)
        if (fileSize == null) throw Util.missingProperty("fileSize", "file_size", reader)
        if (createTimeSeconds == null) throw Util.missingProperty("createTimeSeconds", "add_time",
                reader)
        if (uploadStageStep == null) throw Util.missingProperty("uploadStageStep", "upload_step",
                reader)
        val result = ProjectOrderFile(
            id = id,
            fileName = fileName,
            fileUrl = fileUrl,
            fileType = fileType,
            fileSize = fileSize,
            workType = workType,
            createTimeSeconds = createTimeSeconds,
            uploadStageStep = uploadStageStep
        )
        // uploadStageName is not a constructor parameter, so it is applied to the finished object.
        if (uploadStageName_set) {
            result.uploadStageName = uploadStageName
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ProjectOrderFile?) {
        // A null value is rejected outright; as the message says, callers that need nulls must go
        // through nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Keys are written in the same order as the options list, and uploadStageName is passed to
        // the writer even when it is null.
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.name("file_name")
        this.stringAdapter.toJson(writer, value.fileName)
        writer.name("file_url")
        this.stringAdapter.toJson(writer, value.fileUrl)
        writer.name("file_type")
        this.stringAdapter.toJson(writer, value.fileType)
        writer.name("file_size")
        this.longAdapter.toJson(writer, value.fileSize)
        writer.name("work_type")
        this.workTypeAdapter.toJson(writer, value.workType)
        writer.name("add_time")
        this.longAdapter.toJson(writer, value.createTimeSeconds)
        writer.name("upload_step")
        this.intAdapter.toJson(writer, value.uploadStageStep)
        writer.name("uploadStageName")
        this.nullableStringAdapter.toJson(writer, value.uploadStageName)
        writer.endObject()
    }
}
