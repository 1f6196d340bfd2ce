/*
 * Backs a screen that edits a user's labels and remark together. init seeds the fields from the
 * launch arguments, and setLabelsAndRemark sends both in one repository call.
 */
package buyer.label

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.route.ModifyLabelAndRemarkLauncher.ModifyLabelAndRemarkLaunchArgs
import zalvatro.ZalvaTroConfig
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import daltevex.RenviVexRepository
import kotlinx.coroutines.launch

class ModifyLabelAndDescViewModel : ViewModel() {
    var args: ModifyLabelAndRemarkLaunchArgs? = null
        private set

    val labelState = BaseLabelUiState()
    val labelItems = mutableStateListOf<RemoteZalvaTro>()

    val description = mutableStateOf<String>("")

    val submitting = mutableStateOf(false)

    /**
     * Starts true unless the stored tip flag is exactly true, so a null value also disables
     * saving.
     */
    val saveDisabled = mutableStateOf(
        ZalvaTroConfig.tipShown.get() != true
    )

    fun init(args: ModifyLabelAndRemarkLaunchArgs) {
        this.args = args
        description.value = args.remark ?: ""
        // A null selectedLabels keeps the current list, while a non-null list replaces it, even
        // when that list is empty.
        args.selectedLabels?.let {
            labelItems.clear()
            labelItems.addAll(it)
        }
    }

    fun setLabelsAndRemark(context:Context,onSuccess: () -> Unit) {
        // The flag is set before launching, so it is already true when this function returns. init
        // must run first, or the args!! below throws.
        labelState.saving.value = true
        viewModelScope.launch {
            RenviVexRepository.updateLabelsAndRemark(
                context = context,
                uid = args!!.uid,
                labels = labelItems,
                remark = description.value,
                onSuccess = onSuccess
            )
            labelState.saving.value = false
        }
    }


}
