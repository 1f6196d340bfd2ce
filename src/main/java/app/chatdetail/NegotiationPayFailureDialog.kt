/*
 * Dialog fragment shown when a negotiation payment fails, rendering
 * NegotiationPayFailureDialogLayout in a ComposeView under AppTheme and passing the user's three
 * choices to caller callbacks. The no-argument constructor marks the instance as unusable, and
 * onResume then dismisses it at once.
 */
package app.chatdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import app.dialog.BaseDialogFragment
import app.theme.AppTheme
import negotiation.ui.dialog.NegotiationPayFailureDialogLayout

class NegotiationPayFailureDialog(
    private val hasPayed: () -> Unit,
    private val continuePay: () -> Unit,
    private val cancelNegotiation: () -> Unit,
) : BaseDialogFragment() {

    // 通过无参构造器重建时没有可用的回调, 为false时在onResume中关闭弹窗
    private var canDismiss: Boolean = true

    /**
     * Fills every callback with a no-op, so the layout can still be built before onResume closes
     * it.
     */
    constructor() : this({}, {}, {}) {
        this.canDismiss = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // Visibility is fixed on; closing from the layout calls dismiss() on the
                    // fragment itself.
                    NegotiationPayFailureDialogLayout(
                        visible = true,
                        hasPayed = hasPayed,
                        continuePay = continuePay,
                        cancelNegotiation = cancelNegotiation,
                        onDismiss = { dismiss() },
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!canDismiss) {
            dismiss()
        }
    }
}
