package closet.vm

/** The goods sort screen's one-off events (written from the activity and view model that name it). */
sealed class ClosetGoodsSortEvent {
    data class ShowToast(val message: String) : ClosetGoodsSortEvent()
}
