package sitetype

import app.build.Identifiable

enum class SiteType(
    private val siteId: String
) : Identifiable<String> {
     HUAJIA(siteId = "huajia"),
     DRAW_MARKET(siteId = "draw.market")
    ;

    /**
     * Identifiers must stay unique, because lookups match on this string.
     */
    override fun getId(): String {
        return siteId
    }
}
