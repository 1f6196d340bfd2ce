/*
 * Tab kinds, each identified by a lowercase string id through Identifiable2.
 */
package anonymity

import app.build.Identifiable2

enum class TabType(
    override val id: String,
) : Identifiable2<String> {
    DETAIL_DESC("detail_desc"),
    RULE_INTRO("rule_intro"),
    BID_HISTORY("bid_history"),
}
