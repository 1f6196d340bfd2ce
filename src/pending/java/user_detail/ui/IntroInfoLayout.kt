/*
 * Renders a profile intro section in one of two forms, picked by IntroInfoContent from its
 * expanded flag, with the same click handler on either form. The folded form shows a compact chip
 * row for whichever of online time, first tags and second tags are present, then the intro clipped
 * to two lines. The expanded form lists each present item as an IntroInfo with its full content
 * and always ends with the intro entry. Only that intro entry can show a translation, driven by an
 * IntroTranslationState that the private TranslationTag toggles or starts.
 */
package user_detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import compose.withAlpha
import app.tag.TranslationState
import app.tag.TranslationTag
import app.text2.appInlineText
import app.theme.AppTheme
import com.netease.huajia.route.UserDetailRouter.OnlineTimePayload
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.translation.utils.LanguageDetector
import com.netease.huajia.translation.utils.toLanguageOption
import user_detail.vm.IntroTranslationState

/**
 * Lays out each present item as an icon-and-title row over its content. Example: online time set,
 * tags empty, otherTags null and text empty give two entries, online time and then the intro with
 * its empty placeholder and no translation.
 */
@Composable
private fun ExpandedBlock(
    text: String?,
    onlineTimePayload: List<OnlineTimePayload>?,
    tags: List<Tag>?,
    otherTags: List<Tag>?,
    modifier: Modifier = Modifier,
    translationState: IntroTranslationState? = null
) {
    val ctx = LocalContext.current
    // Only the LanguageDetector.detect callback sets this; it starts false, so the translation tag
    // stays hidden until the callback reports true.
    var isOverFlow by remember { mutableStateOf(value = false) }
    if (translationState != null) {
        // Keyed on text, so detection reruns when the intro changes; it runs only when a
        // translation state exists, and blank text skips it and leaves the flag unchanged.
        LaunchedEffect(text) {
            if (text.isNullOrBlank()) return@LaunchedEffect
            LanguageDetector.detect(text) { isOverFlow = it }
        }
    }
    // Rebuilt only when one of the four inputs changes; the order is fixed as online time, first
    // tags, second tags, then the intro.
    val infoList by
        remember(text, onlineTimePayload, tags, otherTags) {
            val list = mutableListOf<IntroInfo>()
            if (!onlineTimePayload.isNullOrEmpty()) {
                list.add(
                    IntroInfo(
                        iconRes = R.drawable.ic_online_time,
                        title = ctx.getString(R.string.online_time),
                        content = OnlineTimePayload.formatDays(onlineTimePayload),
                        shouldTranslate = false
                    )
                )
            }
            if (!tags.isNullOrEmpty()) {
                list.add(
                    IntroInfo(
                        iconRes = R.drawable.ic_tag_a,
                        title = ctx.getString(R.string.tags_a),
                        content = tags.joinNames(),
                        shouldTranslate = false
                    )
                )
            }
            if (!otherTags.isNullOrEmpty()) {
                list.add(
                    IntroInfo(
                        iconRes = R.drawable.ic_tag_b,
                        title = ctx.getString(R.string.tags_b),
                        content = otherTags.joinNames(),
                        shouldTranslate = false
                    )
                )
            }

            // The intro entry is added unconditionally; null or empty text falls back to a
            // placeholder, which is never marked for translation.
            list.add(
                IntroInfo(
                    iconRes = R.drawable.ic_intro,
                    title = ctx.getString(R.string.intro),
                    content = text.takeUnless { it.isNullOrEmpty() } ?: ctx.getString(R.string.intro_empty),
                    shouldTranslate = !text.isNullOrEmpty()
                )
            )
            mutableStateOf(list)
        }
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
        infoList.forEach { info ->
            Column(verticalArrangement = Arrangement.Top) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Icon(painter = painterResource(info.iconRes), contentDescription = null, tint = Color.Unspecified)
                    Text(info.title, color = MaterialTheme.colors.i(), style = AppTheme.text.body)
                }
                // the translated text replaces the original only once the translation is done
                val content =
                    translationState?.translatedText?.takeIf {
                        // All three must hold, so non-intro entries, empty translations and any
                        // state other than TRANSLATED keep info.content; switching back to
                        // NOT_TRANSLATED therefore restores the original text.
                        info.shouldTranslate &&
                            it.isNotEmpty() &&
                            translationState?.state == TranslationState.TRANSLATED
                    } ?: info.content
                // The tag is appended inline only for the intro entry, only with a translation
                // state and a true detection flag; it receives the original text, not the shown
                // one.
                appInlineText(
                    text = content + "\u202f",
                    modifier = Modifier.padding(top = 4.dp),
                    color = MaterialTheme.colors.i().withAlpha(AppTheme.alpha.medium),
                    style = AppTheme.text.body,
                    20.sp,
                    appendInlineContent =
                        if (
                            info.shouldTranslate &&
                            translationState != null &&
                            isOverFlow
                        ) ({ TranslationTag(text, translationState) })
                        else null
                )
            }
        }
    }
}

/**
 * Names which extra items exist without showing their content, then shows the intro clipped to two
 * lines with a "more" label.
 */
@Composable
private fun FoldedBlock(
    text: String?,
    onlineTimePayload: List<OnlineTimePayload>?,
    tags: List<Tag>?,
    otherTags: List<Tag>?,
    modifier: Modifier = Modifier
) {
    val ctx = LocalContext.current
    val infoList by
        remember(onlineTimePayload, text, tags, otherTags) {
            // Pairs of drawable id and title, in the same order as the expanded list but with no
            // intro entry, so this list can be empty.
            val list = mutableListOf<Pair<Int, String>>()
            if (!onlineTimePayload.isNullOrEmpty()) {
                list.add(R.drawable.ic_online_time to ctx.getString(R.string.online_time))
            }
            if (!tags.isNullOrEmpty()) {
                list.add(R.drawable.ic_tag_a to ctx.getString(R.string.tags_a))
            }
            if (!otherTags.isNullOrEmpty()) {
                list.add(R.drawable.ic_tag_b to ctx.getString(R.string.tags_b))
            }
            mutableStateOf(list)
        }
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        if (infoList.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .background(AppTheme.colors.background.secondary, RoundedCornerShape(4.dp))
                    .padding(horizontal = 4.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                infoList.forEachIndexed { index, pair ->
                    Icon(painter = painterResource(pair.first), modifier = Modifier.padding(start = if (index == 0) 0.dp else 8.dp).size(12.dp), contentDescription = null, tint = Color.Unspecified)
                    Text(
                        pair.second,
                        modifier = Modifier.padding(start = 2.dp),
                        color = MaterialTheme.colors.i().withAlpha(AppTheme.alpha.medium),
                        style = AppTheme.text.caption
                    )
                }
            }
        }
        val textStyle = AppTheme.text.body.copy(color = MaterialTheme.colors.i().withAlpha(AppTheme.alpha.medium))
        // Updated on every layout to whether the two-line limit clipped the text.
        var isOverFlow by remember { mutableStateOf(value = false) }
        // a faded "more" label sits over the end of the clipped text
        Box(modifier = Modifier.fillMaxWidth()) {
            // Non-empty text is shown as is; otherwise one of two placeholders is picked by
            // whether any chip exists, e.g. null text with one online-time chip shows the
            // with-info placeholder.
            Text(
                if (!text.isNullOrEmpty()) {
                    text
                } else if (infoList.isNotEmpty()) {
                    stringResource(R.string.intro_empty_with_info)
                } else {
                    stringResource(R.string.intro_empty_no_info)
                },
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                onTextLayout = { isOverFlow = it.hasVisualOverflow },
                style = textStyle,
            )
            // The label appears when something is hidden: chips whose content only the expanded
            // form shows, or clipped text; with no chips and text that fits, it is omitted.
            if (infoList.isNotEmpty() || isOverFlow) {
                val moreColor = MaterialTheme.colors.j()
                // The gradient turns from transparent to the theme colour within the first tenth
                // of the label's width, so the text beneath fades out instead of being cut
                // sharply.
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .background(Brush.horizontalGradient(0.0f to Color.Transparent, 0.1f to MaterialTheme.colors.n()))
                        .padding(start = 8.dp, top = 0.dp, end = 6.dp, bottom = 0.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(stringResource(R.string.intro_more), style = textStyle.copy(color = moreColor))
                }
            }
        }
    }
}

/**
 * Both forms receive the same onClick through clickable, so a tap anywhere on the block reaches
 * the caller; only the expanded form is given the translation state.
 */
@Composable
private fun IntroInfoContent(
    text: String?,
    onlineTimePayload: List<OnlineTimePayload>?,
    tags: List<Tag>?,
    otherTags: List<Tag>?,
    expanded: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    translationState: IntroTranslationState? = null
) {
    if (expanded) {
        ExpandedBlock(
            text,
            onlineTimePayload,
            tags,
            otherTags,
            modifier.clickable(onClick = onClick),
            translationState
        )
    } else {
        FoldedBlock(text, onlineTimePayload, tags, otherTags, modifier.clickable(onClick = onClick))
    }
}

/**
 * A tap moves the shared state: TRANSLATED goes back to NOT_TRANSLATED, shown as the original
 * text; TRANSLATING ignores taps; NOT_TRANSLATED asks translationState to translate text into the
 * detected target language.
 */
@Composable
private fun TranslationTag(text: String?, translationState: IntroTranslationState) {
        TranslationTag(
            translationState = translationState.state,
            onClick = {
                when (translationState.state) {
                    TranslationState.TRANSLATED -> translationState.state = TranslationState.NOT_TRANSLATED

                    TranslationState.TRANSLATING -> {}

                    TranslationState.NOT_TRANSLATED -> {
                        // When the target language maps to no option, the click lambda returns
                        // early and no translation starts.
                        val targetLanguage = LanguageDetector.getTargetLanguage().toLanguageOption() ?: return@TranslationTag
                        translationState.translate(
                            text = text,
                            targetLanguage = targetLanguage
                        )
                    }
                }
            }
        )
}
