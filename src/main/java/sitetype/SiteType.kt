/*
 * Lists the supported sites, each exposing its site id string as its Identifiable2 id.
 */
package sitetype

import app.build.Identifiable2

enum class SiteType(
    private val siteId: String
) : Identifiable2<String> {
     HUAJIA(siteId = "huajia"),
     DRAW_MARKET(siteId = "draw.market")
    ;

    override val id: String
        get() = siteId
}
