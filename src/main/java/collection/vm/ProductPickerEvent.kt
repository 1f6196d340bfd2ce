package collection.vm

/**
 * What the product picker's view model tells its page (written from its callers: no first-commit
 * file holds it; the view model sent it as `MessageAdapter.Message`).
 */
sealed interface ProductPickerEvent {
    data class ShowToast(val message: String) : ProductPickerEvent
}
