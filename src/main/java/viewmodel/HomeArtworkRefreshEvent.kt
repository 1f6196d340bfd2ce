package viewmodel

import com.netease.huajia.home_artwork.model.HomeArtworkTab

/**
 * Asks the home ARTWORK page of [tab] to scroll to the top and reload; HomeArtworkViewModel sends
 * it when its current tab is refreshed. Written from its callers.
 */
data class HomeArtworkRefreshEvent(val tab: HomeArtworkTab)
