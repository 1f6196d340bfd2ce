package app.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.netease.huajia.R

/** One row of a [MenuDialog]: its text, an optional icon before it, and what a tap on it does. */
data class MenuDialogMenuData(
    val title: String,
    val onClicked: () -> Unit,
) {
    /** A row whose action can't be taken back (drawn in the error colour). */
    var isWarn: Boolean = false
        private set

    /** Drawn before the title, when set. */
    var icon: (@Composable () -> Unit)? = null
        private set

    constructor(title: String, isWarn: Boolean, onClicked: () -> Unit) : this(title, onClicked) {
        this.isWarn = isWarn
    }

    constructor(title: String, icon: (@Composable () -> Unit)?, onClicked: () -> Unit) : this(title, onClicked) {
        this.icon = icon
    }
}

/** A bottom sheet listing [options] one per row, with a cancel row under them that calls [dismiss]. */
@Composable
fun MenuDialog(
    isShow: Boolean,
    dismiss: () -> Unit,
    options: List<MenuDialogMenuData>,
) {
    MenuDialog(isShow, dismiss, options, title = "")
}

/** A [MenuDialog] under a [title] (none when blank). */
@Composable
fun MenuDialog(
    isShow: Boolean,
    dismiss: () -> Unit,
    options: List<MenuDialogMenuData>,
    title: String,
) {
    BottomSheetDialog(show = isShow, onDismiss = dismiss) {
        Column(Modifier.fillMaxWidth()) {
            if (title.isNotEmpty()) {
                Text(title, Modifier.fillMaxWidth().padding(16.dp), style = MaterialTheme.typography.subtitle1, textAlign = TextAlign.Center)
                Divider()
            }
            options.forEach { option ->
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = option.onClicked).padding(16.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    option.icon?.invoke()
                    Text(
                        option.title,
                        color = if (option.isWarn) MaterialTheme.colors.error else Color.Unspecified,
                        style = MaterialTheme.typography.body1,
                        textAlign = TextAlign.Center,
                    )
                }
                Divider()
            }
            Text(
                stringResource(R.string.action_cancel),
                Modifier.fillMaxWidth().clickable(onClick = dismiss).padding(16.dp),
                style = MaterialTheme.typography.body1,
                textAlign = TextAlign.Center,
            )
        }
    }
}
