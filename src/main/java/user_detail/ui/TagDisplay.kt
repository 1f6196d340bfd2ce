package user_detail.ui

import com.netease.huajia.tag.model.Tag

/** The tags' names as one line, as the intro editor's tag blocks show them. Written from that caller. */
fun Tag.Companion.toDisplayString(tags: List<Tag>): String = tags.joinToString("、") { it.name }
