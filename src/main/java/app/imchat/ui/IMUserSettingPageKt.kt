/*
 * Renders a chat user's settings screen from the state held by IMUserSettingViewModel. It shows a
 * header with avatar, display name and tags, an optional buyer label and remark block, and a
 * column of navigation rows. Data flows one way, from the view model's getters into the
 * composables. User actions leave either through the page's callback parameters or through private
 * helpers that open routes or set the view model's dialog and sheet visibility values. The
 * route-opening helpers use non-null assertions on the route args, so those args must exist
 * whenever the rows can be tapped.
 */
package app.imchat.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.image.Avatar
import com.netease.huajia.R as DesignR
import form.FormNameValueRow
import com.netease.huajia.R
import im.chat.ui.IMUserSettingViewModel
import tracking.trackedClickable
import app.layout.AppLoadable
import app.model4.ParcelableItem
import app.route.OrderHistoryNavigator
import im.store.ImSettingsStore
import app.tag.AppTag
import app.tag.EternalLoveTag
import app.tag.FanTag
import app.text2.UserName
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import app.ui.spacer.GroupSpacer
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.route.ChatRouter
import utils.pxToDp
import compose.withAlpha

/**
 * Horizontal padding shared by both variants of the label and remark row, so the filled and empty
 * layouts line up.
 */
private val defaultPadding = 12.dp

/**
 * Wraps the content in AppLoadable, passing the view model's load state, error text and
 * loadUserInfo as the load action. Row clicks go to the given callbacks or to the private helpers
 * below.
 */
@Composable
fun IMUserSettingPage(
    viewModel: IMUserSettingViewModel,
    searchHistory: () -> Unit,
    onLabelAndRemarkEditClicked: () -> Unit,
    onTranslatorClicked: () -> Unit,
    onBubbleSkinClicked: (String) -> Unit,
) {
    AppLoadable(
        state = viewModel.getLoadState(),
        errorWithRetryText = viewModel.getMessage(),
        performLoad = { viewModel.loadUserInfo() },
    ) {
        val context = LocalContext.current
        // When no user info is available, the content lambda returns early and nothing below is
        // composed, so the later rows never see a null userInfo.
        val userInfo = viewModel.getUserInfo() ?: return@AppLoadable

        Column(
            modifier = Modifier.background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
        ) {
            // The header user comes from the route args, not from userInfo. showRemark receives
            // isMyFan and only controls the fan tag, not whether the remark is shown.
            UserBasicInfoBlock(
                user = viewModel.getRouteArgs()?.user,
                remark = viewModel.getRemark(),
                showRemark = userInfo.isMyFan,
            )

            // The flag is nullable, so only an explicit true shows the divider and the label
            // block; null hides both.
            if (userInfo.showLabelAndRemark == true) {
                Box(modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp)) {
                    FilledWeakSpacer()
                }
                LabelAndRemarkBlock(
                    labels = userInfo.buyerLabels,
                    remark = userInfo.buyerRemark,
                    onClick = onLabelAndRemarkEditClicked,
                )
            }
            GroupSpacer()
            // An empty value leaves the right side blank. A tap opens the note editor seeded with
            // the current remark.
            FormNameValueRow(name = stringResource(R.string.im_chat_package),
                value = "",
                onClick = { openEditNote(context, viewModel) })
            // A null cooperationCount gives an empty value. Otherwise the count is the format
            // argument, so a count of 3 is inserted into im_chat_complete_sales_times.
            FormNameValueRow(
                name = stringResource(R.string.im_chat_cooperation_order),
                value = userInfo.cooperationCount?.let {
                    stringResource(
                        R.string.im_chat_complete_sales_times,
                        it
                    )
                } ?: "",
                onClick = { openOrderHistory(context, viewModel) })
            FormNameValueRow(
                name = stringResource(R.string.im_chat_search_chat_history),
                value = "",
                onClick = { searchHistory() }
            )
            // The value text appears only while the user is blocked. The same blocked flag decides
            // in showBlockDialog whether the sheet or the dialog opens.
            FormNameValueRow(
                name = stringResource(R.string.im_chat_add_to_blacklist),
                value = if (viewModel.getBlocked()) stringResource(R.string.im_chat_cancel_block_history) else "",
                onClick = { showBlockDialog(viewModel) }
            )
            // 订阅翻译配置，结果暂未使用
            val translatorConfig = ImSettingsStore.translatorConfig.collectAsState().value
            // The skin row exists only when a skin URL is present. Its value falls back to the
            // default string when no bubble skin name is set, and the tap passes that URL out.
            userInfo.chatSkinWebUrl?.let { url ->
                FormNameValueRow(
                    name = stringResource(R.string.im_chat_chat_skin),
                    value = userInfo.sentMsgBubbleSkin?.name
                        ?: stringResource(R.string.im_chat_default),
                    onClick = { onBubbleSkinClicked(url) }
                )
            }
        }
    }
}

/**
 * Throws if the route args are null. A null remark is sent as an empty string, so the editor
 * always gets a non-null note.
 */
private fun openEditNote(context: Context, viewModel: IMUserSettingViewModel) {
    val accountId = viewModel.getRouteArgs()!!.nimAccountId
    ChatRouter.openEditNote(
        context,
        ChatRouter.EditNoteArgs(viewModel.getRemark() ?: "", accountId)
    )
}

/**
 * Like openEditNote, this relies on non-null route args and passes only the account id.
 */
private fun openOrderHistory(context: Context, viewModel: IMUserSettingViewModel) {
    OrderHistoryNavigator.openOrderHistory(context, viewModel.getRouteArgs()!!.nimAccountId)
}

/**
 * Lays out the avatar, then a weighted column holding the name, an optional original-name line and
 * a row of tags. The name shown is the remark when one is set.
 */
@Composable
fun UserBasicInfoBlock(
    user: BasicUser?,
    remark: String?,
    showRemark: Boolean?,
) {
    // Keyed on both user and remark, so a change to either rebuilds the derived user that carries
    // the remark as its name.
    val real by remember(user, remark) { derivedStateOf { applyRemarkName(remark, user) } }
    Row(
        modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 12.dp, bottom = 0.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(
            url = user?.avatar,
            size = 40.dp,
            spacePadding = PaddingValues(12.dp, 12.dp, 8.dp, 12.dp),
            frameBackgroundUrl = user?.avatarFrame,
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            UserName(
                user = real,
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = AppTheme.text.subtitle1,
            )
            // The second line appears only when a non-blank remark has replaced the name. It then
            // shows the prefix plus the user's original name.
            if (!remark.isNullOrBlank()) {
                Text(
                    text = stringResource(R.string.im_chat_name_prefix) + user?.name,
                    color = MaterialTheme.colorScheme.onSecondaryContainer.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.caption,
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Nullable flag: only true shows the fan tag.
                if (showRemark == true) {
                    FanTag()
                }
                // The eternal-love tag is drawn only when a description exists. The level is
                // passed through unchecked.
                user?.eternalLoveTagDesc?.let { desc ->
                    EternalLoveTag(
                        level = user.eternalLoveTagLevel,
                        description = desc,
                    )
                }
            }
        }
    }
}

/**
 * A non-blank remark replaces the displayed name. If there is no user, the name goes onto
 * BasicUser.getDefault(). A null or blank remark returns the user unchanged, which may be null.
 */
private fun applyRemarkName(remark: String?, user: BasicUser?): BasicUser? {
    if (!remark.isNullOrBlank()) {
        val newUser = (user ?: BasicUser.getDefault()).copy(name = remark)
        return newUser
    }
    return user
}

/**
 * Has two modes. If both labels and remark are absent, it shows an add prompt. Otherwise it shows
 * wrapping label tags, the remark with an aligned icon, and a trailing arrow. Both modes call the
 * same onClick, each with its own tracking tag. The opt-in is needed for FlowRow.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun LabelAndRemarkBlock(
    labels: List<ParcelableItem>?,
    remark: String?,
    onClick: () -> Unit,
) {
    // Uses isNullOrEmpty, so a remark of only spaces counts as present here, while the header uses
    // isNullOrBlank for the same remark.
    val isEmpty = (labels.isNullOrEmpty() && remark.isNullOrEmpty())
    if (!isEmpty) {
        Row(
            modifier = Modifier
                .trackedClickable(
                    tag = "买家详情-编辑买家标签或描述",
                    onClick = onClick,
                )
                .fillMaxWidth()
                .padding(horizontal = defaultPadding, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                if (!labels.isNullOrEmpty()) {
                    // 可换行的标签行
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // One tag per label in list order, wrapping to new rows as width runs out.
                        labels.forEach { label ->
                            AppTag(
                                modifier = Modifier,
                                tag = label.name,
                                contentBackground = AppTheme.colors.primary.withAlpha(0.7f),
                                borderColor = AppTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.placeholder),
                                textColor = MaterialTheme.colorScheme.onSecondaryContainer.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                                fontSize = 12.sp,
                                horizontalPadding = 8.dp,
                                verticalPadding = 2.5.dp,
                                textStyle = AppTheme.text.body2,
                                cornerRadius = 4.dp,
                            )
                        }
                    }
                }
                if (!remark.isNullOrEmpty()) {
                    // This state is local to this block. It starts at Top with no offset until the
                    // first text layout reports the line count.
                    var labelAlignment by remember { mutableStateOf(Alignment.Top) }
                    var firstLineHeight by remember { mutableStateOf<Float?>(null) }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = labelAlignment,
                    ) {
                        // 多行时让图标与首行居中对齐
                        Image(
                            painter = painterResource(DesignR.drawable.ic_remark),
                            contentDescription = null,
                            modifier = firstLineHeight?.let {
                                Modifier.offset(y = (pxToDp(it) - 14.dp) / 2)
                            } ?: Modifier,
                        )
                        Text(
                            text = remark,
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onSecondaryContainer.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                            onTextLayout = { layoutResult ->
                                if (layoutResult.lineCount == 1) {
                                    labelAlignment = Alignment.CenterVertically
                                    firstLineHeight = null
                                } else {
                                    labelAlignment = Alignment.Top
                                    // The first-line height is measured only while it is unset.
                                    // Returning to a single line clears it, so a later multi-line
                                    // layout measures again.
                                    if (firstLineHeight == null) {
                                        // 首行高度只记录一次
                                        val height: Float =
                                            layoutResult.getLineBottom(0) - layoutResult.getLineTop(
                                                0
                                            )
                                        firstLineHeight = height
                                    }
                                }
                            },
                            style = AppTheme.text.body2,
                        )
                    }
                }
            }
            // The trailing arrow is drawn only in the filled mode, next to the weighted content
            // column.
            Icon(
                painter = painterResource(DesignR.drawable.ic_arrow_right),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSecondaryContainer.withAlpha(AppTheme.textAlphaOnBackground.tertiary),
            )
        }
    } else {
        // Empty mode: a full-width tappable prompt with a small add icon and text, both in the
        // tertiary colour.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .trackedClickable(
                    tag = "买家详情-添加买家标签或描述",
                    onClick = onClick,
                )
                .padding(horizontal = defaultPadding, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(DesignR.drawable.ic_add),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = MaterialTheme.colorScheme.tertiary,
            )
            Text(
                stringResource(R.string.im_chat_add_buyer_label),
                color = MaterialTheme.colorScheme.tertiary,
                style = AppTheme.text.body2,
            )
        }
    }
}

/**
 * Writes straight to the view model's visibility holders. A blocked user gets the sheet, and an
 * unblocked user gets the dialog. The other holder is left as it was.
 */
private fun showBlockDialog(viewModel: IMUserSettingViewModel) {
    if (viewModel.getBlocked()) viewModel.getSheetVisible().value = true
    else viewModel.getDialogVisible().value = true
}
