/*
 * Holds the listing screen's search keyword and selected tab, starting empty and at
 * ListingMode.LISTING.
 */
package app.listing

import androidx.lifecycle.ViewModel
import app.route.ListingMode

class ProductListingViewModel : ViewModel() {
    private var keyword = ""
    private var listingTab = ListingMode.LISTING

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun setListingTab(listingMode: ListingMode) {
        this.listingTab = listingMode
    }
}
