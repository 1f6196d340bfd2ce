/*
 * Carries the accepted-gift dialog's optional text and button label, plus a required route URL.
 */
package app.gift.dialog

data class GiftAcceptedDialogData(
    val content: String?,
    val routeUrl: String,
    val positiveButtonText: String? = null,
)
