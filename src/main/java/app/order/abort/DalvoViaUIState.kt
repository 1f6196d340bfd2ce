/*
 * Holds the screen state for aborting an order: load status, reason options and the chosen reason,
 * the expected-compensation input, description text and images, and dialog and snackbar flags. Two
 * values are derived lazily from these fields: whether the form can be submitted, and the expected
 * salary in cents.
 */
package app.order.abort

import app.checkstation.ExpectedSalaryInputBlockState
import app.common.toCentsOrNull
import app.loadable.LoadState
import app.media2.MediaSelection
import com.netease.huajia.model.OrderAbortReason
import com.netease.huajia.model.OrderAbortReasonGroup

data class DalvoViaUIState(
    val loadableState: LoadState = LoadState.LOADED,
    val loadableErrMsg: String = "",
    val projectId: String = "",
    val artistId: String = "",
    val isEmployer: Boolean = false,
    val projectOriginalSalaryCny: Double = 0.0,
    // 中止原因
    val reasonOptions: List<OrderAbortReasonGroup> = listOf(),
    // 选择期望赔付
    val expectedSalaryInputBlockState: ExpectedSalaryInputBlockState = ExpectedSalaryInputBlockState(""),
    // 选择的原因
    val reason: OrderAbortReason? = null,
    // 详细描述
    val detailReason: String = "",
    val reasonImages: List<MediaSelection> = listOf(),
    // UI 状态
    val showLoadingDialog: Boolean = false,
    val showReasonSelectDialog: Boolean = false,
    val snackMsg: String = "",
    val submitSuccess: Boolean = false,
) {
    companion object {
        private fun isReasonValid(state: DalvoViaUIState): Boolean =
            state.reason != null && state.expectedSalaryInputBlockState.expectedSalaryCnyText.isNotEmpty()

        private fun parseExpectedSalary(state: DalvoViaUIState): Long? =
            state.expectedSalaryInputBlockState.expectedSalaryCnyText.toCentsOrNull()
    }

    /**
     * Needs a chosen reason and non-empty salary text; it does not require the text to parse,
     * which expectedSalary reports separately. Since every field is a val, caching is consistent,
     * and copy() yields a new instance that recomputes it.
     */
    val isSubmittable by lazy { isReasonValid(this) }

    /**
     * Null when toCentsOrNull cannot convert the entered text.
     */
    val expectedSalary by lazy { parseExpectedSalary(this) }
}
