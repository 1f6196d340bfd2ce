/*
 * Heating eligibility states with string ids "0" to "2" through Identifiable2.
 */
package app.status3

import app.build.Identifiable2

enum class HeatingState(id: String) : Identifiable2<String> {

    NOT_HEATABLE("0"),
    HEATABLE("1"),
    HEATING("2")
    ;

    override val id = id

}
