/*
 * Declares the three artwork menu actions, each exposing its fixed string code as its
 * Identifiable2 id.
 */
package app.artwork.viewer

import app.build.Identifiable2

/**
 * 作品菜单项。
 */
enum class ArtworkMenuItem(private val code: String, val title: String) : Identifiable2<String> {
    ORDER_DETAIL("0", "查看订单详情"),
    HIDE_ARTWORK("1", "删除稿件"),
    DOWNLOAD("2", "下载稿件");

    override val id: String get() = code
}
