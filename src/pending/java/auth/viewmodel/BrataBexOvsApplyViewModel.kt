/*
 * Holds the state of an application form as Compose snapshot state, so the UI observes every edit.
 * populateFromArgs is meant to run first: it sets the form config and texts and prefills the tags,
 * artworks and descriptions. loadLabels fetches the selectable tags and drops any selected tag
 * that is not among them. validateAndSubmit checks the counts against limits derived from the
 * config and then shows a toast, raises the intro flag or calls submitAuth. submitAuth sends the
 * works, the non-blank descriptions and the tag ids, then sets submitSuccess.
 */
package auth.viewmodel

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artist.apply.OverseasApplyApi
import app.common.showToast
import app.loadable.LoadState
import app.network.AlertResult
import app.network.OkResponse
import bratabex.BrataBexOvsApplyArgs
import com.netease.huajia.R
import com.netease.huajia.auth.model.ApplyWork
import com.netease.huajia.auth.model.OvsApplyFormConfig
import com.netease.huajia.auth.model.expertiseTagsMaxCount
import com.netease.huajia.auth.model.expertiseTagsMinCount
import com.netease.huajia.auth.model.homepageUrlMaxCount
import com.netease.huajia.auth.model.worksRequiredCount
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.tag.model.Tag
import kotlinx.coroutines.launch
import app.nav.ArtworksPickingResult

class BrataBexOvsApplyViewModel : ViewModel() {
    // ========================= From Args =========================
    var applyFormConfig: OvsApplyFormConfig? = null
        private set
    var introText: String? = null
        private set
    var subjectText: String? = null
        private set
    var otherText: String? = null
        private set

    // ========================= Form State =========================
    val selectedTags = mutableStateListOf<Tag>()
    val selectedArtworks = mutableStateListOf<Artwork>()
    /**
     * Starts with one empty entry so the form opens with a single input row.
     */
    val descriptions = mutableStateListOf("")

    // ========================= Extra Labels =========================
    val extraTags = mutableStateListOf<Tag>()
    /**
     * Stays LOADING until the first loadLabels call finishes.
     */
    val labelsLoadState = mutableStateOf(LoadState.LOADING)
    val labelsErrorMessage = mutableStateOf("")

    // ========================= Validation =========================
    val showExitConfirmDialog = mutableStateOf(false)
    val showValidationError = mutableStateOf(false)
    val showIntroError = mutableStateOf(false)

    /**
     * Blank or whitespace-only descriptions do not count as content, so a form holding only spaces
     * reports false.
     */
    fun hasAnyContent(): Boolean {
        return selectedTags.isNotEmpty() || selectedArtworks.isNotEmpty() || descriptions.any { it.isNotBlank() }
    }

    /**
     * Recomputed from selectedTags on every read, in selection order.
     */
    val selectedTagIds: List<Int>
        get() = selectedTags.map { it.id }

    // ========================= Submit =========================
    val submitting = mutableStateOf(false)
    val submitSuccess = mutableStateOf(false)

    /**
     * Each list is cleared before it is refilled, so calling this again replaces the prefilled
     * items instead of appending to them.
     */
    fun populateFromArgs(args: BrataBexOvsApplyArgs) {
        applyFormConfig = args.formConfig
        introText = args.preApplyTip
        subjectText = args.guideUrl
        otherText = args.ovsOfficialIntroContent

        selectedTags.clear()
        selectedTags.addAll(args.previousTags)
        selectedArtworks.clear()
        selectedArtworks.addAll(args.previousWorks)
        descriptions.clear()
        // An empty previousUrls becomes a single blank entry, which keeps one input row on screen.
        descriptions.addAll(args.previousUrls.ifEmpty { listOf("") })
    }

    /**
     * Checks run in order and only the first failure is reported. For example, with minTags 1,
     * zero tags and the wrong number of artworks, only the min-tags toast appears.
     */
    fun validateAndSubmit(context: Context) {
        val config = applyFormConfig
        val requiredWorks = worksRequiredCount(config)
        val minTags = expertiseTagsMinCount(config)
        val maxTags = expertiseTagsMaxCount(config)
        val maxHomepages = homepageUrlMaxCount(config)
        // Only non-blank entries count toward the homepage limit. For example, ["a", " ", ""]
        // counts as 1.
        val nonBlankDesc = descriptions.filter { it.isNotBlank() }

        when {
            selectedTags.size < minTags -> {
                context.showToast(context.getString(R.string.artist_auth_ovs_min_tags, minTags))
            }
            selectedTags.size > maxTags -> {
                context.showToast(context.getString(R.string.artist_auth_ovs_max_tags, maxTags))
            }
            // Requires an exact match, not a minimum. With requiredWorks 3, both 2 and 4 selected
            // artworks fail.
            selectedArtworks.size != requiredWorks -> {
                context.showToast(context.getString(R.string.artist_auth_ovs_works_count, requiredWorks))
            }
            nonBlankDesc.size > maxHomepages -> {
                context.showToast(context.getString(R.string.artist_auth_ovs_homepage_max, maxHomepages))
            }
            // The pre-apply tip is shown first instead of submitting directly
            !introText.isNullOrBlank() -> {
                showIntroError.value = true
            }
            else -> {
                submitAuth(context)
            }
        }
    }

    fun loadLabels() {
        viewModelScope.launch {
            when (val result = OverseasApplyApi.getLabels()) {
                is OkResponse -> {
                    // A null labels list is treated as empty, which then removes every selected
                    // tag below.
                    val labels = result.data!!.labels ?: emptyList()
                    extraTags.clear()
                    extraTags.addAll(labels)
                    val tmpTagIds = labels.map { it.id }.toSet()
                    // Keeps only the selected tags whose ids appear in the fetched labels. For
                    // example, selected ids {1, 5} with label ids {1, 2} leaves just tag 1.
                    selectedTags.removeAll { t -> t.id !in tmpTagIds }
                    labelsLoadState.value = LoadState.LOADED
                }
                is AlertResult -> {
                    labelsLoadState.value = LoadState.ERROR_CAN_BE_RETRIED
                    labelsErrorMessage.value = result.message
                }
            }
        }
    }

    fun onArtworksPicked(result: ArtworksPickingResult) {
        selectedArtworks.clear()
        // Replaces the whole selection with the picker's result instead of merging into it.
        selectedArtworks.addAll(result.selectedArtworksList)
    }

    fun submitAuth(context: Context) {
        // The flag is set before the coroutine starts, so the UI can show progress at once.
        submitting.value = true
        viewModelScope.launch {
            // The request body is built from the lists' contents at the moment the coroutine runs.
            val applyWorks = selectedArtworks.map { artwork ->
                ApplyWork(fileId = artwork.id, fileUrl = artwork.fileUrl)
            }
            val nonBlankDescs = descriptions.filter { it.isNotBlank() }
            val tagIds = selectedTagIds

            when (val result = OverseasApplyApi.create(applyWorks, nonBlankDescs, tagIds)) {
                is OkResponse -> {
                    submitSuccess.value = true
                }
                is AlertResult -> {
                    // A failure only shows a toast, so submitSuccess stays false and the form
                    // stays editable.
                    context.showToast(result.message)
                }
            }
            // Cleared after either outcome once the request returns.
            submitting.value = false
        }
    }
}
