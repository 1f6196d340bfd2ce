package merchant.onboarding

import app.build.Identifiable

/**
 * The id of INIT is the code "1".
 */
enum class InitialStatus(private val code: String) : Identifiable<String> {
    INIT(code = "1");

    override val id: String
        get() = this.code
}
