package com.netease.huajia.user_detail.ui

import app.repository2.LoginManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import artwork.ArtworkRouter
import artwork.EditMode
import avatar.Avatar
import app.ui.base.BaseActivity
import button.BackButton
import button.PrimaryButton
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.UserDetailRouter
import divider.AppDivider
import event.AppEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.dialog.AppLoadingDialog
import com.netease.huajia.home_follow.model.toBasicUser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import artwork.filter.tabs.ArtworkUploadPhotoPicker
import artist.station.ui.UploadProgressDialog
import res.R
import router.RouteArgsParser
import router.RouteInput
import source.ArtworkSource
import app.theme.AppTheme
import title.CommonPageTitle
import title.TitleSize
import upload.UploadScene
import uploaddialog.UploadTaskDialog
import app.status2.PeriodStatus
import vipfeatures.FeatureViewModel
import vipfeatures.VipFeaturesScreen
import viewmodel.ArtworkViewModel
import viewmodel.TagViewModel
import viewmodel.UploadViewModel
import app.layout.AppScaffold
import widget.LoadStateLayout

class UserDetailVipFeaturesActivity : BaseActivity() {

    private lateinit var artworkDetailLauncher: ActivityResultLauncher<RouteInput>
    private lateinit var photoPickerLauncher: ActivityResultLauncher<ArtworkRouter.PhotoPickArgs>
    private lateinit var supplementInfoLauncher: ActivityResultLauncher<ArtworkRouter.SupplementInfoArgs>
    /**
     * Args are parsed from the intent on first use, so the intent must be set before anything
     * reads routeArgs.
     */
    private val routeArgs: UserDetailRouter.VipFeaturesArgs by lazy { readRouteArgs(this) }
    private val artworkViewModel: ArtworkViewModel by viewModels()
    private val tagViewModel: TagViewModel by viewModels()
    private val uploadViewModel: UploadViewModel by viewModels()
    private val featureViewModel: FeatureViewModel by viewModels()
    /**
     * Created lazily because the factory reads activity.ui and the view models, which are only
     * ready once the activity exists.
     */
    private val myArtworkUploadPhotoPicker: ArtworkUploadPhotoPicker by lazy { createMediaManager(this) }
    private val tagPickerContract: TagPickerContract by lazy { createTagPickerContract(this) }
    private val photoPickerContract: PhotoPickerResultContract by lazy { createPhotoPickerContract(this) }
    private val supplementInfoContract: SupplementInfoResultContract by lazy {
        createSupplementInfoContract(
            this
        )
    }

    override fun onReload() {
        super.onReload()
        artworkViewModel.reload(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check stops a second register call for the same subscriber, which
        // EventBus rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The picker is registered with the activity during onCreate, before any click on the
        // upload button can call pickWithPreCheck.
        myArtworkUploadPhotoPicker.register(this)
        // The same contract object is both the launch contract and the result callback, so its
        // onActivityResult handles what the artwork detail page returns; all three launchers must
        // be registered here in onCreate, before the activity is started.
        artworkDetailLauncher = registerForActivityResult(tagPickerContract, tagPickerContract)
        photoPickerLauncher = registerForActivityResult(photoPickerContract, photoPickerContract)
        supplementInfoLauncher = registerForActivityResult(supplementInfoContract, supplementInfoContract)
        artworkViewModel.start()
        val uid = routeArgs.uid
        tagViewModel.load(uid, null)
        uploadViewModel.bindUi(ui)
        uploadViewModel.setUid(uid)
        featureViewModel.load(uid)
        setContent {
            AppTheme {
                AppScaffold(
                    topBar = {
                        TopBar()
                    },
                    bottomBar = {
                        val vipStatus = artworkViewModel.userDetail?.vipStatus
                        val tab = artworkViewModel.currentTab?.id?.let { tabId ->
                            UserDetailRouter.Tab.values().firstOrNull { it.id == tabId }
                        }
                        when (tab) {
                            // Returning here ends the bottom bar lambda with nothing emitted, so
                            // the product and schedule tabs, and a tab id that matches no Tab
                            // value, show no upload bar at all.
                            null, UserDetailRouter.Tab.PRODUCT, UserDetailRouter.Tab.SCHEDULE -> return@AppScaffold
                            UserDetailRouter.Tab.ARTWORK -> Unit
                        }
                        val isVip = when (vipStatus) {
                            PeriodStatus.ING -> true
                            PeriodStatus.NEVER, PeriodStatus.END -> false
                            // A missing VIP status, such as before the user detail has loaded,
                            // counts as not VIP, so the upload button stays hidden until the
                            // status is known.
                            null -> false
                        }
                        // The upload button is only shown on the owner's artwork tab during an active VIP period
                        if (!LoginManager.isSelf(uid = routeArgs.uid) || !isVip) {
                            return@AppScaffold
                        }
                        AppDivider()
                        Row(
                            modifier = Modifier
                                .background(MaterialTheme.colorScheme.n())
                                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            PrimaryButton(
                                text = stringResource(R.string.upload_artwork),
                                modifier = Modifier.weight(1f),
                                onClick = { pickPhotoWithPreCheck() },
                            )
                        }
                    },
                ) {
                    LoadStateLayout(
                        loadState = artworkViewModel.loadState,
                        errorMessage = artworkViewModel.loadErrorMessage,
                        onLoadStateChange = { artworkViewModel.updateLoadState(it) },
                        onRefresh = { artworkViewModel.load(routeArgs.uid, routeArgs.tab) },
                    ) {
                        VipFeaturesScreen(artworkViewModel, tagViewModel, uploadViewModel, featureViewModel)
                    }
                }
                AppLoadingDialog(artworkViewModel.loadingDialogState)
                UploadProgressDialog(artworkViewModel.uploadManager)
                UploadTaskDialog(artworkViewModel.uploadManager.currentTask?.state)
                // Keyed on Unit, this collector starts once with the composition and is not
                // restarted on recomposition; collectLatest cancels handling of an older event
                // when a newer one arrives.
                LaunchedEffect(Unit) {
                    uploadViewModel.events.collectLatest { event ->
                        when (event) {
                            is UploadViewModel.Event.OpenArtworkDetail -> {
                                artworkDetailLauncher.launch(
                                    RouteInput(
                                        ArtworkRouter.ArtworkDetailArgs(
                                            event.artworks,
                                            event.position,
                                            ArtworkSource.USER_HOME_PAGE_ARTWORK_TAB,
                                            true,
                                        )
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the register call in onCreate, so no event is delivered to
        // a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    @Composable
    private fun TopBar() {
        // This keeps a reference to the activity so the back button can call finish from inside
        // the composable lambdas.
        val activity = this
        val detail = artworkViewModel.userDetail
        val currentUser = detail?.toBasicUser()

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BackButton {
                activity.finish()
            }
            Avatar(
                avatarUrl = currentUser?.avatar,
                size = 32.dp,
                contentPadding = PaddingValues(start = 4.dp, end = 8.dp),
                frameUrl = currentUser?.avatarFrame,
                enableClick = true,
            )
            CommonPageTitle(
                modifier = Modifier.weight(1f, fill = false),
                user = detail?.toBasicUser(),
                textSize = TitleSize.SMALL,
                color = MaterialTheme.colorScheme.i(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                badgeSpacing = 2.dp,
                textStyle = MaterialTheme.typography.b(),
            )
        }
    }

    /**
     * Events are handled on the main thread because the handler refreshes view model state that
     * the Compose UI reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: AppEvent) {
        // Event types 1 and 19 both trigger the same refresh; any other type is ignored.
        when (event.type) {
            1 -> {
                uploadViewModel.refresh(true, false)
            }

            19 -> {
                uploadViewModel.refresh(true, false)
            }
        }
    }

    private fun pickPhotoWithPreCheck(): Job {
        // The pre-check runs in uiScope, and its allowed result is passed to the artwork view
        // model.
        return uiScope.launch {
            myArtworkUploadPhotoPicker.pickWithPreCheck(supportFragmentManager) { allowed ->
                artworkViewModel.onPickPreCheckResult(allowed)
            }
        }
    }

    /**
     * Runs only when the upload view model says supplementary info is needed; otherwise the
     * uploaded artwork is left as it is.
     */
    private fun openSupplementInfo(uploadedArtwork: Artwork) {
        if (!uploadViewModel.needSupplementInfo.value) {
            return
        }
        supplementInfoLauncher.launch(
            ArtworkRouter.SupplementInfoArgs(
                uploadedArtwork.id,
                Media(
                    id = uploadedArtwork.url,
                    arkWidth = uploadedArtwork.width,
                    arkHeight = uploadedArtwork.height
                ),
                emptyList(),
                null,
                EditMode.SINGLE_ARTWORK_TAG_EDIT,
            )
        )
    }

    companion object {
        private fun readRouteArgs(activity: UserDetailVipFeaturesActivity): UserDetailRouter.VipFeaturesArgs {
            return RouteArgsParser.getArgs(activity.intent)
        }

        private fun createTagPickerContract(activity: UserDetailVipFeaturesActivity): TagPickerContract {
            return TagPickerContract(activity)
        }

        private fun createMediaManager(activity: UserDetailVipFeaturesActivity): ArtworkUploadPhotoPicker {
            return ArtworkUploadPhotoPicker(
                activity.ui,
                { mediaManagements ->
                    activity.artworkViewModel.uploadManager.upload(
                        activity.ui,
                        mediaManagements,
                        UploadScene.NORMAL,
                        true,
                        onUploaded = { artworks ->
                            activity.uploadViewModel.refresh(true, false)
                            if (artworks.size == 1) {
                                activity.openSupplementInfo(artworks[0])
                            }
                        },
                    )
                },
                { result ->
                    if (result != null) {
                        // A replaced media result is applied only while an upload task is in
                        // progress; with no current task, the result is dropped.
                        activity.artworkViewModel.uploadManager.currentTask?.replaceMedia(
                            activity.ui,
                            result.index,
                            result.media,
                        ) { artworks ->
                            activity.uploadViewModel.refresh(true, false)
                            // As with a fresh upload, only a single resulting artwork leads on to
                            // the supplementary info page.
                            if (artworks.size == 1) {
                                activity.openSupplementInfo(artworks[0])
                            }
                        }
                    }
                },
            )
        }

        private fun createSupplementInfoContract(activity: UserDetailVipFeaturesActivity): SupplementInfoResultContract {
            return SupplementInfoResultContract(activity)
        }

        private fun createPhotoPickerContract(activity: UserDetailVipFeaturesActivity): PhotoPickerResultContract {
            return PhotoPickerResultContract(activity)
        }
    }

    private class TagPickerContract(
        private val activity: UserDetailVipFeaturesActivity
    ) : ArtworkRouter.ArtworkDetailContract() {

        override fun onActivityResult(result: ArtworkRouter.ArtworkDetailResult?) {
            // A null result, for example when the detail page closes without returning data,
            // changes nothing.
            result ?: return
            // Only the artwork ids of items flagged as removed are kept, so the list drops exactly
            // the artworks deleted on the detail page.
            val removedIds = result.items.mapNotNull { tag ->
                if (!tag.removed) {
                    return@mapNotNull null
                }
                tag.artworkId
            }
            activity.uploadViewModel.removeArtworks(removedIds)
        }
    }

    private class SupplementInfoResultContract(
        private val activity: UserDetailVipFeaturesActivity
    ) : ArtworkRouter.SupplementInfoContract() {
        override fun onActivityResult(result: ArtworkRouter.SupplementInfoResult?) {
            // A failed or missing result leaves the list as it is; only a successful save triggers
            // a refresh.
            if (result == null || !result.success) {
                return
            }
            activity.uploadViewModel.refresh(false, true)
        }
    }

    private class PhotoPickerResultContract(
        private val activity: UserDetailVipFeaturesActivity
    ) : ArtworkRouter.PhotoPickContract() {
        override fun onActivityResult(result: ArtworkRouter.PhotoPickResult?) {
            // Same rule as for supplementary info: only a successful pick result refreshes the
            // upload list.
            if (result == null || !result.success) {
                return
            }
            activity.uploadViewModel.refresh(false, true)
        }
    }
}
