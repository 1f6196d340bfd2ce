/*
 * Events pushed through the view model's events flow; Refresh requests a reload.
 */
package user_detail.vm

sealed class CredibilityEvent{
    object Refresh : CredibilityEvent()
}
