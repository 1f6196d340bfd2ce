/*
 * Events a product detail screen can react to: toasts, a collection snackbar with an optional
 * folder id, and signals without data such as loading, login, refresh, scroll, subscribe or
 * finish.
 */
package productdetail

sealed interface UiMessage {
    data class Toast(val message: String, val cancelPrevious: Boolean?) : UiMessage
    data class AddedToCollectionSnackMessage(
        val message: String,
        val actionLabel: String?,
        val collectedFolderId: String? = null,
    ) : UiMessage

    object Finish : UiMessage

    object ShowLoading : UiMessage

    object HideLoading : UiMessage

    object RequireLogin : UiMessage

    object Refresh : UiMessage

    object ScrollToTop : UiMessage

    object SubscribeSuccess : UiMessage
}
