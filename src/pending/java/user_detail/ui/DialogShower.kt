/*
 * Shows a single-button alert whose title is read from string resources. Its only action,
 * confirming, writes a flag to ConfigStorage.GuideStorage marking the tip dialog as shown.
 */
package user_detail.ui

import androidx.fragment.app.FragmentManager
import ui.util.AppContextHolder
import app.dialog.BasicAlertDialogFragment
import app.res.StringRes
import app.config2.ConfigStorage
import app.strings.CommonStrings

class DialogShower {
    private fun onConfirm() {
        // This is passed as onConfirm below. It only ever writes true, so nothing here clears the
        // flag again.
        ConfigStorage.GuideStorage.setEvveTixEditTipDialogShown(true)
    }

    fun show(fragmentManager: FragmentManager) {

    BasicAlertDialogFragment(
        title = AppContextHolder.getAppContext().getString(StringRes.evveTixEditTipTitle),
        message = "",
        confirmText = AppContextHolder.getAppContext().getString(CommonStrings.confirm),
        onConfirm = ::onConfirm,
        showCancelButton = false,
        isCancelable = false
    ).show(fragmentManager)}
}
