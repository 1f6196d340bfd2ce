/*
 * Shows a login popup whose body text carries marked ranges that are styled as tappable links, and
 * records the popup and the user's consent in ConfigStorage. The plain text is split at each
 * markup's start and length into plain runs and link runs. Each link run is annotated with its URL
 * under a tag equal to the linked substring. A tap looks up the annotation at the tapped offset
 * and opens its URL. Confirming stores the model id, hides the dialog and then calls onDismiss.
 */
package login.ui

import app.config2.ConfigStorage
import app.dialog.baseAlertDialog
import app.route.WebNavigator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import common.CommonStrings
import com.netease.huajia.core.model.login.LoginPopupsModel

@Composable
fun LoginConfigsDialog(
    show: Boolean,
    model: LoginPopupsModel,
    onDismiss: () -> Unit = {}
) {
    // The show argument only seeds the saved state on first composition; later changes to show are
    // not picked up here.
    val showState = rememberSaveable { mutableStateOf(show) }
    val context = LocalContext.current
    // Without markup text the function returns before building the dialog, so nothing is shown.
    val textWithMarkup = model.textWithMarkup ?: return

    val rawText = textWithMarkup.text
    var lastIndex = 0
    val urlMap = mutableMapOf<String, String>()
    val annotatedText = buildAnnotatedString {
        // Markups must come in ascending, non-overlapping order, or substring gets a start past
        // its end and throws; e.g. text "Read terms now" with start 5, len 5 gives "Read ", link
        // "terms", lastIndex 10, then tail " now".
        textWithMarkup.markups.forEach {
            //加一条普通文字
            val prev = rawText.substring(startIndex = lastIndex, endIndex = it.start)
            append(prev)
            //准备加一便超链接文字
            val link = rawText.substring(startIndex = it.start, endIndex = it.start + it.len)
            urlMap[link] = it.url ?: ""
            // The tag is the link's own text, so two links with the same wording share one urlMap
            // key.
            pushStringAnnotation(
                tag = link,
                annotation = it.url ?: ""
            )
            withStyle(
                style = SpanStyle(
                    color = MaterialTheme.colors.primary,
                    fontWeight = FontWeight.Medium
                ),
            ){
                append(link)
            }
            pop()

            lastIndex = (it.start + it.len)
        }

        val last = rawText.substring(startIndex = lastIndex, endIndex = rawText.length)
        append(last)
    }

    baseAlertDialog(
        showDialog = showState,
        title = model.title ?: "",
        text = annotatedText,
        onTextClick = remember(context, annotatedText, urlMap) {
            {
                // For every known link tag, this checks for an annotation covering the tapped
                // offset and opens the first match's URL.
                urlMap.entries.forEach { (link, _) ->
                    annotatedText.getStringAnnotations(tag = link, start = it, end = it,)
                        .firstOrNull()?.let {
                            WebNavigator.open(context, it.item)
                        }
                }
            }
        },
        confirmText = stringResource(CommonStrings.confirm),
        onConfirm = remember(model, showState, onDismiss){
            {
                ConfigStorage.setLoginPopupConsentedId(model.id)
                showState.value = false
                onDismiss()
            }
        },
        onDismiss = onDismiss
    )

    // This runs on every recomposition while the dialog is visible.
    if (showState.value) {
        ConfigStorage.setLoginPopupLastData(model)
    }

}
