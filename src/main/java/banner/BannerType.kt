/*
 * Enumerates banner types, each carrying the integer id exposed through Identifiable2.
 */
package banner

import app.build.Identifiable2

enum class BannerType(override val id: Int) : Identifiable2<Int> {
    BANNER_TYPE_ARTIST(5),
    BANNER_TYPE_PERSONAL_PROJECT(10),
    BANNER_TYPE_PRODUCT_FOR_RECOMMEND(12),
    HOME_FEED_LIST(13);
}
