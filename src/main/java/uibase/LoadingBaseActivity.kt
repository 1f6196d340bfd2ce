/*
 * Base activity with a lazily built message dialog for loading text and optional EventBus
 * registration. Subclasses opt in by overriding eventBusEnabled, which registers in onCreate and
 * unregisters in onDestroy.
 */
package uibase

import org.greenrobot.eventbus.EventBus
import android.os.Bundle
import app.alert.AlertActivity
import common.CommonStrings
import composable.dialog.MessageDialog

abstract class LoadingBaseActivity : AlertActivity() {

  open val eventBusEnabled: Boolean = false

  /**
   * Built on the first showLoading or dismissLoading call, so dismissing before any show still
   * creates the dialog.
   */
  private val loadingDialog: MessageDialog by lazy { MessageDialog(this) }

  protected open fun getSelfActivity(): LoadingBaseActivity = this

  @Deprecated("")
  fun showLoading(msg: String = getString(CommonStrings.loading)) {
    loadingDialog.showMessage(msg)
  }

  @Deprecated("")
  fun dismissLoading() {
    loadingDialog.dismiss()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The isRegistered check avoids EventBus throwing when the same subscriber is registered
    // twice.
    if (eventBusEnabled && !EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    if (eventBusEnabled) {
      EventBus.getDefault().unregister(this)
    }
  }
}
