/*
 * Subject types whose id is each constant's lowercase code string.
 */
package merchant.onboarding

import app.build.Identifiable2

enum class SubjectType(private val code: String) : Identifiable2<String> {
    Project("project"),
    Store("store");

    override val id: String
        get() = this.code
}
