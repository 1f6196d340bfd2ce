/*
 * Holds the state of an amount-settings screen as Compose state: the fixed and multiplied amount
 * lists seeded from launch arguments, the current selections, labels and dialog flags.
 * applyLaunchArgs must run first, because validation compares the edited lists against those same
 * arguments. The duplicate and limit checks show a toast and return a flag for the caller to act
 * on.
 */
package product.listing

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import app.common.showToast
import app.list.contentEquals
import app.listing.StringIds
import app.productlisting.ui.PremiumServiceSettingArgs
import com.netease.huajia.product_listing.model.FixedAmountForUpload
import com.netease.huajia.product_listing.model.MultipliedAmountForUpload

class ProductAmountViewModel : ViewModel() {

    companion object

    /**
     * Set only through applyLaunchArgs, and while it is null the comparison treats both original
     * lists as empty.
     */
    var launchArgs: PremiumServiceSettingArgs? = null
        private set

    val fixedAmounts: SnapshotStateList<FixedAmountForUpload> = mutableStateListOf()
    val multipliedAmounts: SnapshotStateList<MultipliedAmountForUpload> = mutableStateListOf()

    val selectedFixedAmount = mutableStateOf<FixedAmountForUpload?>(null)
    val selectedMultipliedAmount = mutableStateOf<MultipliedAmountForUpload?>(null)

    val fixedAmountLabel = mutableStateOf<String?>(null)
    val multipliedAmountLabel = mutableStateOf<String?>(null)

    val showFixedAmountDialog = mutableStateOf(false)
    val showMultipliedAmountDialog = mutableStateOf(false)
    val showValidationError = mutableStateOf(false)

    private fun hasInvalidAmounts(): Boolean {
        // With no launch args, any added item counts as a difference.
        val fixedAmountInvalid = !fixedAmounts.contentEquals(launchArgs?.fixedAmountUserAdded ?: emptyList())
        val multipliedAmountInvalid = !multipliedAmounts.contentEquals(launchArgs?.multiplicationsUserAdded ?: emptyList())
        return fixedAmountInvalid || multipliedAmountInvalid
    }

    /**
     * Returns true and raises the error flag when either list differs from its launch argument,
     * and it never clears the flag itself.
     */
    fun validateAmounts(): Boolean {
        if (hasInvalidAmounts()) {
            showValidationError.value = true
            return true
        }
        return false
    }

    fun <T> hasDuplicateContent(
        content: String,
        items: List<T>,
        contentExtractor: (T) -> String,
        context: Context
    ): Boolean {
        // For example, with items extracting to "A" and "B", content "B" returns true, and a match
        // resets both selections and both labels whichever list was checked.
        val exists = items.any { contentExtractor(it) == content }
        if (exists) {
            showToast(context, context.getString(StringIds.duplicate_content_exists))
            selectedFixedAmount.value = null
            selectedMultipliedAmount.value = null
            fixedAmountLabel.value = null
            multipliedAmountLabel.value = null
        }
        return exists
    }

    fun <T> isAtLimit(limit: Int?, context: Context, items: List<T>): Boolean {
        // A null limit never blocks, and with limit 5 a list that already holds 5 items counts as
        // at the limit.
        if (limit != null && items.size >= limit) {
            showToast(context, context.getString(StringIds.item_count_limit_reached, limit))
            return true
        }
        return false
    }

    fun applyLaunchArgs(launchArgs: PremiumServiceSettingArgs) {
        this.launchArgs = launchArgs
        // Clearing before adding keeps repeated calls from stacking items, and refilling keeps the
        // same observed list instances.
        fixedAmounts.clear()
        fixedAmounts.addAll(launchArgs.fixedAmountUserAdded)
        multipliedAmounts.clear()
        multipliedAmounts.addAll(launchArgs.multiplicationsUserAdded)
    }
}
