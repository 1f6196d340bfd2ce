/*
 * Shows a detail screen for the artworks named in the launching intent and hands the list of
 * changed artworks back to the caller when it closes. onCreate decodes the arguments and quits at
 * once when there are no artwork ids. It then registers the two result launchers, initializes the
 * view model and sets the Compose content. The content draws the page, then a dialog layer driven
 * by the view model's uiFlags, then an event layer that collects one-off view-model events. Menu
 * items mostly flip uiFlags, and launcher results come back through the callback classes into the
 * view model.
 */
package com.netease.huajia.artworks.ui

import app.repository2.LoginManager
import app.alert.AlertActivity
import app.common.showToast
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.WindowCompat
import app.audit.tip.AuditRuleIntroDialog
import com.netease.huajia.core.model.audit.ContentAuditRule
import com.netease.huajia.share.ShareUtil
import app.dialog.showLoadingDialog
import dialog.ArtworkMenuDialog
import dialog.BasicAlertDialog
import dialog.CopyLinkMenuItem
import dialog.DeleteMenuItem
import dialog.MenuItem
import dialog.ReportMenuItem
import dialog.ShareImageMenuItem
import dialog.ShareLinkMenuItem
import app.nav.ActivityNavigator
import app.artworks.ui.ArtworkDetailPage
import app.route.ArtworkNavigator
import app.route.ReportNavigator
import app.theme.AppTheme
import app.util2.InsetsUtils
import app.artwork.viewer.ArtworkDetailViewModel
import com.netease.huajia.R as ArtworksR
import com.netease.huajia.R as CommonR
import com.netease.huajia.R as IconsR

class ArtworkDetailActivity : AlertActivity() {

    /**
     * Internal so that the callback classes and EventCollector can call into the same view model
     * instance.
     */
    internal val viewModel: ArtworkDetailViewModel by viewModels()

    /**
     * Decoded lazily from the intent on first access. It is null when the intent carries no
     * arguments, and onCreate checks for that before anything else uses it.
     */
    private val payload by lazy {
        val args = ActivityNavigator.getBinderArgs<ArtworkNavigator.ArtworkDetailArgs>(intent)
        args
    }

    /**
     * Assigned in onCreate only after the argument check passes. EventCollector launches it, so
     * reading it before that assignment throws UninitializedPropertyAccessException.
     */
    internal lateinit var editTagLauncher: ActivityResultLauncher<ArtworkNavigator.ArtworkArgsBase>
    private lateinit var linkedProductSelectorLauncher: ActivityResultLauncher<ArtworkNavigator.LinkedProductSelectorArgs>

    /**
     * Each callback object is passed to registerForActivityResult twice, once as the contract and
     * once as the result callback. Each holds this activity so it can reach the view model.
     */
    private val linkCallback by lazy { LinkResultCallback(this) }

    private val deleteCallback by lazy { DeleteResultCallback(this) }

    private var edgeToEdge = false

    override val shouldHandleOnResume get() = edgeToEdge

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive the updated artworks.
        returnResult()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars, so insets have to be handled by the
        // composables.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        InsetsUtils.setStatusBarColor(
            window,
            getColor(CommonR.color.status_bar_background)
        )
        val payload = payload
        val ids = payload?.artworkIds
        // Finishes without setting a result, registering launchers or setting content. A null id
        // list and an empty one both take this path.
        if (payload == null || ids.isNullOrEmpty()) {
            finish()
            return
        }
        // Results from the tag editor go to deleteCallback, which refreshes the current page only
        // when the editor reports an update.
        editTagLauncher =
            registerForActivityResult(deleteCallback, deleteCallback)
        linkedProductSelectorLauncher =
            registerForActivityResult(linkCallback, linkCallback)
        // The view model is initialized before setContent so the first composition already has the
        // payload to read.
        viewModel.initialize(payload)
        setContent {
            screenContent()
        }
    }

    /**
     * Packs viewModel.updatedArtworks into the result intent. It is called both on back navigation
     * and when the last artwork is removed in EventBlock.
     */
    private fun returnResult() {
        val intent = Intent()
        ActivityNavigator.putResult(
            intent, ArtworkNavigator.ArtworkDetailResult(
                changedArtworkInfo =
                    viewModel.updatedArtworks
            )
        )
        setResult(RESULT_OK, intent)
    }

    @Composable
    private fun screenContent() {
        AppTheme {
            mainContent()
        }
    }

    @Composable
    private fun mainContent() {
        // The back button goes through onBackPressed, so it sets the result exactly as the system
        // back action does.
        ArtworkDetailPage(
            onBackClick = this::navigateBack
        )
        // The dialogs and the event collectors are siblings of the page and do not depend on its
        // layout.
        DialogBlock()
        EventBlock()
    }

    private fun navigateBack() {
        onBackPressed()
    }

    @Composable
    private fun DialogBlock() {
        // Nothing in this block is drawn until the view model has a current payload.
        val payload = viewModel.getCurrentPayload() ?: return
        val uiFlags = viewModel.uiFlags
        val artwork = payload.artwork
        val shareUrl = artwork.urlToShare
        // Ownership selects the second menu group. Owners get watermark, link-product and delete;
        // everyone else gets report.
        val isMySelf = viewModel.isMySelf(payload.author.id)
        // Kept with remember rather than in uiFlags, so it lives only as long as this composition.
        var showWatermarkDialog by remember { mutableStateOf(false) }
        ArtworkMenuDialog(
            visible = uiFlags.showMenu,
            onDismissRequest = { uiFlags.showMenu = false },
            // First group: share actions, second group: actions that depend on ownership
            itemGroups = listOfNotNull(
                if (payload.isPassed) {
                    // The share group is built only for passed artworks, and the outer
                    // listOfNotNull drops it otherwise. Inside it, the link and copy items are
                    // dropped when shareUrl is null. For example, a passed artwork with no
                    // shareUrl shows only the image-share item.
                    listOfNotNull(
                        { modifier ->
                            ShareImageMenuItem(modifier) {
                                ShareUtil.shareImageUrl(
                                    self(),
                                    artwork.url,
                                    artwork.url,
                                    Bitmap.CompressFormat.PNG
                                )
                                // Every item closes the menu after running its action, so the menu
                                // never stays open behind the next screen or dialog.
                                uiFlags.showMenu = false
                            }
                        },
                        if (shareUrl != null) {
                            { modifier ->
                                ShareLinkMenuItem(modifier) {
                                    ShareUtil.shareTextAndUrlImage(
                                        self(),
                                        "#画加平台图赏# 分享 " + payload.author.name + " 的作品，快来看看吧！ " + shareUrl,
                                        artwork.url,
                                        artwork.url
                                    )
                                    uiFlags.showMenu = false
                                }
                            }
                        } else null,
                        if (shareUrl != null) {
                            { modifier ->
                                CopyLinkMenuItem(modifier) {
                                    ShareUtil.copyToClipboard(self(), shareUrl)
                                    showToast(getString(CommonR.string.link_copied))
                                    uiFlags.showMenu = false
                                }
                            }
                        } else null
                    )
                } else null,
                listOfNotNull(
                    if (!isMySelf) {
                        { modifier ->
                            ReportMenuItem(modifier) {
                                // The report screen opens and the menu closes only when no login
                                // redirect was needed. Otherwise nothing else happens here.
                                if (!LoginManager.redirectToLoginIfNeeded()) {
                                    ReportNavigator.reportWork(self(), artwork.id)
                                    uiFlags.showMenu = false
                                }
                            }
                        }
                    } else null,
                    if (isMySelf) {
                        { modifier ->
                            MenuItem(
                                painterResource(IconsR.drawable.ic_watermark),
                                "添加水印",
                                modifier,
                                MaterialTheme.colors.onBackground,
                                {
                                    // The watermark is not applied directly: the item only opens a
                                    // confirmation dialog and closes the menu.
                                    showWatermarkDialog = true
                                    uiFlags.showMenu = false
                                }
                            )
                        }
                    } else null,
                    if (isMySelf) {
                        { modifier ->
                            MenuItem(
                                painterResource(IconsR.drawable.ic_linked_product),
                                if (payload.linkedProduct != null) {
                                    // The label switches between editing and adding a link,
                                    // depending on whether a linked product already exists.
                                    stringResource(ArtworksR.string.edit_linked_product)
                                } else {
                                    stringResource(ArtworksR.string.link_product)
                                },
                                modifier,
                                MaterialTheme.colors.onBackground,
                                {
                                    // Passes the current linked product id, or null if there is
                                    // none. The selection returns through linkCallback.
                                    linkedProductSelectorLauncher.launch(
                                        ArtworkNavigator.LinkedProductSelectorArgs(
                                            artwork.id,
                                            payload.linkedProduct?.id
                                        )
                                    )
                                    uiFlags.showMenu = false
                                }
                            )
                        }
                    } else null,
                    if (isMySelf) {
                        { modifier ->
                            DeleteMenuItem(modifier) {
                                // Only raises the flag. The deletion itself happens when the
                                // confirm dialog below is accepted.
                                uiFlags.showDeleteDialog = true
                                uiFlags.showMenu = false
                            }
                        }
                    } else null
                )
            ),
            title = ""
        )

        if (showWatermarkDialog) {
            // With dismissOnButtonClick set to false, the dialog closes only when its handlers
            // clear showWatermarkDialog.
            BasicAlertDialog(
                title = "系统默认水印一旦添加不可再取消，请确认是否添加？",
                onDismissRequest = { showWatermarkDialog = false },
                confirmText = "确定添加",
                onConfirm = {
                    viewModel.addWatermarkToArtwork(artwork.id)
                    showWatermarkDialog = false
                },
                cancelText = "我再想想",
                dismissOnButtonClick = false
            )
        }

        // Purely informational: dismissing it just clears showAppealDialog.
        if (uiFlags.showAppealDialog) {
            BasicAlertDialog(
                title = "申诉处理中",
                message = AnnotatedString("如申诉成功，作品会自动解除限制。"),
                onDismissRequest = { uiFlags.showAppealDialog = false },
                confirmText = stringResource(CommonR.string.dialog_ok)
            )
        }

        // Confirm deletes the view model's current artwork id, not the artwork captured above.
        // When that id is null, nothing happens and the dialog stays up.
        if (uiFlags.showDeleteDialog) {
            BasicAlertDialog(
                title = "确定删除这幅作品吗？",
                onDismissRequest = { uiFlags.showDeleteDialog = false },
                confirmText = stringResource(CommonR.string.action_delete),
                onConfirm = {
                    val artworkId = viewModel.getCurrentArtworkId()
                    if (artworkId != null) {
                        viewModel.delete(artworkId)
                        uiFlags.showDeleteDialog = false
                    }
                },
                cancelText = stringResource(CommonR.string.action_cancel),
                dismissOnButtonClick = false
            )
        }

        if (uiFlags.showAuditRuleDialog) {
            // The current artwork marker's tips are wrapped as a single rule whose first field is
            // null.
            AuditRuleIntroDialog(
                uiFlags.showAuditRuleDialog,
                arrayListOf(
                    ContentAuditRule(
                        null,
                        viewModel.getCurrentPayload()?.artwork?.marker?.tips
                    )
                ),
                { uiFlags.showAuditRuleDialog = false },
                stringResource(ArtworksR.string.audit_rule_dialog_title)
            )
        }

        if (uiFlags.showNoticeDialog) {
            BasicAlertDialog(
                title = stringResource(ArtworksR.string.notice_dialog_title),
                message = AnnotatedString(stringResource(ArtworksR.string.notice_dialog_message)),
                onDismissRequest = { uiFlags.showNoticeDialog = false },
                confirmText = stringResource(CommonR.string.dialog_ok)
            )
        }

        // A non-null id means an unlink request is waiting for confirmation. It is read once into
        // a local so the dialog lambdas capture a stable value.
        val pendingActionId = uiFlags.pendingActionId
        if (pendingActionId != null) {
            BasicAlertDialog(
                title = stringResource(ArtworksR.string.pending_action_title),
                onDismissRequest = { uiFlags.pendingActionId = null },
                confirmText = stringResource(ArtworksR.string.pending_action_confirm),
                onConfirm = {
                    val artworkId = viewModel.getCurrentArtworkId()
                    if (artworkId != null) {
                        // Confirm sends the current artwork id together with the pending id to the
                        // view model. Cancel and dismiss only clear pendingActionId.
                        viewModel.unlinkGoods(artworkId, pendingActionId)
                    }
                },
                cancelText = stringResource(CommonR.string.action_cancel),
                onCancel = { uiFlags.pendingActionId = null },
                dismissOnButtonClick = false
            )
        }

        // The loading overlay follows uiFlags.loading on every recomposition.
        showLoadingDialog(uiFlags.loading)
    }

    @Composable
    private fun EventBlock() {
        // Keyed on Unit, so collection starts once when EventBlock enters composition and stops
        // when it leaves.
        LaunchedEffect(Unit) {
            viewModel.events.collect(EventCollector(this@ArtworkDetailActivity))
        }
        // Keyed on the list size, so the effect reruns whenever the count changes. For example,
        // deleting the last artwork takes the size from 1 to 0, which sets the result and finishes
        // the activity.
        LaunchedEffect(viewModel.artworkOrder.size) {
            if (viewModel.artworkOrder.isEmpty()) {
                returnResult()
                finish()
            }
        }
    }
}
