/*
 * Turns a list of MemeItem into one RawJson string per item, in the same order, choosing the
 * serialized type by each item's runtime class. A MemeItemHJ is written as itself. Any other item
 * is first converted to MemeItemRawDM through toRawDm.
 */
package im.emoji

import app.json.JsonHelper
import app.json.RawJson
import com.netease.huajia.im_base.model.emoji.MemeItemHJ
import com.netease.huajia.im_base.model.emoji.MemeItemRawDM

fun encodeMemeItems(items: List<MemeItem>): List<RawJson> {
    return encodeItems(items = items)
}

private fun encodeItems(items: List<MemeItem>): List<RawJson> {
    return items.map { item ->
        val rawJson =
            when (item) {
                is MemeItemHJ -> {
                    RawJson(
                        JsonHelper.toJsonString(
                            item,
                            MemeItemHJ::class.java,
                        )
                    )
                }

                else -> {
                    // An item that is neither MemeItemHJ nor MemeMsgAdapter makes this cast throw
                    // ClassCastException, which stops the whole encoding.
                    RawJson(
                        JsonHelper.toJsonString(
                            (item as MemeMsgAdapter).toRawDm(),
                            MemeItemRawDM::class.java,
                        )
                    )
                }
            }
        rawJson
    }
}

/**
 * Copies only the id (as key), category, width, height, mimeType and url. Anything else on the adapter is
 * dropped from the encoded form.
 */
private fun MemeMsgAdapter.toRawDm(): MemeItemRawDM =
    MemeItemRawDM(
        key = id,
        category = category,
        width = width,
        mimeType = mimeType,
        url = url,
        height = height,
    )
