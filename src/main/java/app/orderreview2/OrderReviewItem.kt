/*
 * Renders one order review as a card: a basic info header, the review text, an image grid, and a
 * footer with the creation date and, optionally, the reviewer's role. The reviewer's avatar sits
 * in a shared Box and is drawn over the column at 12dp start and 16dp top. When the item carries a
 * translation state, that state's status decides whether the original or the translated text is
 * shown. A trailing tag in the text lets the user toggle between them. Tag taps go through
 * onTranslationClick, which either changes the status directly or starts a translation in the
 * composable's coroutine scope.
 */
package app.orderreview2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.image.Avatar as drawAvatarCard
import app.interaction.clickableHuajia
import app.tag.TranslationState as TranslationStatus
import app.orderreview2.OrderReviewTranslationState as TranslationState
import app.tag.TranslationTag
import app.text.TimeFormatter
import app.text2.AppInlineText as appInlineText
import androidx.compose.ui.text.AnnotatedString
import app.theme.AppTheme
import app.orders.review.ReviewUserType
import com.netease.huajia.orders_base.model.credibility.OrderReview
import com.netease.huajia.translation.utils.LanguageDetector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import media.viewer.AppImagesGrid
import com.netease.huajia.R

/**
 * Each nullable callback, when null, turns off its gesture: onClick for the card, onUserClick for
 * the avatar, and onContentClick for the long press on the text.
 */
@Composable
fun OrderReviewItem(
    item: OrderReviewItemState,
    modifier: Modifier = Modifier,
    spanCount: Int = 3,
    imageLimit: Int? = null,
    showUserType: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onUserClick: (() -> Unit)? = null,
    onImageClick: (Int) -> Unit = {},
    onContentClick: ((String) -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // The scope is tied to this composable, so a translation launched from the tag is cancelled
    // once the item leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val review = item.review
    val reviewUser = review.reviewUser
    val translation = item.userState
    if (translation != null) {
        // Keep the translation target language in sync with the current setting
        LaunchedEffect(translation) {
            // The effect is keyed on the translation object, so it runs once per state instance
            // rather than on every recomposition; a new state object starts it again.
            val toLanguage = LanguageDetector.getTargetLanguage()
            translation.changeLanguage(toLanguage)
        }
    }
    // status is null when the item has no translation state, and a null status selects the
    // original text below.
    val status = translation?.status
    val content =
        if (status == TranslationStatus.TRANSLATED) {
            translation?.translatedText ?: ""
        } else {
            // In this branch, null or empty review content falls back to the review_empty_content
            // string resource; both NOT_TRANSLATED and TRANSLATING also take this branch.
            review.content.takeIf { !it.isNullOrEmpty() } ?: stringResource(R.string.review_empty_content)
        }
    // The caller's modifier goes to the Column, not the Box; the avatar is composed after the
    // Column, so it draws on top of it.
    Box(modifier = Modifier) {
        // The click modifier is always attached but enabled only when onClick is set; padding
        // follows it, so the padded area also responds to taps.
        Column(
            modifier =
                modifier
                    .clickableHuajia(
                        "",
                        enabled = onClick != null,
                        onClick = { onClick?.invoke() }
                    ).padding(contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ReviewBasicInfoBlock(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 16.dp),
                review = review,
            )
            // The text gets its own handler whose tap forwards to onClick, so a tap on the text
            // still triggers the card action. A long press passes on whichever text is currently
            // shown, original or translated.
            ReviewContentBlock(
                modifier =
                    if (onContentClick != null) {
                        // A long press hands the shown text to the caller
                        Modifier.combinedClickable(
                            onClick = { onClick?.invoke() },
                            onLongClick = { onContentClick.invoke(content) },
                        )
                    } else {
                        Modifier
                    },
                text = content,
                overflow = TextOverflow.Ellipsis,
                content =
                    if (translation != null && translation.translating && status != null) {
                        {
                            // The tag appears only while translation.translating is true and a
                            // status exists; its click uses the status captured in this
                            // composition.
                            TranslationTag(
                                state = status,
                                onClick = { onTranslationClick(status, translation, coroutineScope, review) }
                            )
                        }
                    } else {
                        null
                    },
            )
            // spanCount sets the number of grid columns, and a non-null imageLimit caps how many
            // images are shown.
            AppImagesGrid(
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 16.dp),
                medias = review.images,
                columns = spanCount,
                limit = imageLimit,
                onImageClick = onImageClick,
            )
            Row(modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // createTsSecs is in seconds and is scaled by 1000 before formatting, so
                // 1,700,000,000 becomes 1,700,000,000,000. weight(1f) gives the date the row's
                // free width and pushes the role label to the end.
                Text(
                    text = TimeFormatter.formatDate(review.createTsSecs * 1000),
                    modifier = Modifier.weight(1f).padding(end = 8.dp),
                    color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                    style = AppTheme.text.caption,
                )
                // The role label is composed only when showUserType is true; the when expression
                // covers both ReviewUserType values.
                if (showUserType) {
                    Text(
                        text = "${when (review.userType) {
                            ReviewUserType.BUYER_REVIEW -> ""
                            ReviewUserType.SELLER_REVIEW -> ""
                        }}",
                        modifier = Modifier,
                        color = MaterialTheme.colors.onBackground.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                        style = AppTheme.text.caption,
                    )
                }
            }
        }
        drawAvatarCard(
            modifier =
                Modifier
                    .let {
                        // Only a non-null onUserClick makes the avatar clickable; otherwise the
                        // modifier passes through unchanged.
                        if (onUserClick != null) {
                            it.clickable { onUserClick() }
                        } else {
                            it
                        }
                    },
            url = reviewUser?.avatar,
            frameBackgroundUrl = reviewUser?.avatarFrame,
            size = 24.dp,
            spacePadding = PaddingValues(start = 12.dp, top = 16.dp),
            showVerifiedBadge = true,
        )
    }
}

@Composable
private fun ReviewContentBlock(
    modifier: Modifier,
    text: String,
    overflow: TextOverflow,
    content: (@Composable () -> Unit)? = null,
) {
    // The bottom padding is applied before the caller's modifier, so a click handler from the
    // caller covers only the area inside that padding. A non-null content is passed as the
    // trailing composable.
    appInlineText(
        text = AnnotatedString(if (content != null) text + "" else text),
        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 16.dp).then(modifier),
        color = MaterialTheme.colors.onBackground,
        style = AppTheme.text.body2.copy(lineHeight = 20.sp),
        overflow = overflow,
        trailing = content,
    )
}

/**
 * Decides the tap's effect from the status the tag showed when it was drawn, not from a fresh read
 * of the state.
 */
private fun onTranslationClick(
    currentStatus: TranslationStatus,
    state: TranslationState,
    coroutineScope: CoroutineScope,
    review: OrderReview,
) {
    when (currentStatus) {
        TranslationStatus.NOT_TRANSLATED -> {
            // A non-blank cached translation is reused by switching the status directly, with no
            // new request.
            if (!state.translatedText.isNullOrBlank()) {
                state.status = TranslationStatus.TRANSLATED
            } else {
                // With no usable cached text, translate runs in the item's coroutine scope with
                // the review id, and the state object handles any status changes during it.
                coroutineScope.launch {
                    state.translate(review.id)
                }
            }
        }

        // Taps made while a translation is in progress do nothing.
        TranslationStatus.TRANSLATING -> {}
        // Switching back changes only the status, so translatedText stays cached for the next
        // NOT_TRANSLATED tap.
        TranslationStatus.TRANSLATED -> state.status = TranslationStatus.NOT_TRANSLATED
    }
}
