/*
 * Stores every emoji category with its memes for the database, each meme kept as raw JSON. Writes
 * go through of() or withCategory(), which encode MemeItem lists with encodeMemeItems. Reads go
 * through categoryToMemes, which decodes the raw entries again on each access. The category list
 * and the map are matched by category title.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.emoji.encodeMemeItems
import im.emoji.MemeItem
import app.json.JsonHelper
import app.json.RawJson

/**
 * 用于在数据库中持久化存储：所有分类信息及其中的表情列表。
 *
 * @property categories 所有分类列表
 * @property categoryToMemesRaw 分类标题 -> 分类中的表情列表（JSON 字符串）
 */
@JsonClass(generateAdapter = true)
data class DbMemePayloads(
    @Json(name = "categories")
    val categories: List<EmojiType>,
    @Json(name = "memes")
    val categoryToMemesRaw: Map<String, List<RawJson>>,
) {
    /** 分类标题 -> 分类中的表情列表，每次访问时重新解析 */
    val categoryToMemes: Map<String, List<MemeItem>>
        get() = categoryToMemesRaw.mapValues {
            // An entry whose json is null is dropped instead of failing its whole category, so a
            // decoded list can be shorter than the stored one.
            it.value.mapNotNull { rawJson ->
                rawJson.json?.let { json ->
                    JsonHelper.fromString(json, MemeItemHJ::class.java, false, JsonHelper.defaultMoshi)
                }
            }
        }

    /** 返回用指定分类的表情列表替换原有数据后的新对象，该分类移到分类列表末尾。 */
    fun withCategory(emojiType: EmojiType, memes: List<MemeItem>): DbMemePayloads {
        // Both collections are copied before editing, so this instance is left unchanged and a new
        // one is returned.
        val emojiMap = this.categoryToMemesRaw.toMutableMap()
        emojiMap[emojiType.category] = encodeMemeItems(memes)

        val typeList = this.categories.toMutableList()
        // Removing any existing entry with the same title and then appending keeps one entry per
        // title. For example, [A, B, C] with B gives [A, C, B].
        val emojiTypeIndex = typeList.indexOfFirst { it.category == emojiType.category }
            .takeIf { it >= 0 }
        if (emojiTypeIndex != null) {
            typeList.removeAt(emojiTypeIndex)
        }
        typeList.add(emojiType)

        return DbMemePayloads(typeList, emojiMap)
    }

    companion object {
        /**
         * A single shared instance is returned by every empty() call, which works because its list
         * and map are read-only.
         */
        private val EMPTY = DbMemePayloads(
            emptyList(),
            emptyMap(),
        )

        fun of(
            categories: Collection<EmojiType>,
            categoryToMemes: Map<String, List<MemeItem>>,
        ): DbMemePayloads {
            return DbMemePayloads(
                categories = categories.toList(),
                categoryToMemesRaw = categoryToMemes.mapValues { (_, v) ->
                    encodeMemeItems(v)
                },
            )
        }

        fun empty(): DbMemePayloads = EMPTY
    }
}
