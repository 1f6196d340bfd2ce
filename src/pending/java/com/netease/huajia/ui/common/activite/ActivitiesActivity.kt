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
import click.setOnSingleClickListener
import com.netease.huajia.share.ShareUtil
import config.AppConfig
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
import imagesize.ImageHeightStrategy
import imageurl.ImageScene
import app.image2.ImageUrlBuilder
import app.media.picker.AppMediaPicker
import composable.dialog.PhotoPickingMethodSelectorDialog
import resource.ResourceStatus
import resources.Strings
import route.RouteArgsParser
import router.ActivityRouter
import app.route.ArtworkNavigator
import app.route.AuthRouter
import app.config2.ConfigStorage
import app.theme.AppTheme
import artwork.filter.tabs.UploadArtworkDialog
import activities.ActivitiesViewModel
import app.watermark.PickImageWatermarkSettings
import ui.activityworks.ActivityWorksFragment

class ActivitiesActivity : BaseActivity() {
    private val viewModel: ActivitiesViewModel by viewModels()

    private val launchArgs by lazy {
        // The activity must be started with ActivityLaunchArgs. Missing or other arguments throw
        // here the first time they are read.
        RouteArgsParser.parse(intent)!! as ActivityRouter.ActivityLaunchArgs
    }
    private lateinit var mAdapter: PageSwitcherAdapter

    private lateinit var viewBinding: TabbedPageBinding
    private var currentPage: Int = 0

    private val mediaPicker by lazy {
        // After each upload finishes, an event is posted so that other screens can react to it.
        AppMediaPicker(this, { mediaManagements ->
            viewModel.api.startUpload(
                activity = self(),
                incoming = mediaManagements,
                listEntryType = ListEntryType.ACTIVITY,
                isOriginalAvailable = true,
                sourceId = viewModel.activityId,
                postTask = {
                    EventBus.c().l(CommonEvent(19))
                },
            )
        })
    }
    private lateinit var soldArtworkPicker: ActivityResultLauncher<ArtworkNavigator.OrderFileSelectorArgs>

    // Serves both as the contract and as the result callback of the sold artwork picker
    private val soldArtworkPickerContract by lazy {
        object : ArtworkNavigator.OrderFileSelectorActivityRoute() {
            override fun onActivityResult(result: ArtworkNavigator.OrderFileSelectorResult?) {
                // When the result is null, nothing is uploaded. No upload starts either when the
                // view model has no upload request.
                if (result != null) {
                    viewModel.api.uploadRequest?.startUpload(
                        activity = self(),
                        orderFiles = result.selectedOrderFiles,
                        isOriginalAvailable = result.isWatermarkSelected,
                        postTask = {
                            EventBus.c().l(CommonEvent(19))
                        }
                    )
                }
            }
        }
    }

    private fun observeLoadState() {
        viewModel.loadState.observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> hideLoading()
                ResourceStatus.ERROR -> {
                    hideLoading()
                    showToast(resource.message)
                }
            }
        }
    }

    // Picks the short cover on screens wide enough for it, otherwise the long cover
    private fun computeAspectImage(context: Context, shortImageUrl: String?, longImageUrl: String?): Pair<String?, Float> {
        val defaultRatio = 2.34375f
        if (!shortImageUrl.isNullOrEmpty()) {
            // The short cover is used only when width / 2.34375 is more than a third of the
            // height. On a 1080×2340 screen, 460.8 is not more than 780, so the long cover is
            // used. On a 1600×1200 screen, 682.7 is more than 400, so the short cover is used.
            if (context.resources.displayMetrics.widthPixels / 2.34375f
                > context.resources.displayMetrics.heightPixels / 3
            ) {
                // The short cover is drawn at a fixed 5:1 ratio, not the default ratio.
                return shortImageUrl to 5.0f
            }
            return longImageUrl to defaultRatio
        }
        return longImageUrl to defaultRatio
    }

    private fun initView() {
        viewModel.detailLiveData.observe(this) { detail ->
            val (imagePath, ratio) = computeAspectImage(self(), detail.shortCoverUrl, detail.longCoverUrl)
            // The image is requested 1440 pixels wide. The same ratio is given for all three
            // height bounds, so the height is fixed by the chosen cover.
            val imageUrl = ImageUrlBuilder.build(
                imagePath,
                1440,
                ImageHeightStrategy.create(null, null, 1440, ratio, ratio, ratio),
                ImageScene.ACTIVITIES
            )
            ImageLoader.display(imageUrl, viewBinding.headerBinding.topImage)
            viewBinding.toolbarBinding.title.text = detail.name
            viewBinding.actionButton.isVisible = detail.canSubmit
            viewBinding.actionButton.text = viewModel.detailLiveData.value?.buttonText ?: ""
            mAdapter = PageSwitcherAdapter(this, supportFragmentManager).apply {
                addPage(
                    title = detail.tabTitles?.getOrNull(0) ?: getString(Strings.activity_tab_detail),
                    fragmentClass = ActivityDetailFragment::class.java,
                )
                addPage(
                    title = detail.tabTitles?.getOrNull(1) ?: getString(Strings.activity_tab_works),
                    fragmentClass = ActivityWorksFragment::class.java,
                )
                addPage(
                    title = detail.tabTitles?.getOrNull(2) ?: getString(Strings.activity_tab_awards),
                    fragmentClass = ActivityAwardsFragment::class.java,
                )
            }
            viewBinding.viewPager.adapter = mAdapter
            // There are three pages, so a limit of 3 keeps every page alive while the user
            // switches between them.
            viewBinding.viewPager.offscreenPageLimit = 3
            viewBinding.viewPager.addOnPageChangeListener(PageChangeListener(this))
            viewBinding.tabLayout.setupWithViewPager(viewBinding.viewPager)
            // The observer rebuilds the adapter each time the detail is emitted. Restoring the
            // saved page keeps the user on the same tab instead of going back to the first one.
            viewBinding.viewPager.currentItem = currentPage
        }
        viewBinding.toolbarBinding.back.setOnSingleClickListener { onBackPressed() }
        viewBinding.toolbarBinding.more.setOnSingleClickListener {
            ShareOptionDialog.ShareLauncher.show(
                manager = supportFragmentManager,
                callback = ShareOptionListener(this),
                showLink = true,
            )
        }
        viewBinding.actionButton.setOnClick {
            // Clicks do nothing until the detail has loaded.
            val detail = viewModel.detailLiveData.value ?: return@setOnClick
            // Only status 1 lets the upload go on. Any other status shows the not-in-progress
            // toast.
            if (detail.status != 1) {
                showToastOrEmpty(getString(Strings.activity_not_in_progress))
                return@setOnClick
            }
            // Users who are not verified artists are stopped here. They get a prompt that can open
            // the artist verification flow.
            if (!detail.isArtistVerified) {
                ConfirmDialog(
                    this,
                    null,
                    getString(Strings.artist_auth_required),
                    "去认证",
                    "取消",
                    {},
                    {
                        AuthRouter.open(this, AuthRouter.AuthType.ARTIST_AUTH)
                    },
                ).show()
                return@setOnClick
            }
            val maxCount = detail.maxUploadCount
            // A missing uploaded count is treated as zero uploads.
            val currentCount = detail.uploadedCount ?: 0
            // After this check, maxCount - currentCount is at least 1. Both pickers use that value
            // as their selection limit. For example, with a maximum of 5 and 3 already uploaded,
            // at most 2 can be picked.
            if (currentCount >= maxCount) {
                TextConfirmDialog(
                    this,
                    getString(Strings.activity_upload_limit_reached, maxCount),
                ).show()
                return@setOnClick
            }
            val showPicker: () -> Unit = {
                PhotoPickingMethodSelectorDialog(
                    onCameraClicked = { mediaPicker.launchCamera() },
                    onAlbumClicked = {
                        mediaPicker.launchPhotoPicker(
                            maxSelected = maxCount - currentCount,
                            maxFileSize = AppConfig.config.upload.artwork.maxFileSize,
                            noRestrictionInFavorite = true,
                            noRestrictionInAlbum = true,
                            showWatermarkOption = PickImageWatermarkSettings.uploadWorkPickImageWatermark2,
                        )
                    },
                    onSoldArtworkClicked = {
                        soldArtworkPicker.launch(
                            ArtworkNavigator.OrderFileSelectorArgs(
                                maxSelection = maxCount - currentCount,
                                acceptableTradeTypes = listOf(ArtworkNavigator.ArtworkTradeType.ARTWORK_SOLD),
                                possibleToSelectSource = true,
                                showWatermarkOption = PickImageWatermarkSettings.uploadWorkPickImageWatermark2,
                                shouldShowChecklistConfirmationDialogIfNeeded = true,
                            )
                        )
                    },
                ).show(supportFragmentManager)
            }
            // The upload rules are shown only before the first upload
            if (!ConfigStorage.ContestActivity.contestActivityUploadRulesDialogShown) {
                // The flag is set before the dialog is shown. Closing the rules dialog without
                // going on still counts as having seen it.
                ConfigStorage.ContestActivity.contestActivityUploadRulesDialogShown = true
                // The picker opens only through this dialog's confirm callback.
                ContentConfirmDialog(
                    this,
                    detail.uploadRules,
                    showPicker
                ).show()
            } else {
                showPicker()
            }
        }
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
        // The picker's result hook is wired up here in onCreate, before initView adds the click
        // handlers that can launch it.
        mediaPicker.onPickResult(this)
        // This must be registered in onCreate, before the activity reaches STARTED. The one
        // contract object is both the launch contract and the result callback.
        soldArtworkPicker = registerForActivityResult(soldArtworkPickerContract, soldArtworkPickerContract)
        initView()
        val activityId = launchArgs.activityId
        // The upload source is set to the same activity id as the one whose detail is loaded. This
        // keeps uploads from this screen tied to this activity.
        viewModel.loadActivityDetail(activityId)
        viewModel.api.setUploadSource(ListEntryType.ACTIVITY, activityId)
        observeLoadState()
    }

    private class PageChangeListener(private val activity: ActivitiesActivity) : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // The position is remembered so that a later rebuild of the adapter can bring this tab
            // back.
            activity.currentPage = position
            activity.mAdapter.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    private class ShareOptionListener(private val activity: ActivitiesActivity) : ShareOptionDialog.ShareLauncher.OptionCallback {
        override fun onOptionSelected(option: ShareOptionDialog.ShareLauncher.OptionType) {
            if (option == ShareOptionDialog.ShareLauncher.OptionType.WECHAT) {
                // Every share option reads the latest detail value, so sharing before the detail
                // loads sends null-derived values.
                val url = activity.viewModel.detailLiveData.value?.shareUrl
                ShareUtil.shareWebPageWithResImage(
                    activity = activity.self(),
                    title = activity.viewModel.detailLiveData.value?.name.toString(),
                    scene = ShareConstants.SHARE_SOURCE,
                    desc = activity.viewModel.detailLiveData.value?.shareUrl.toString(),
                    shareURL = url
                )
            } else if (option == ShareOptionDialog.ShareLauncher.OptionType.SINA) {
                ShareUtil.shareTextAndResImage(
                    activity = activity.self(),
                    shareText = "#示例平台活动#" + activity.viewModel.detailLiveData.value?.name + "火热进行中，快来围观！" + activity.viewModel.detailLiveData.value?.shareUrl,
                    scene = ShareConstants.SHARE_SOURCE,
                )
            } else if (option == ShareOptionDialog.ShareLauncher.OptionType.LINK) {
                activity.showToastOrEmpty(activity.getString(Strings.link_copied))
                ShareUtil.copyToClipboard(
                    activity = activity,
                    content = activity.viewModel.detailLiveData.value?.shareUrl ?: ""
                )
            }
        }

    }

    companion object
}
