/*
 * Two candidacy states, each exposing a numeric string as its id.
 */
package invitation

import app.build.Identifiable2

enum class CandidateStatus(override val id: String) : Identifiable2<String> {

    NOT_CANDIDATE("0"),

    CANDIDATE("1"),
}
