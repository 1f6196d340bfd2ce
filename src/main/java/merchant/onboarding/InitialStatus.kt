/*
 * A single initial status whose id is its code string.
 */
package merchant.onboarding

import app.build.Identifiable2

enum class InitialStatus(private val code: String) : Identifiable2<String> {
    INIT(code = "1");

    override val id: String
        get() = this.code
}
