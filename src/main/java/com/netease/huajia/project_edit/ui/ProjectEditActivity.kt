/*
 * Hosts the project editing screen. onCreate copies the launch arguments into the view model,
 * registers the media and character card launchers, and then composes the screen with its dialog
 * block. EventCollector gathers view model events while the content is composed and turns them
 * into activity actions: finishing with a result, showing toasts, opening pickers or opening the
 * image viewer. CharacterCardResultCallback writes the picker's selection back into the view model
 * state.
 */
package com.netease.huajia.project_edit.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.media.picker.AppMediaPicker
import app.media2.UploadScene
import app.nav.ActivityNavigator
import app.res.ProjectTypeMapper
import app.projectedit.ProjectEditEvent
import app.projectedit.ProjectEditViewModel
import app.route.CharacterCardNavigator
import app.route.EditLaunchArgs
import app.route.EditLaunchResults
import app.route.ImageViewerLauncher
import app.theme.AppTheme
import app.common.showToast
import kotlinx.coroutines.flow.FlowCollector
import media.download.FileUploadUtil
import project.edit.ui.ProjectEditDialogUIBlock
import editor.ProjectEditScreen

class ProjectEditActivity : AlertActivity() {

    private val viewModel: ProjectEditViewModel by viewModels()
    private lateinit var characterCardPickerLauncher: ActivityResultLauncher<CharacterCardNavigator.CharacterCardPickerArgs>
    /**
     * Created on first access, which is the registerLaunchers call in onCreate; every picked batch
     * is passed to viewModel.addImages.
     */
    private val mediaPicker by lazy {
        AppMediaPicker(context = this, onPickResult = { viewModel.addImages(it) })
    }

    // Serves both as the activity result contract and as its callback
    private val characterCardResultCallback by lazy { CharacterCardResultCallback(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // checkNotNull throws if the intent has no EditLaunchArgs. Both fields are set before
        // setContent, so the first composition already sees them.
        checkNotNull(ActivityNavigator.getArgs<EditLaunchArgs>(intent)).let {
            viewModel.projectId = it.projectId
            viewModel.validationSkipped = it.isPayingOrPrepaid
        }
        // The Activity Result API requires launchers to be registered before the activity reaches
        // STARTED, so both registrations stay in onCreate.
        mediaPicker.registerLaunchers(this)
        characterCardPickerLauncher = registerForActivityResult(
            characterCardResultCallback, characterCardResultCallback
        )

        setContent {
            AppTheme {
                ProjectEditScreen(
                    viewModel = viewModel,
                    onDismiss = { finish() }
                )

                ProjectEditDialogUIBlock(viewModel)
            }

            // A constant key starts collection once and cancels it when this content leaves
            // composition.
            LaunchedEffect(Unit) {
                viewModel.events.collect(EventCollector(this@ProjectEditActivity))
            }
        }
    }

    class EventCollector(private val activity: ProjectEditActivity) : FlowCollector<ProjectEditEvent> {
        override suspend fun emit(value: ProjectEditEvent) {
            when (value) {
                is ProjectEditEvent.ProjectEditSuccess -> {
                    // The result is attached before finish so the caller receives it; its second
                    // value reports whether the invite price type changed.
                    activity.setResult(RESULT_OK, Intent().apply {
                        val args = EditLaunchResults(true, value.isChangedInvitePriceType)
                        ActivityNavigator.putResult(this, args)
                    })
                    activity.finish()
                }

                is ProjectEditEvent.ShowToast -> {
                    activity.showToast(msg = value.msg)
                }

                ProjectEditEvent.DismissEvent -> {
                    // At most 10 images in total
                    val maxCount =
                        10 - activity.viewModel.state.descriptionImages.value.size
                    // With 3 images already present, up to 7 more can be picked; each photo may be
                    // at most 5 * 1024 * 1024 = 5,242,880 bytes.
                    activity.mediaPicker.launchPhotoPicker(
                        supportedFileTypeList = FileUploadUtil.getSupportedFileTypes(UploadScene.UNDEFINED),
                        maxSelectableCount = maxCount,
                        singlePhotoSizeMax = 5 * 1024 * 1024.toLong(),
                        autoCompress = true
                    )
                }

                is ProjectEditEvent.RouteImageViewerPage -> {
                    // The viewer gets every description image and opens at the clicked index,
                    // which must match the same list order.
                    ImageViewerLauncher.openImages(
                        context = activity,
                        images = activity.viewModel.state.descriptionImages.value.map {
                            // Each entry keeps the remote URL and a File built from the local
                            // path; either may be null when that source is absent.
                            ImageViewerLauncher.ImageData(
                                url = it.media?.url,
                                file = it.localMedia?.filePath?.let { path -> java.io.File(path) },
                            )
                        },
                        initialPosition = value.clickIndex,
                    )
                }

                ProjectEditEvent.ResetEvent -> {
                    // With no publishSource this returns from emit without launching, and
                    // collection goes on with the next event.
                    val projectType= (activity.viewModel.state.publishSource.value ?: return)
                    // The current cards go in as a list copy, so the picker starts from the
                    // present selection, capped at 8.
                    activity.characterCardPickerLauncher.launch(
                        CharacterCardNavigator.CharacterCardPickerArgs(
                            scene = ProjectTypeMapper.mapProjectType(projectType),
                            selectedCharacterCard = activity.viewModel.state.characterCards.toList(),
                            selectableCountMax = 8
                        )
                    )
                }
            }
        }
    }

    class CharacterCardResultCallback(private val activity: ProjectEditActivity) : CharacterCardNavigator.CharacterCardPickerActivityBinding() {
        override fun onResult(result: CharacterCardNavigator.CharacterCardPickerResult?) {
            // A null result leaves the current cards untouched.
            if (result == null) return
            // Clearing before addAll replaces the selection instead of appending to it, so cards
            // deselected in the picker are removed and none are duplicated.
            activity.viewModel.state.characterCards.clear()
            activity.viewModel.state.characterCards.addAll(result.selectedCharacterCard)
        }
    }
}
