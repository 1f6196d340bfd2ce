/*
 * Drives the three-step commission publish form. The view model holds the form and the current
 * step. This activity owns every launcher that fetches data from other pages and feeds their picks
 * back into the view model. Control comes back from the view model through eventChannel, which
 * onCreate drains in a coroutine and onEvent turns into toasts, image viewing, navigation or
 * picker launches.
 */
package com.netease.huajia.project_publish

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.alert.AlertActivity
import app.media.picker.AppMediaPicker
import app.media2.MediaManagement
import app.common.showToast
import app.lanvinix.ui.LanviNixBottomBar
import app.lanvinix.ui.LanviNixTopBar
import app.lanvinix.ui.ProjectStepsGuideBar
import app.lanvinix.ui.StepOnePageContent
import app.lanvinix.ui.StepThreePageContent
import app.lanvinix.ui.StepTwoPageContent
import app.layout.AppScaffold
import app.nav.ActivityNavigator
import app.priceinput.LanviNixDialogUIBlock
import app.publish.invitation.LanviNixViewModel
import app.publish.invitation.PublishEvent
import app.publish.invitation.PublishStep
import app.publish.invitation.isInvitation
import app.route.ProjectDetailRouter
import app.route.CharacterCardNavigator
import app.route.ProjectListRouter
import app.res.ProjectTypeMapper
import app.theme.AppTheme
import com.netease.huajia.route.LanviNixRouter
import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.project_publish.ui.history.CommissionPublishHistoryPickerActivity.Companion.PickerArgs
import com.netease.huajia.project_publish.ui.history.CommissionPublishHistoryPickerActivity.Companion.PickerContract
import com.netease.huajia.project_publish.ui.history.CommissionPublishHistoryPickerActivity.Companion.PickerResults
import app.route.ImageViewerLauncher
import java.io.File
import kotlinx.coroutines.launch

/** Publishing a commission (home's add menu, an artist's page, a price list): three steps, then the commission is sent. */
class LanviNixActivity : AlertActivity() {
    /**
     * Form state lives in the view model, so it survives a configuration change along with any
     * picks applied to it.
     */
    private val viewModel by viewModels<LanviNixViewModel>()

    /** The description images picked from the album join the step's images (uploaded when published). */
    private val mediaPicker: AppMediaPicker by lazy {
        // Lazy, but registerLaunchers in onCreate forces it, so it exists before any launch.
        // Picked images are appended after the ones already held rather than replacing them.
        AppMediaPicker(context = this, onPickResult = { picked ->
            viewModel.descriptionImages.addAll(picked.map { MediaManagement(localMedia = it.localMedia, media = it.media) })
        })
    }

    /** The character card picker (step two's 角色卡 +): its pick replaces the form's cards. */
    private val characterCardPicker = object : CharacterCardNavigator.CharacterCardPickerActivityBinding() {
        // A null result leaves the current cards untouched.
        override fun onResult(result: CharacterCardNavigator.CharacterCardPickerResult?) {
            if (result == null) return
            // Clear, then add: the picker was given the current cards, so its result is treated as
            // the complete new set rather than as additions.
            viewModel.characterCards.clear()
            viewModel.characterCards.addAll(result.selectedCharacterCard)
        }
    }
    private lateinit var characterCardLauncher: ActivityResultLauncher<CharacterCardNavigator.CharacterCardPickerArgs>

    /** The artist's price list (the invite sheet's 价目表邀请): the item picked makes this a price-list commission. */
    private val priceListPicker = object : PriceListRouter.PriceListInvitePickerBase() {
        override fun onResult(result: PriceListRouter.PriceListInvitePickerResults?) {
            result?.let { viewModel.switchToPriceList(it.priceListItem) }
        }
    }
    private lateinit var priceListLauncher: ActivityResultLauncher<PriceListRouter.PriceListInvitePickerArgs>

    /** The top bar's 历史需求: the draft or published commission picked fills the form. */
    private val historyPicker = object : PickerContract() {
        override fun onResult(result: PickerResults?) {
            if (result == null) return
            // The draft is tried first. Only when the result has no draft is the published
            // commission used, and when neither is present nothing is filled.
            result.getCommissionDraft()?.let { viewModel.fillFromDraft(this@LanviNixActivity, it) }
                ?: result.getCommissionDetailPayload()?.let { viewModel.fillFromCommission(this@LanviNixActivity, it.commission) }
        }
    }
    private lateinit var historyLauncher: ActivityResultLauncher<PickerArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every launcher must be registered here in onCreate, before the activity is started, or
        // the activity result API throws.
        mediaPicker.registerLaunchers(this)
        characterCardLauncher = registerForActivityResult(characterCardPicker, characterCardPicker)
        priceListLauncher = registerForActivityResult(priceListPicker, priceListPicker)
        historyLauncher = registerForActivityResult(historyPicker, historyPicker)
        // checkNotNull makes a launch without ProjectListingArgs fail at once with
        // IllegalStateException.
        viewModel.init(checkNotNull(ActivityNavigator.getArgs<LanviNixRouter.ProjectListingArgs>(intent)))
        // Events are handled one at a time in arrival order. The loop ends only when the channel
        // closes or the scope is cancelled.
        coroutineScope.launch {
            for (event in viewModel.eventChannel) onEvent(event)
        }
        setContent { AppTheme { Page() } }
    }

    @Composable
    private fun Page() {
        val step = viewModel.currentStep.value
        AppScaffold(
            topBar = { LanviNixTopBar(onPickHistoryClicked = { historyLauncher.launch(PickerArgs(showDraftList = viewModel.draftListEnabled, showPublishedList = true)) }, onBackClicked = { finish() }, viewModel = viewModel) },
            bottomBar = { LanviNixBottomBar(viewModel) },
        ) { padding ->
            Column(Modifier.fillMaxSize().padding(padding)) {
                // The third step's label depends on the publish source: invitations show the
                // invitation step and everything else shows the confirm step. Both steps render
                // the same content below.
                ProjectStepsGuideBar(
                    currentStep = step,
                    steps = listOf(
                        PublishStep.STEP_BASIC_INFO,
                        PublishStep.STEP_DEMAND_DESCRIPTION,
                        if (viewModel.publishSource.isInvitation()) PublishStep.STEP_INVITATION else PublishStep.STEP_CONFIRM_PUBLISH,
                    ),
                    showStepDescriptions = false,
                )
                // Each scrolling branch remembers its own scroll state at its own position.
                // Leaving a step drops that state, so going back to a step starts it at the top
                // again.
                when (step) {
                    PublishStep.STEP_BASIC_INFO -> Column(Modifier.verticalScroll(rememberScrollState())) { StepOnePageContent(viewModel = viewModel) }
                    PublishStep.STEP_DEMAND_DESCRIPTION -> Column(Modifier.verticalScroll(rememberScrollState())) { StepTwoPageContent(viewModel = viewModel) }
                    // The preview (the commission detail's content) scrolls itself.
                    PublishStep.STEP_CONFIRM_PUBLISH, PublishStep.STEP_INVITATION -> StepThreePageContent(viewModel)
                }
            }
        }
        // The page's sheets and dialogs (deadline, budget, invitation, stages, draft, done).
        LanviNixDialogUIBlock(viewModel)
    }

    /**
     * Turns each PublishEvent into an effect on the Android side. A RoutePageEvent names its page
     * by string, and a string that matches none of the three branches does nothing.
     */
    private fun onEvent(event: PublishEvent) {
        when (event) {
            is PublishEvent.ShowToast -> showToast(event.msg)
            is PublishEvent.ImageViewerEvent -> ImageViewerLauncher.openImages(
                this,
                event.imageDataList.mapNotNull { image ->
                    image.localMedia?.let { ImageViewerLauncher.ImageData(file = File(it.filePath)) }
                        ?: image.media?.url?.let { ImageViewerLauncher.ImageData(url = it) }
                },
                event.clickIndex,
            )
            is PublishEvent.RouteToProjectDetail -> {
                ProjectDetailRouter.openProjectDetailBasic(this, event.projectId)
                // Finishing after opening the detail removes the form from the back stack, so Back
                // from the detail does not return to the sent form.
                finish()
            }

            is PublishEvent.RoutePageEvent -> when (event.page) {
                "finish_page" -> finish()
                "pick_project_images_from_album" ->
                    mediaPicker.launchPhotoPicker(maxSelectableCount = (MAX_DESCRIPTION_IMAGES - viewModel.descriptionImages.size).coerceAtLeast(1))
                "my_project_list" -> {
                    ProjectListRouter.navigateToPublishedProjectList(this)
                    // Same pattern as the detail route: the list opens and the form closes.
                    finish()
                }
            }

            // The picker receives a copy of the current cards and a scene mapped from the publish
            // source; its result then replaces the whole set in characterCardPicker.
            PublishEvent.SelectCharacterCard -> characterCardLauncher.launch(
                CharacterCardNavigator.CharacterCardPickerArgs(
                    scene = ProjectTypeMapper.mapProjectType(viewModel.publishSource),
                    selectedCharacterCard = viewModel.characterCards.toList(),
                    selectableCountMax = MAX_CHARACTER_CARDS,
                ),
            )
            is PublishEvent.RouteToPickerPriceList -> priceListLauncher.launch(PriceListRouter.PriceListInvitePickerArgs(event.artist.uid))
            PublishEvent.EmptyEvent -> {}
        }
    }

    /**
     * MAX_DESCRIPTION_IMAGES caps the photo picker at the limit minus the images held. With 7 held
     * it allows 3. With 10 or more held, coerceAtLeast still allows 1, so the picker is never
     * asked for zero.
     */
    private companion object {
        /** The image block's own limit (ProjectDescriptionImageBlock's maxCount). */
        const val MAX_DESCRIPTION_IMAGES = 10

        /** The character card block's own limit (ProjectCharacterCardsBlock's maxCount). */
        const val MAX_CHARACTER_CARDS = 8
    }
}
