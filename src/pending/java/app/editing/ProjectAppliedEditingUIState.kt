/*
 * Holds the screen state for editing an applied project: agreement rows, salary, day count, note
 * and chosen artworks, plus load, dialog, snackbar and submit flags. The navigation args and the
 * completeness check are computed lazily and cached per instance, so each copy() evaluates them
 * again.
 */
package app.editing

import app.checkstation.ExpectedSalaryInputBlockState
import app.loadable.LoadState
import com.netease.huajia.core.model.artwork.Artwork
import app.nav.ProjectAppliedEditingArgs

data class ProjectAppliedEditingUIState(
    private val args: ProjectAppliedEditingArgs? = null,
    val agreementData: List<Pair<String, String>> = listOf(),
    val expectedSalaryInputBlockState: ExpectedSalaryInputBlockState = ExpectedSalaryInputBlockState(""),
    val expectedDayNum: String = "",
    val note: String = "",
    val artworks: List<Artwork> = listOf(),

    val loadableState: LoadState = LoadState.LOADING,
    val loadableErrMsg: String = "",
    val showLoadingDialog: Boolean = false,
    val snackMsg: String = "",
    val submitSuccess: Boolean = false,
) {
    private val argsLazy = lazy {
        // Reading arguments throws if the state was built without args, as the default instance
        // is.
        args!!
    }

    val arguments: ProjectAppliedEditingArgs
        get() = argsLazy.value

    // Complete once a salary and a note are entered and exactly three artworks are chosen
    private val completeLazy = lazy {
        return@lazy expectedSalaryInputBlockState.expectedSalaryCnyText.isNotEmpty() && note.isNotEmpty()
                && artworks.size == 3
    }

    val isComplete: Boolean
        get() = completeLazy.value

    companion object
}
