/*
 * Eleven invitation states, each identified by a numeric string id from "0" to "10" rather than by
 * its ordinal.
 */
package invitation

import app.build.Identifiable2

enum class InvitationStatus(override val id: String) : Identifiable2<String> {

    PRE_INVITED("0"),

    INVITED("1"),

    ACCEPTED("2"),

    REJECTED("3"),

    INVALID("4"),

    ACCEPTED_BUT_WAIT_TO_APPLY("5"),

    EXPIRED("6"),

    WAIT_TO_PAY("7"),

    PAY_TIMEOUT("8"),

    PAYING("9"),

    PRICED_SCHEDULE_PENDING_PAY("10");
}
