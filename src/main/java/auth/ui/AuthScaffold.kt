package auth.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.layout.AppScaffold
import app.status2.CreatorType
import app.status2.VerificationStatus
import appbar.AppCommonTopAppBar

/**
 * The creator verification pages' frame: the top bar with back and, when [onClickHelp] is given, help; the
 * page's [content] over the page's list state; and at the bottom the primary action [onClickConfirm] where the
 * [verificationStatus] leaves one to take (a failed or passed verification can be applied for again; one under
 * review waits); an application being filled in has [onClickSubmit] there instead. Without a [title] the bar names the [creatorType]'s verification.
 */
@Composable
fun AuthScaffold(
    creatorType: CreatorType?,
    verificationStatus: VerificationStatus?,
    onClickBack: () -> Unit,
    title: String?,
    onClickHelp: (() -> Unit)?,
    onClickConfirm: () -> Unit,
    onClickSubmit: (() -> Unit)? = null,
    content: @Composable BoxScope.(LazyListState) -> Unit,
) {
    val listState = rememberLazyListState()
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(
                title = title ?: "${creatorType?.typeName ?: "创作者"}认证",
                onNavigationClick = onClickBack,
                actions = {
                    if (onClickHelp != null) TextButton(onClick = onClickHelp) { Text("帮助") }
                },
            )
        },
        bottomBar = {
            when (verificationStatus) {
                VerificationStatus.FAILED -> AppButtonLarge(text = "重新认证", modifier = Modifier.padding(16.dp), onClick = onClickConfirm)
                VerificationStatus.SUCCEEDED -> AppButtonLarge(text = "认证其他身份", modifier = Modifier.padding(16.dp), onClick = onClickConfirm)
                else -> if (onClickSubmit != null) AppButtonLarge(text = "提交", modifier = Modifier.padding(16.dp), onClick = onClickSubmit)
            }
        },
    ) { padding ->
        Box(modifier = Modifier.padding(padding).padding(top = 16.dp).fillMaxSize()) {
            content(listState)
        }
    }
}
