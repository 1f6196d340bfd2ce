/*
 * Holds the Compose snapshot state for a creator authentication screen that has a guide page and
 * an edit page. Only the MutableState and SnapshotStateList fields trigger recomposition when
 * changed; the plain var fields authType, guideUrl and isEditMode do not. The edit page's fields
 * are filled together by applyPayload from one loaded payload.
 */
package auth.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.loadable.LoadState
import app.status2.CreatorType
import com.netease.huajia.auth.model.AuthDetailPayload
import com.netease.huajia.core.model.assessment.StandardizedAssessment

/**
 * Because this is a data class, copy() reuses the same MutableState holders, so a copy and the
 * original share live state.
 */
data class CreatorAuthUIState(
    var authType: CreatorType? = null,
    var guideUrl: String? = null,
    var isEditMode: Boolean = true,
    val currentPage: MutableState<AuthPage> = mutableStateOf(AuthPage.EDIT),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
    val showArtworkPhotoPickingMethodDialog: MutableState<Boolean> = mutableStateOf(false),
    val showEvidencePhotoPickingMethodDialog: MutableState<Boolean> = mutableStateOf(false),
    val guidePageUIState: GuidePageUIState = GuidePageUIState(),
    val editPageUIState: EditPageUIState = EditPageUIState()
) {

    enum class AuthPage {
        GUIDE,
        EDIT
    }

    data class GuidePageUIState(
        val checked: MutableState<Boolean> = mutableStateOf(false),
        val showAssessmentDialogState: MutableState<ShowAssessmentState> = mutableStateOf(
            ShowAssessmentState(null, false)
        )
    )

    data class EditPageUIState(
        val authDetail: MutableState<AuthDetailPayload?> = mutableStateOf(null),
        val mineLinks: SnapshotStateList<String> = mutableStateListOf(""),
        val authArtworks: MutableState<List<AuthDetailPayload.AuthArtwork>> = mutableStateOf(
            emptyList()
        ),
        val authEvidences: MutableState<List<AuthDetailPayload.AuthEvidence>> = mutableStateOf(
            emptyList()
        ),
        val intro: MutableState<String> = mutableStateOf(""),
        val loadableState: MutableState<LoadState> = mutableStateOf(LoadState.LOADING),
        val loadableErrorMsg: MutableState<String> = mutableStateOf(""),
        val showSubmitConfirmDialog: MutableState<Boolean> = mutableStateOf(false)
    ) {
        // Fills the edit page from a loaded payload; without links, edit mode starts with one blank link.
        fun applyPayload(payload: AuthDetailPayload, isEditMode: Boolean) {
            authDetail.value = payload
            authArtworks.value = payload.artworkInfo?.authArtworks ?: emptyList()
            authEvidences.value = payload.evidenceInfo?.authEvidences ?: emptyList()
            // Clearing in place keeps the same SnapshotStateList instance that readers observe,
            // and drops any links from an earlier payload.
            mineLinks.clear()
            val linkUrls = payload.homepageInfo?.linkUrls
            mineLinks.addAll(
                if (linkUrls.isNullOrEmpty()) {
                    if (isEditMode) listOf("") else emptyList()
                } else {
                    linkUrls
                }
            )
            intro.value = payload.introInfo?.introduction ?: ""
        }
    }

    data class ShowAssessmentState(
        val assessment: StandardizedAssessment?,
        val shouldShow: Boolean
    )
}
