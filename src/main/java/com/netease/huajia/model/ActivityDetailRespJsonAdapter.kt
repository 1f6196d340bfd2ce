/*
 * Converts ActivityDetailResp to and from a JSON object with snake_case keys, using Moshi adapters
 * fetched once in the constructor. fromJson reads the keys in any order into local nullable
 * variables and fails on required fields that are null or absent. It also records in a bit mask
 * which of three fields with default values appeared. If all three appeared it calls the primary
 * constructor; otherwise it calls the Kotlin synthetic defaults constructor, looked up by
 * reflection once and cached in constructorRef. toJson writes all thirteen keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ActivityDetailRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ActivityDetailResp>() {
    /**
     * selectName returns the position of a key in this list, and each branch of the when in
     * fromJson is keyed by that position, so inserting or reordering names shifts every branch.
     * Note that "style" feeds titles and "app_img_short" feeds topImage1500x300.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "app_img", "app_img_short",
        "share_url", "name", "app_intro_imgs", "style", "work_num_limit", "work_num",
        "need_upload_btn", "button_title", "upload_tip",
        "is_artist_authed", "state"
    )

    /**
     * Also used for name, so topImage and name share one String adapter; the third argument is
     * only a label Moshi uses in error messages, not a JSON key.
     */
    private val topImageAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "topImage")

    /**
     * Shared by every optional string field: topImage1500x300, shareUrl, uploadBtnTitle and
     * uploadBtnTips.
     */
    private val topImage1500x300Adapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "topImage1500x300")

    private val introImagesAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "introImages")

    /**
     * Same element type as introImages, but titles is optional, so no null check follows its
     * reads.
     */
    private val titlesAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "titles")

    /**
     * Also used to read and write state.
     */
    private val workNumLimitAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "workNumLimit")

    /**
     * Uses the boxed Integer type, so an explicit JSON null for work_num reads as null instead of
     * failing.
     */
    private val workNumAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "workNum")

    /**
     * Also used for isArtistAuthed; both fields reject a null result in fromJson.
     */
    private val needUploadAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.java, emptySet(), "needUpload")

    /**
     * If a key appears more than once, the last value wins. A required field fails with
     * unexpectedNull when its JSON value is null, and with missingProperty when its key never
     * appears.
     */
    override fun fromJson(reader: JsonReader): ActivityDetailResp {
        var workNumLimit: Int? = null
        var workNum: Int? = null
        var topImage: String? = null
        var topImage1500x300: String? = null
        var shareUrl: String? = null
        var name: String? = null
        var introImages: List<String>? = null
        var titles: List<String>? = null
        var needUpload: Boolean? = null
        var uploadBtnTitle: String? = null
        var uploadBtnTips: String? = null
        var isArtistAuthed: Boolean? = null
        var state: Int? = null
        // All bits start set. Bit i stands for constructor parameter i, and clearing it records
        // that the JSON supplied that parameter. Only bits 7 (workNum), 9 (uploadBtnTitle) and 10
        // (uploadBtnTips) are ever cleared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key needs both its name and its value skipped, so the reader is
                    // positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    topImage = topImageAdapter.fromJson(reader)
                    // An explicit null fails here, at the reader's current path, before the
                    // missing-key checks after the loop run.
                    if (topImage == null) {
                        throw Util.unexpectedNull(
                            "topImage",
                            "app_img",
                            reader
                        )
                    }
                }

                // Optional: stays null if the key is absent or its value is null.
                1 -> topImage1500x300 = topImage1500x300Adapter.fromJson(reader)
                2 -> shareUrl = topImage1500x300Adapter.fromJson(reader)

                3 -> {
                    name = topImageAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull(
                            "name",
                            "name",
                            reader
                        )
                    }
                }

                4 -> {
                    introImages = introImagesAdapter.fromJson(reader)
                    if (introImages == null) {
                        throw Util.unexpectedNull(
                            "introImages",
                            "app_intro_imgs",
                            reader
                        )
                    }
                }

                5 -> titles = titlesAdapter.fromJson(reader)

                6 -> {
                    workNumLimit = workNumLimitAdapter.fromJson(reader)
                    if (workNumLimit == null) {
                        throw Util.unexpectedNull(
                            "workNumLimit",
                            "work_num_limit",
                            reader
                        )
                    }
                }

                7 -> {
                    workNum = workNumAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // gives workNum = null rather than the class default. Example: -1 and
                    // 0x80.inv() gives 0xffffff7f.
                    mask = mask and 0x000000080.inv()
                }

                8 -> {
                    needUpload = needUploadAdapter.fromJson(reader)
                    if (needUpload == null) {
                        throw Util.unexpectedNull(
                            "needUpload",
                            "need_upload_btn",
                            reader
                        )
                    }
                }

                9 -> {
                    uploadBtnTitle = topImage1500x300Adapter.fromJson(reader)
                    // 0x200 is bit 9, the position of uploadBtnTitle in the constructor.
                    mask = mask and 0x000000200.inv()
                }

                10 -> {
                    uploadBtnTips = topImage1500x300Adapter.fromJson(reader)
                    // 0x400 is bit 10, the position of uploadBtnTips in the constructor.
                    mask = mask and 0x000000400.inv()
                }

                11 -> {
                    isArtistAuthed = needUploadAdapter.fromJson(reader)
                    if (isArtistAuthed == null) {
                        throw Util.unexpectedNull(
                            "isArtistAuthed",
                            "is_artist_authed",
                            reader
                        )
                    }
                }

                12 -> {
                    state = workNumLimitAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull(
                            "state",
                            "state",
                            reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // 0xfffff97f is -1 with 0x80, 0x200 and 0x400 cleared, so this holds only when work_num,
        // button_title and upload_tip were all seen. Example: without upload_tip the mask stays
        // 0xfffffd7f and the else branch runs.
        if (mask == 0xfffff97f.toInt()) {
            // Every parameter that has a default value was present.
            if (topImage == null) {
                // After the loop the required locals are still typed nullable. Each throw lets
                // Kotlin smart-cast the variable to non-null for the constructor call.
                throw Util.missingProperty("topImage", "app_img", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            if (introImages == null) {
                throw Util.missingProperty("introImages", "app_intro_imgs", reader)
            }
            if (workNumLimit == null) {
                throw Util.missingProperty("workNumLimit", "work_num_limit", reader)
            }
            if (needUpload == null) {
                throw Util.missingProperty("needUpload", "need_upload_btn", reader)
            }
            if (isArtistAuthed == null) {
                throw Util.missingProperty("isArtistAuthed", "is_artist_authed", reader)
            }
            if (state == null) {
                throw Util.missingProperty("state", "state", reader)
            }
            // Every parameter is supplied explicitly here, so no default values apply.
            return ActivityDetailResp(
                topImage = topImage,
                topImage1500x300 = topImage1500x300,
                shareUrl = shareUrl,
                name = name,
                introImages = introImages,
                titles = titles,
                workNumLimit = workNumLimit,
                workNum = workNum,
                needUpload = needUpload,
                uploadBtnTitle = uploadBtnTitle,
                uploadBtnTips = uploadBtnTips,
                isArtistAuthed = isArtistAuthed,
                state = state,
            )
        } else {
            // Some defaulted parameters are missing: use the synthetic defaults constructor.
            val constructorRef = this.constructorRef
                ?: ActivityDetailResp::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    List::class.java, List::class.java, Int::class.java, Int::class.javaObjectType,
                    Boolean::class.java, String::class.java, String::class.java,
                    Boolean::class.java, Int::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    // The lookup asks for the thirteen field types, then an int mask and Moshi's
                    // marker type, which is the shape of the constructor Kotlin emits for default
                    // arguments. Caching it in the volatile field lets later calls skip
                    // reflection; if two threads race, the lookup just runs twice.
                    this.constructorRef = it
                }
            // The same required checks are repeated in this branch so each variable is smart-cast
            // before it is passed to newInstance.
            if (topImage == null) {
                throw Util.missingProperty("topImage", "app_img", reader)
            }

            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }

            if (introImages == null) {
                throw Util.missingProperty("introImages", "app_intro_imgs", reader)
            }

            if (workNumLimit == null) {
                throw Util.missingProperty("workNumLimit", "work_num_limit", reader)
            }

            if (needUpload == null) {
                throw Util.missingProperty("needUpload", "need_upload_btn", reader)
            }

            if (isArtistAuthed == null) {
                throw Util.missingProperty("isArtistAuthed", "is_artist_authed", reader)
            }
            if (state == null) {
                throw Util.missingProperty("state", "state", reader)
            }

            // The synthetic constructor uses a parameter's default wherever its mask bit is still
            // set. This covers absent work_num, button_title and upload_tip, and the trailing null
            // fills the marker slot.
            return constructorRef.newInstance(
                topImage, topImage1500x300, shareUrl, name, introImages,
                titles, workNumLimit, workNum, needUpload, uploadBtnTitle, uploadBtnTips, isArtistAuthed,
                state, mask, null
            )
        }
    }

    /**
     * Null until the first fromJson call whose input lacks a defaulted key.
     */
    @Volatile
    private var constructorRef: Constructor<ActivityDetailResp>? = null
    /**
     * Uses the same adapters and key names as fromJson, so its output reads back into an equal
     * object. A null value_ is rejected; callers who need null output must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ActivityDetailResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("app_img")
        topImageAdapter.toJson(writer, value_.topImage)
        writer.name("app_img_short")
        topImage1500x300Adapter.toJson(writer, value_.topImage1500x300)
        writer.name("share_url")
        topImage1500x300Adapter.toJson(writer, value_.shareUrl)
        writer.name("name")
        topImageAdapter.toJson(writer, value_.name)
        writer.name("app_intro_imgs")
        introImagesAdapter.toJson(writer, value_.introImages)
        writer.name("style")
        // titles is written under the "style" key, matching how fromJson reads it.
        titlesAdapter.toJson(writer, value_.titles)
        writer.name("work_num_limit")
        workNumLimitAdapter.toJson(writer, value_.workNumLimit)
        writer.name("work_num")
        // Optional fields are passed to their adapters even when null.
        workNumAdapter.toJson(writer, value_.workNum)
        writer.name("need_upload_btn")
        needUploadAdapter.toJson(writer, value_.needUpload)
        writer.name("button_title")
        topImage1500x300Adapter.toJson(writer, value_.uploadBtnTitle)
        writer.name("upload_tip")
        topImage1500x300Adapter.toJson(writer, value_.uploadBtnTips)
        writer.name("is_artist_authed")
        needUploadAdapter.toJson(writer, value_.isArtistAuthed)
        writer.name("state")
        workNumLimitAdapter.toJson(writer, value_.state)
        writer.endObject()
    }
    /**
     * Identifies the adapter in logs and error messages.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(ActivityDetailResp)"
    }
}
