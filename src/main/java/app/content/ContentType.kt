package app.content

import app.build.Identifiable2

/**
 * The kind of a followed-community message (`content_type`), read and sent by id.
 * POST and DRAW_DRAFT_PROCESS carry a post and keep the post kinds' ids (audit.PostKind). The other
 * ids are not told by the code; they are only kept distinct here, in the order the callers name them.
 */
enum class ContentType(override val id: Int) : Identifiable2<Int> {
    POST(1),
    PRODUCT(2),
    ARTWORK(3),
    PRICE_LIST(4),
    PHYSICAL_STORE_ITEM(5),
    DRAW_DRAFT_PROCESS(6),
    PROJECT_INVITED(7);
}
