/*
 * Lists participant filters, each with a label, a string id exposed as id, and a status to match;
 * ALL's status is null.
 */
package app.roll.filter

import app.build.Identifiable2 as Identifiable
import com.netease.huajia.products.model.RollParticipant

enum class RollParticipantFilter(val showName: String, private val filterId: String, val rollParticipantStatus: RollParticipant.Status?) :
    Identifiable<String> {

    ALL("\u5168\u90e8", "all", null), ROLL_WINNER("\u5df2\u4e2d\u9009", "winner", RollParticipant.Status.WINNER);

    override val id: String
        get() = filterId

}
