/*
 * Maps each file category to a fixed lowercase string id exposed through Identifiable2.
 */
package app.media2

import app.build.Identifiable2

enum class FileCategory(override val id: String) : Identifiable2<String> {
    IM_FILE("im_file"),
    CLOSET_GOODS_COVER("closet_goods_cover"),
    APP_SKIN("app_skin"),
    IM_DRAW_DRAFT("im_draw_draft"),
}
