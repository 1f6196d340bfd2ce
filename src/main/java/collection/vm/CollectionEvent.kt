/*
 * One-off events for the collection screens: a dismissal, or a toast carrying its message text.
 */
package collection.vm

sealed interface CollectionEvent {
    object DismissEvent : CollectionEvent
    data class ShowToastEvent(val message: String) : CollectionEvent

}
