/*
 * Holds the snapshot page's loading state as Compose-observable state together with the last
 * loading error message, and bases equality, hashing and the text form on just these two fields.
 */
package productdetail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.loadable.LoadState

/**
 * UI state of the product snapshot page: its loading state and the last loading error.
 */
class ProductSnapshotUIState(
    val loadingState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
    var loadingError: String? = null
) : AuctionProductState2() {
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductSnapshotUIState) return false
        
        // The state holders are compared with their own equals, and the error text is compared by
        // value, where two nulls count as equal.
        if (loadingState != other.loadingState) return false
        if (loadingError != other.loadingError) return false
        
        return true
    }
    
    override fun hashCode(): Int {
        var result = loadingState.hashCode()
        // A null error contributes 0, and the factor 31 mixes both fields, so states that are
        // equal always produce the same hash.
        result = 31 * result + (loadingError?.hashCode() ?: 0)
        return result
    }
    
    override fun toString(): String {
        return "ProductSnapshotUIState(loadingState=$loadingState, loadingError=$loadingError)"
    }
}
