package syrotor

/** What the order list's view model sends on its refresh channel; the list reloads its pages on it. */
object RefreshEvent
