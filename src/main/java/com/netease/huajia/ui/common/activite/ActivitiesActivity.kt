/*
 * Hosts a contest activity page. It loads the activity detail through ActivitiesViewModel, shows a
 * header cover and three tabbed fragments, and lets the user share the page or upload works to the
 * activity. onCreate inflates the binding and registers the media picker and sold-artwork
 * launchers. It then wires the views, gives the view model the activity id and an upload request,
 * and only then starts observing the load. Both pickers hand their selection to viewModel.api, and
 * a CommonEvent(19) is posted on EventBus once all uploads succeed. The selected tab index is kept
 * in currentPage so it survives each rebuild of the pager.
 */
package com.netease.huajia.ui.common.activite

import org.greenrobot.eventbus.EventBus
import home.ui.PageSwitcherAdapter
import android.content.Context
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import ui.activityawards.ActivityAwardsFragment
import app.ui.base.BaseActivity
import ui.util.setOnDebouncedClick as setOnSingleClickListener
import com.netease.huajia.share.ShareUtil
import app.repository2.ConfigRepository
import constants.ShareConstants
import app.ui.binding.TabbedPageBinding
import detail.ActivityDetailFragment
import app.share.ConfirmDialog
import app.share.ContentConfirmDialog
import app.share.ShareOptionDialog
import app.share.TextConfirmDialog
import app.collection.type.ListEntryType
import app.event.CommonEvent
import app.imageloader.ImageLoader
import app.image2.LoadingScene
import app.image2.ImageUrlBuilder
import app.media.picker.AppMediaPicker
import composable.dialog.PhotoPickingMethodSelectorDialog
import resource.ResourceStatus
import resources.Strings
import app.nav.ActivityNavigator
import app.route.ActivitiesNavigator
import app.route.ArtworkNavigator
import app.route.AuthRouter
import app.config2.ConfigStorage
import app.theme.AppTheme
import artwork.filter.tabs.UploadArtworkDialogBlock as UploadArtworkDialog
import activities.ActivitiesViewModel
import app.watermark.PickImageWatermarkSettings
import ui.activityworks.ActivityWorksFragment

class ActivitiesActivity : BaseActivity() {
    private val viewModel: ActivitiesViewModel by viewModels()

    /**
     * Read lazily from the intent on first use in onCreate; the !! throws when the intent carries
     * no ActivityLaunchArgs, so the screen cannot open without a campaign id.
     */
    private val launchArgs by lazy {
        ActivityNavigator.getArgs<ActivitiesNavigator.ActivityLaunchArgs>(intent)!!
    }
    /**
     * Assigned only inside the detail observer; PageChangeListener reads it, which is safe because
     * the listener is attached right after the adapter is set.
     */
    private lateinit var mAdapter: PageSwitcherAdapter

    private lateinit var viewBinding: TabbedPageBinding
    /**
     * Index of the last selected tab; every detail emission builds a fresh adapter and moves the
     * pager back to this index.
     */
    private var currentPage: Int = 0
    /**
     * A single lazy instance lets the observer remove and re-add the same listener, so repeated
     * emissions never stack duplicates.
     */
    private val pageChangeListener by lazy { PageChangeListener(this) }

    /**
     * The callback receives the picked images and starts an ACTIVITY upload tagged with
     * viewModel.activityId, also storing the watermark choice; registerLaunchers must run in
     * onCreate before any launch.
     */
    private val mediaPicker by lazy {
        AppMediaPicker(this, { mediaManagements ->
            viewModel.api.startUpload(
                context = self(),
                images = mediaManagements,
                uploadArtworkType = ListEntryType.ACTIVITY,
                updateWatermarkPreference = true,
                huaJiaActivityCode = viewModel.activityId,
                onAllUploadSuccess = {
                    EventBus.getDefault().post(CommonEvent(19))
                },
            )
        })
    }
    /**
     * Assigned in onCreate from registerForActivityResult; a launch before that would throw
     * because the property is still uninitialized.
     */
    private lateinit var soldArtworkPicker: ActivityResultLauncher<ArtworkNavigator.OrderFileSelectorArgs>

    // Serves both as the contract and as the result callback of the sold artwork picker
    private val soldArtworkPickerContract by lazy {
        object : ArtworkNavigator.OrderFileSelectorActivityRoute() {
            override fun onActivityResult(result: ArtworkNavigator.OrderFileSelectorResult?) {
                if (result != null) {
                    // A null result, such as a cancelled picker, does nothing; the safe call also
                    // skips the upload while uploadRequest is null.
                    viewModel.api.uploadRequest?.startUploadDisallowConcurrency(
                        context = self(),
                        artworks = result.selectedOrderFiles,
                        isWatermarkSelected = result.isWatermarkSelected,
                        onAllUploadSuccess = {
                            EventBus.getDefault().post(CommonEvent(19))
                        }
                    )
                }
            }
        }
    }

    /**
     * LOADING shows a blocking loader, SUCCESS hides it, and ERROR hides it and toasts the server
     * message.
     */
    private fun observeLoadState() {
        viewModel.loadActivityDetail().observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> showLoadingBlocked()
                ResourceStatus.SUCCESS -> dismissLoading()
                ResourceStatus.ERROR -> {
                    dismissLoading()
                    showToastOrEmpty(resource.message)
                }
            }
        }
    }

    // Picks the short cover on screens wide enough for it, otherwise the long cover
    private fun computeAspectImage(context: Context, shortImageUrl: String?, longImageUrl: String?): Pair<String?, Float> {
        // Example: on a 1080x2340 portrait screen, 1080/2.34375 = 460.8 and 2340/3 = 780, so the
        // long cover is used at 2.34375; on a 2400x1080 screen, 1024 > 360, so the short cover is
        // used at 5.0.
        val defaultRatio = 2.34375f
        if (!shortImageUrl.isNullOrEmpty()) {
            if (context.resources.displayMetrics.widthPixels / 2.34375f
                > context.resources.displayMetrics.heightPixels / 3
            ) {
                return shortImageUrl to 5.0f
            }
            // A short URL alone is not enough; a narrow screen still falls back to the long cover.
            return longImageUrl to defaultRatio
        }
        return longImageUrl to defaultRatio
    }

    private fun initView() {
        // Runs on every emission and rebuilds the header, title, action button and the whole pager
        // each time.
        viewModel.detailLiveData.observe(this) { detail ->
            val (imagePath, ratio) = computeAspectImage(self(), detail.topImage1500x300, detail.topImage)
            val imageUrl = ImageUrlBuilder.buildSizedUrl(
                imagePath.orEmpty(),
                null, null, ratio, ratio, ratio,
                1440,
                LoadingScene.ACTIVITIES, null
            )
            ImageLoader.display(imageUrl, viewBinding.headerBinding.image)
            viewBinding.toolbarBinding.titleText.text = detail.name
            // The upload button is shown only when the activity asks for uploads.
            viewBinding.actionButton.isVisible = detail.needUpload
            viewBinding.actionButton.setText(viewModel.detailLiveData.value?.uploadBtnTitle ?: "")
            // The three pages are fixed; each title falls back to a local string when titles is
            // null or has no entry at that index.
            mAdapter = PageSwitcherAdapter(this, supportFragmentManager).apply {
                addPage(
                    name = detail.titles?.getOrNull(0) ?: getString(Strings.activity_tab_detail),
                    clazz = ActivityDetailFragment::class.java,
                )
                addPage(
                    name = detail.titles?.getOrNull(1) ?: getString(Strings.activity_tab_works),
                    clazz = ActivityWorksFragment::class.java,
                )
                addPage(
                    name = detail.titles?.getOrNull(2) ?: getString(Strings.activity_tab_awards),
                    clazz = ActivityAwardsFragment::class.java,
                )
            }
            viewBinding.viewPager.adapter = mAdapter
            viewBinding.viewPager.offscreenPageLimit = 3
            // Removing first keeps exactly one listener attached across rebuilds.
            viewBinding.viewPager.removeOnPageChangeListener(pageChangeListener)
            viewBinding.viewPager.addOnPageChangeListener(pageChangeListener)
            viewBinding.tabLayout.setupWithViewPager(viewBinding.viewPager)
            // The new adapter starts at page 0, so the saved tab is restored here.
            viewBinding.viewPager.currentItem = currentPage
        }
        viewBinding.toolbarBinding.leftLayout.setOnSingleClickListener { onBackPressed() }
        viewBinding.toolbarBinding.rightLayout.setOnSingleClickListener {
            ShareOptionDialog.ShareLauncher.show(
                fragmentManager = supportFragmentManager,
                optionCallback = ShareOptionListener(this),
                canShare = true,
            )
        }
        // The checks run in a fixed order: detail loaded, state equal to 1, artist authenticated,
        // count under the limit. The first check that fails gives feedback and stops the click.
        viewBinding.actionButton.setOnClick {
            val detail = viewModel.detailLiveData.value ?: return@setOnClick
            if (detail.state != 1) {
                showToastOrEmpty(getString(Strings.activity_not_in_progress))
                return@setOnClick
            }
            // Of the two button callbacks, one is empty and the other starts artist
            // authentication.
            if (!detail.isArtistAuthed) {
                ConfirmDialog(
                    this,
                    null,
                    getString(Strings.artist_auth_required),
                    "去认证",
                    "取消",
                    {},
                    {
                        AuthRouter.startAuth(this, AuthRouter.AuthType.ARTIST_AUTH)
                    },
                ).show()
                return@setOnClick
            }
            val maxCount = detail.workNumLimit
            // A null workNum counts as zero. Example: with a limit of 5 and 3 works already
            // uploaded, both pickers allow 2 more; at 5 the limit dialog shows instead.
            val currentCount = detail.workNum ?: 0
            if (currentCount >= maxCount) {
                TextConfirmDialog(
                    this,
                    getString(Strings.activity_upload_limit_reached, maxCount),
                ).show()
                return@setOnClick
            }
            // Kept as a lambda so it can run directly or serve as the confirm callback of the
            // rules dialog.
            val showPicker: () -> Unit = {
                PhotoPickingMethodSelectorDialog(
                    onCameraClicked = { mediaPicker.launchCamera() },
                    onAlbumClicked = {
                        mediaPicker.launchPhotoPicker(
                            maxSelectableCount = maxCount - currentCount,
                            singlePhotoSizeMax = ConfigRepository.appConfig.config.artwork.maxSize,
                            showWatermarkCheckbox = true,
                            initialSelectedWatermark = PickImageWatermarkSettings.uploadWorkPickImageWatermark,
                        )
                    },
                    onSoldArtworkClicked = {
                        soldArtworkPicker.launch(
                            ArtworkNavigator.OrderFileSelectorArgs(
                                maxSelectCount = maxCount - currentCount,
                                showTabs = listOf(ArtworkNavigator.ArtworkTradeType.ARTWORK_SOLD),
                                showWatermarkCheckBox = true,
                                isWatermarkSelected = PickImageWatermarkSettings.uploadWorkPickImageWatermark,
                            )
                        )
                    },
                ).show(supportFragmentManager, null)
            }
            // The upload rules are shown only before the first upload
            if (!ConfigStorage.GuideStorage.contestActivityUploadRulesDialogShown) {
                // The flag is set before the dialog appears, so the rules count as shown even if
                // the user closes the dialog without confirming.
                ConfigStorage.GuideStorage.contestActivityUploadRulesDialogShown = true
                ContentConfirmDialog(
                    this,
                    detail.uploadBtnTips,
                    showPicker
                ).show()
            } else {
                showPicker()
            }
        }
        // Hosts the Compose upload dialog bound to the same viewModel.api that the pickers upload
        // through.
        viewBinding.composeView.setContent {
            AppTheme {
                UploadArtworkDialog(viewModel.api)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = TabbedPageBinding.inflate(
            layoutInflater
        )
        setContentView(viewBinding.root)
        // Result launchers have to be registered before the activity reaches STARTED, which is why
        // both registrations happen here.
        mediaPicker.registerLaunchers(this)
        // The same object serves as the contract and as the result callback.
        soldArtworkPicker = registerForActivityResult(soldArtworkPickerContract, soldArtworkPickerContract)
        // This only attaches observers and click handlers; the detail observer acts when
        // detailLiveData emits.
        initView()
        val activityId = launchArgs.campaignId
        viewModel.activityId = activityId
        // Creates the upload request that the sold-artwork callback later reaches through
        // uploadRequest.
        viewModel.api.createUploadRequest(ListEntryType.ACTIVITY, activityId)
        // Called last so loadActivityDetail runs after activityId has been assigned.
        observeLoadState()
    }

    private class PageChangeListener(private val activity: ActivitiesActivity) : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Saves the position so a rebuild can restore it, then lets the adapter react to the
            // selection.
            activity.currentPage = position
            activity.mAdapter.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    private class ShareOptionListener(private val activity: ActivitiesActivity) : ShareOptionDialog.ShareLauncher.OptionCallback {
        override fun onOptionSelected(option: ShareOptionDialog.ShareLauncher.OptionType) {
            // Each option reads detailLiveData when tapped, and any option other than these three
            // does nothing.
            if (option == ShareOptionDialog.ShareLauncher.OptionType.WECHAT) {
                val url = activity.viewModel.detailLiveData.value?.shareUrl
                ShareUtil.shareWebPageWithResImage(
                    activity = activity.self(),
                    title = activity.viewModel.detailLiveData.value?.name.toString(),
                    thumbResId = ShareConstants.SHARE_SOURCE,
                    description = activity.viewModel.detailLiveData.value?.shareUrl.toString(),
                    shareUrl = url
                )
            } else if (option == ShareOptionDialog.ShareLauncher.OptionType.SINA) {
                // The post joins a fixed hashtag, the activity name, a fixed slogan and the share
                // URL into one text.
                ShareUtil.shareTextAndResImage(
                    activity = activity.self(),
                    text = "#示例平台活动#" + activity.viewModel.detailLiveData.value?.name + "火热进行中，快来围观！" + activity.viewModel.detailLiveData.value?.shareUrl,
                    imageResId = ShareConstants.SHARE_SOURCE,
                )
            } else if (option == ShareOptionDialog.ShareLauncher.OptionType.LINK) {
                // The toast is shown first; the URL is then copied to the clipboard, falling back
                // to empty text before the detail loads.
                activity.showToastOrEmpty(activity.getString(Strings.link_copied))
                ShareUtil.copyToClipboard(
                    activity = activity,
                    text = activity.viewModel.detailLiveData.value?.shareUrl ?: ""
                )
            }
        }

    }

    companion object
}
