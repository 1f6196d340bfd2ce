/*
 * Defines the one-off UI events a screen can receive from its view model.
 */
package home_products.viewmodel

sealed interface UiEvent {
    data class ShowToast(val msg: String) : UiEvent
    class OpenFolder(val folderId: String) : UiEvent
}
