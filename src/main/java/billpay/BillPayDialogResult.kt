/*
 * Carries the dialog's outcome: the chosen stage option and pay method, either of which may be
 * null.
 */
package billpay

import pay.ui.SelectedPayMethod

data class BillPayDialogResult(val selectedStagePayOption: BillPayDialogParam.StagePayOption?,
                               val selectedPayMethod: SelectedPayMethod?)
