package closet.ui

/** The goods edit page's blocks, in the order the page lays them out (written from the page, as no file holds it). */
enum class ClosetGoodsEditBlock {
    COVER_IMAGE,
    INFO,
    DESCRIPTION,
}
