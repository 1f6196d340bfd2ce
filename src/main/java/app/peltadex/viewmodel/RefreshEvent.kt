package app.peltadex.viewmodel

/** The reload request that [PeltaDexViewModel.refreshPage] sends and the roll list page collects. */
object RefreshEvent
