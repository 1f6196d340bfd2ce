/*
 * The two account actions; the onboarding launch arguments optionally carry one by name.
 */
package merchant.onboarding

enum class AccountAction {
    ADD_NEW_ACCOUNT,
    UPDATE_ACCOUNT,
    ;
}
