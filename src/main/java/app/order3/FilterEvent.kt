package app.order3

import app.artist2.ArtistFilterHolder

/** Sent on HomeArtistsViewModel.refreshChannel: the tab whose filter changed reloads its list. */
class FilterEvent(val artistsTab: ArtistFilterHolder)
