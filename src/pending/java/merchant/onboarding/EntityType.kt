/*
 * Entity kinds, each exposing its lowercase code string as its id.
 */
package merchant.onboarding

import app.build.Identifiable

enum class EntityType(private val code: String) : Identifiable<String> {
    PERSONAL("personal"),
    COMPANY("company"),
    ABROAD("abroad");

    override val id: String
        get() = this.code
}
