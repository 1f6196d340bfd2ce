/*
 * Hosts a user's VIP features page: it reads the route arguments, sets up four view models with
 * the user's uid, and renders a loadable screen with a top bar and a conditional upload bar.
 * Picking photos runs through a precheck, then an upload controller; a finished upload refreshes
 * the artwork list and, for a single artwork, opens the supplement-info screen. Results from the
 * artwork detail, supplement-info and tag-editor screens come back through private contract
 * classes that update the upload view model. EventBus events also refresh the list. Launchers and
 * the picker must be registered in onCreate before anything launches them.
 */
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
import androidx.lifecycle.lifecycleScope
import app.route.ArtworkNavigator as ArtworkRouter
import app.route.TagSelectorScene as EditMode
import app.image.Avatar
import app.ui.base.BaseActivity
import app.button2.AppBackButton as BackButton
import app.button2.AppButtonLarge as PrimaryButton
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.route.UserDetailRouter
import app.ui.divider.ListDivider as AppDivider
import app.event.CommonEvent as AppEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.dialog.AppLoadingDialog
import com.netease.huajia.home_follow.model.toBasicUser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import artwork.filter.tabs.ArtworkUploadPhotoPicker
import artwork.filter.tabs.UploadArtworkDialogBlock as UploadProgressDialog
import app.res.theme.ThemeResIds
import app.nav.ActivityNavigator as RouteArgsParser
import app.nav.BinderArgs as RouteInput
import app.category.ListPage as ArtworkSource
import app.theme.AppTheme
import app.text2.UserName
import app.collection.type.ListEntryType as UploadScene
import media.download.ImageTransformPollingBlock as UploadTaskDialog
import app.status2.PeriodStatus
import user_detail.ui.EvveTixViewModel as FeatureViewModel
import user_detail.ui.UserDetailVipFeaturesPage as VipFeaturesScreen
import user_detail.vm.UserDetailVipFeaturesViewModel as ArtworkViewModel
import user_detail.vm.UserProductsViewModel as TagViewModel
import user_detail.vm.UserArtworksViewModel as UploadViewModel
import app.layout.AppScaffold
import app.layout.AppLoadable

/**
 * Keeps three result launchers, assigned in onCreate, and lazily built helpers that hold a
 * reference back to this activity.
 */
class UserDetailVipFeaturesActivity : BaseActivity() {

    private lateinit var artworkDetailLauncher: ActivityResultLauncher<RouteInput>
    private lateinit var photoPickerLauncher: ActivityResultLauncher<ArtworkRouter.ArtworkArgsBase>
    private lateinit var supplementInfoLauncher: ActivityResultLauncher<ArtworkRouter.SupplementArtworkInfoArgs>
    /**
     * Lazy, so the intent is first parsed when onCreate reads uid; readRouteArgs uses !!, so an
     * intent without these arguments throws there.
     */
    private val routeArgs: UserDetailRouter.UserDetailVipFeaturesArgs by lazy { readRouteArgs(this) }
    private val artworkViewModel: ArtworkViewModel by viewModels()
    private val tagViewModel: TagViewModel by viewModels()
    private val uploadViewModel: UploadViewModel by viewModels()
    private val featureViewModel: FeatureViewModel by viewModels()
    /**
     * Built lazily, but it must be registered in onCreate before pickPhotoWithPreCheck can use it.
     */
    private val myArtworkUploadPhotoPicker: ArtworkUploadPhotoPicker by lazy { createMediaManager(this) }
    private val tagPickerContract: TagPickerContract by lazy { createTagPickerContract(this) }
    private val photoPickerContract: PhotoPickerResultContract by lazy { createPhotoPickerContract(this) }
    private val supplementInfoContract: SupplementInfoResultContract by lazy {
        createSupplementInfoContract(
            this
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber registers twice, so registration is guarded here;
        // onDestroy unregisters without a guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        myArtworkUploadPhotoPicker.register(this)
        // Each contract object is passed both as the contract and as its own result callback, so
        // its onActivityResult receives what the launched screen returns.
        artworkDetailLauncher = registerForActivityResult(tagPickerContract, tagPickerContract)
        photoPickerLauncher = registerForActivityResult(photoPickerContract, photoPickerContract)
        supplementInfoLauncher = registerForActivityResult(supplementInfoContract, supplementInfoContract)
        // The same uid from the route arguments feeds the tag, upload and feature view models, so
        // they all describe the same user.
        artworkViewModel.refresh()
        val uid = routeArgs.uid
        tagViewModel.setup(uid, null)
        uploadViewModel.initArtworkItems(this)
        uploadViewModel.userId = uid
        featureViewModel.init(uid)
        setContent {
            AppTheme {
                AppScaffold(
                    topBar = {
                        TopBar()
                    },
                    bottomBar = {
                        val vipStatus = artworkViewModel.userDetail?.vipStatus
                        val tab = artworkViewModel.pendingTab?.id?.let { tabId ->
                            UserDetailRouter.UserDetailTab.values().firstOrNull { it.id == tabId }
                        }
                        when (tab) {
                            // The bar is hidden when pendingTab is missing, or when its id matches
                            // no UserDetailTab. For example, an unknown id gives null from
                            // firstOrNull and returns early. It is also hidden on the PRODUCT and
                            // SCHEDULE tabs.
                            null, UserDetailRouter.UserDetailTab.PRODUCT, UserDetailRouter.UserDetailTab.SCHEDULE -> return@AppScaffold
                            UserDetailRouter.UserDetailTab.ARTWORK -> Unit
                        }
                        val isVip = when (vipStatus) {
                            // Only an ongoing period counts as VIP; an unloaded user detail (null
                            // status) is treated like NEVER or END.
                            PeriodStatus.ING -> true
                            PeriodStatus.NEVER, PeriodStatus.END -> false
                            null -> false
                        }
                        // The upload button is only shown on the owner's artwork tab during an active VIP period
                        if (!LoginManager.matchesAccount(uid = routeArgs.uid) || !isVip) {
                            return@AppScaffold
                        }
                        AppDivider()
                        Row(
                            modifier = Modifier
                                .background(MaterialTheme.colorScheme.background)
                                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // The button does not pick directly: pickPhotoWithPreCheck first runs
                            // the picker's precheck.
                            PrimaryButton(
                                text = stringResource(ThemeResIds.uploadArtwork),
                                modifier = Modifier.weight(1f),
                                onClick = { pickPhotoWithPreCheck() },
                            )
                        }
                    },
                ) {
                    // The page body appears only after loadUserDetail succeeds. Load state changes
                    // are written back into artworkViewModel, so a retry calls performLoad again
                    // with the same uid and initial tab.
                    AppLoadable(
                        state = artworkViewModel.loadState,
                        errorWithRetryText = artworkViewModel.errorMessage,
                        updateState = { artworkViewModel.loadState = it },
                        performLoad = { artworkViewModel.loadUserDetail(routeArgs.uid, routeArgs.initialTab) },
                    ) {
                        // All four view models are handed to the page, which shares their state
                        // with this activity's callbacks.
                        VipFeaturesScreen(artworkViewModel, tagViewModel, uploadViewModel, featureViewModel)
                    }
                }
                // These dialogs sit outside the scaffold and show or hide based on the
                // controller's and view model's state.
                AppLoadingDialog(artworkViewModel.loadingDialogState)
                UploadProgressDialog(artworkViewModel.controller)
                // The polling dialog gets null while the controller has no upload request.
                UploadTaskDialog(artworkViewModel.controller.uploadRequest?.imageTransformPollingState)
                // Keyed on Unit, so collection starts once for this composition. collectLatest
                // drops the handling of an earlier route if a newer one arrives before it
                // finishes.
                LaunchedEffect(Unit) {
                    uploadViewModel.routes.collectLatest { event ->
                        when (event) {
                            is UploadViewModel.Route.RouteArtworkDetail -> {
                                // The artwork ids and clicked index come from the route event.
                                // Whatever the detail screen returns is handled by
                                // TagPickerContract.
                                artworkDetailLauncher.launch(
                                    RouteInput(
                                        ArtworkRouter.ArtworkDetailArgs(
                                            event.artworkIds,
                                            event.clickedIndex,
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
        // Pairs with the registration in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    @Composable
    private fun TopBar() {
        // Captured so the back button's lambda finishes this activity.
        val activity = this
        val detail = artworkViewModel.userDetail
        // Null until the user detail loads, so the avatar and name are drawn empty at first.
        val currentUser = detail?.toBasicUser()

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BackButton(onClick = {
                activity.finish()
            })
            Avatar(
                url = currentUser?.avatar,
                size = 32.dp,
                spacePadding = PaddingValues(start = 4.dp, end = 8.dp),
                frameBackgroundUrl = currentUser?.avatarFrame,
            )
            UserName(
                modifier = Modifier.weight(1f, fill = false),
                user = detail?.toBasicUser(),
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                vipPadding = 2.dp,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: AppEvent) {
        // Event types 1 and 19 both trigger the same list refresh; all other types are ignored.
        when (event.type) {
            1 -> {
                uploadViewModel.refreshArtworkList(true, false)
            }

            19 -> {
                uploadViewModel.refreshArtworkList(true, false)
            }
        }
    }

    /**
     * Launched on lifecycleScope, so a pending precheck is cancelled when the activity is
     * destroyed. The precheck's allowed flag is reported to artworkViewModel.
     */
    private fun pickPhotoWithPreCheck(): Job {
        return lifecycleScope.launch {
            myArtworkUploadPhotoPicker.pickMediaWithPrecheck(supportFragmentManager) { allowed ->
                artworkViewModel.onPickPreCheckResult(allowed)
            }
        }
    }

    /**
     * Opens the supplement-info editor for one uploaded artwork, using its id, its file URL and
     * its image size as the media, in single-artwork tag-edit mode.
     */
    private fun openSupplementInfo(uploadedArtwork: Artwork) {
        // Returns without launching anything while the upload view model's hasMore is false.
        if (!uploadViewModel.hasMore.value) {
            return
        }
        supplementInfoLauncher.launch(
            ArtworkRouter.SupplementArtworkInfoArgs(
                uploadedArtwork.id,
                Media(
                    url = uploadedArtwork.fileUrl,
                    imageWidth = uploadedArtwork.imageWidth,
                    imageHeight = uploadedArtwork.imageHeight
                ),
                emptyList(),
                null,
                EditMode.SINGLE_ARTWORK_TAG_EDIT,
            )
        )
    }

    companion object {
        /**
         * Throws if ActivityNavigator finds no arguments in the intent.
         */
        private fun readRouteArgs(activity: UserDetailVipFeaturesActivity): UserDetailRouter.UserDetailVipFeaturesArgs {
            return RouteArgsParser.getArgs(activity.intent)!!
        }

        private fun createTagPickerContract(activity: UserDetailVipFeaturesActivity): TagPickerContract {
            return TagPickerContract(activity)
        }

        /**
         * The picker gets two callbacks. The first starts a new upload of the picked media through
         * the controller. The second, given a non-null result, hands the ordered files and the
         * watermark choice to the existing upload request; if there is no upload request, the safe
         * call skips it.
         */
        private fun createMediaManager(activity: UserDetailVipFeaturesActivity): ArtworkUploadPhotoPicker {
            return ArtworkUploadPhotoPicker(
                activity,
                { mediaManagements ->
                    activity.artworkViewModel.controller.startUpload(
                        activity,
                        mediaManagements,
                        UploadScene.NORMAL,
                        true,
                        onAllUploadSuccess = { artworks ->
                            activity.uploadViewModel.refreshArtworkList(true, false)
                            if (artworks.size == 1) {
                                // Both callbacks refresh the list after every successful upload.
                                // The supplement screen opens only for exactly one artwork, so an
                                // upload of three artworks just refreshes.
                                activity.openSupplementInfo(artworks[0])
                            }
                        },
                    )
                },
                { result ->
                    if (result != null) {
                        // startUploadDisallowConcurrency is called on the request that already
                        // exists, not on a new one, so this path depends on a prior startUpload.
                        activity.artworkViewModel.controller.uploadRequest?.startUploadDisallowConcurrency(
                            activity,
                            result.selectedOrderFiles,
                            result.isWatermarkSelected,
                        ) { artworks ->
                            activity.uploadViewModel.refreshArtworkList(true, false)
                            // Same single-artwork rule as the first callback.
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

    /**
     * Handles the artwork detail screen's result by reporting the artworks marked deleted there to
     * the upload view model.
     */
    private class TagPickerContract(
        private val activity: UserDetailVipFeaturesActivity
    ) : ArtworkRouter.ArtworkDetailActivityRoute() {

        override fun onActivityResult(result: ArtworkRouter.ArtworkDetailResult?) {
            // A null result (for example, no data returned) changes nothing.
            result ?: return
            // Keeps only the ids of deleted entries. For example, entries A deleted and B not
            // deleted give [A]; an empty change list gives an empty list, which is still passed
            // on.
            val removedIds = result.changedArtworkInfo.mapNotNull { tag ->
                if (!tag.isDeleted) {
                    return@mapNotNull null
                }
                tag.artworkId
            }
            activity.uploadViewModel.addSelectedIds(removedIds)
        }
    }

    /**
     * Refreshes the artwork list only when the supplement-info screen reports an update.
     */
    private class SupplementInfoResultContract(
        private val activity: UserDetailVipFeaturesActivity
    ) : ArtworkRouter.SupplementArtworkInfoActivityRoute() {
        /**
         * A null result and hasUpdated = false are treated alike: nothing is refreshed.
         */
        override fun onActivityResult(result: ArtworkRouter.SupplementArtworkInfoResult?) {
            if (result == null || !result.hasUpdated) {
                return
            }
            activity.uploadViewModel.refreshArtworkList(false, true)
        }
    }

    /**
     * Registered as photoPickerLauncher, yet it handles the tag editor's result. It refreshes the
     * list the same way as SupplementInfoResultContract.
     */
    private class PhotoPickerResultContract(
        private val activity: UserDetailVipFeaturesActivity
    ) : ArtworkRouter.ArtworkTagEditorActivityRoute() {
        /**
         * The refresh flags here are (false, true), not the (true, false) used after uploads and
         * events.
         */
        override fun onActivityResult(result: ArtworkRouter.ArtworkTagEditorResult?) {
            if (result == null || !result.hasUpdated) {
                return
            }
            activity.uploadViewModel.refreshArtworkList(false, true)
        }
    }
}
