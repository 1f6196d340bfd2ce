package app.syrotor

/** What the order detail's view model tells its screen: a message to show. */
sealed class PhysicalDetailEvent {
    data class Toast(val message: String) : PhysicalDetailEvent()
}
