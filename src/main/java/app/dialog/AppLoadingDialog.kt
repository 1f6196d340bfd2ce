/*
 * Shows a small modal dialog that reflects a shared ImageAlertState: it picks the icon and text
 * for the current state, spins the icon while loading, and removes the dialog on HIDE. Both the
 * caller and this code write that state: a dismiss request and the auto-hide timer each set it to
 * HIDE. After SUCCESS or FAIL, a coroutine started after each composition can reset the state to
 * HIDE after one second. showLoadingDialog wraps this by turning a boolean into LOADING or HIDE.
 */
package app.dialog

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import com.netease.huajia.R
import app.theme.AppTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AppLoadingDialog(
    dialogStatus: MutableState<ImageAlertState>,
    loadingText: String = "",
    loadingIcon: Int = R.drawable.ic_loading,
    successText: String = "",
    successIcon: Int = R.drawable.ic_success,
    failText: String = "" ,
    failIcon: Int = -1,
    autoHide: Boolean = true,
    dismissOnBackPress: Boolean = true, // 返回键监听
    onDismiss: (() -> Unit)? = null
) {
    // Launched coroutines live only while this composable is in composition.
    val scope = rememberCoroutineScope()
    // Drives the rotation target: false gives 0f and true gives 360f, so the spin starts once the
    // dialog has been composed and this flips to true.
    val showDialog = remember { mutableStateOf(false) }

    val currentIcon: Int
    val currentText: String

    // The when covers all four states, so both vals are assigned exactly once before use.
    when (dialogStatus.value) {
        ImageAlertState.LOADING -> {
            currentIcon = loadingIcon
            currentText = loadingText
        }
        ImageAlertState.SUCCESS -> {
            currentIcon = successIcon
            currentText = successText
        }
        ImageAlertState.FAIL -> {
            currentIcon = failIcon
            currentText = failText
        }
        // These values are never shown, because HIDE skips the dialog below; the branch only
        // completes the assignment.
        ImageAlertState.HIDE -> {
            currentIcon = loadingIcon
            currentText = ""
        }
    }

    // Leaving this branch removes the Dialog from composition, which closes its window.
    if (dialogStatus.value != ImageAlertState.HIDE) {
        // A 1500 ms linear tween repeated with Restart gives one full turn every 1.5 s, jumping
        // from 360° back to 0°, which looks identical.
        val rotation by animateFloatAsState(
            targetValue = if (showDialog.value) 360f else 0f,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1500, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            )
        )

        // Tapping outside never closes the dialog; only the back key can, and only when
        // dismissOnBackPress is true.
        val properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = false,
            securePolicy = SecureFlagPolicy.Inherit,
            usePlatformDefaultWidth = true
        )

        // Kept across recompositions unless dialogStatus or onDismiss changes; HIDE is set before
        // the callback runs, so the callback already sees the dialog as closed.
        val onCloseEvent = remember<() -> Unit>(dialogStatus, onDismiss) {
            {
                dialogStatus.value = ImageAlertState.HIDE
                onDismiss?.invoke()
            }
        }

        Dialog(onDismissRequest = onCloseEvent, properties = properties) {
            // The box is 48 dp square for an icon only and 72 dp when there is text.
            Box(
                modifier = Modifier
                    .size(if (currentText.isEmpty()) 48.dp else 72.dp) // 调整大小
                    .background(AppTheme.colors.surface, RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // -1 means no icon; failIcon defaults to -1, so FAIL shows only its text, or
                    // an empty box if failText is also empty.
                    if (currentIcon != -1) {
                        Icon(
                            painter = painterResource(id = currentIcon),
                            contentDescription = "",
                            modifier = Modifier.align(Alignment.CenterHorizontally).size(24.dp).rotate(
                                if (dialogStatus.value == ImageAlertState.LOADING) rotation else 0f
                            ),
                            tint = AppTheme.colors.primary
                        )
                    }
                    // The spacer is added only with text, so an icon on its own stays centred.
                    if (currentText.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(6.dp))
                        Text(
                            text = currentText,
                            modifier = Modifier.fillMaxWidth(),
                            color = AppTheme.colors.primary,
                            textAlign = TextAlign.Center,
                            style = AppTheme.text.body2
                        )
                    }
                }
            }
        }

        showDialog.value = true
    } else {
        showDialog.value = false
    }

    val onComplete = remember<() -> Unit>(scope, autoHide, dialogStatus) {
        {
            scope.launch {
                // Captures the state at launch so the check after the delay can detect any change
                // made in between.
                val launchedState = dialogStatus.value
                if (autoHide &&
                    (launchedState == ImageAlertState.SUCCESS || launchedState == ImageAlertState.FAIL)) {
                    delay(1000)
                    // Example: SUCCESS at 0 s, then the caller sets LOADING at 0.5 s; at 1 s the
                    // states differ, so the loading dialog is left open.
                    if (dialogStatus.value == launchedState) {
                        showDialog.value = false
                        dialogStatus.value = ImageAlertState.HIDE
                    }
                }
            }
        }
    }

    // Runs after every successful composition, so each recomposition in SUCCESS or FAIL starts
    // another timer; each timer checks the state again before hiding.
    SideEffect(onComplete)
}


/**
 * 简单的loading框
 *
 * @param boolean 状态控制
 * @param content 加载时展示的字符串
 */
@Composable
fun showLoadingDialog(
    boolean: Boolean,
    content: String = "正在加载",
    dismissOnBackPress: Boolean = true, // 返回键监听
    onDismiss: (() -> Unit)? = null
) {
    // Starts hidden and is rewritten from the boolean on every recomposition, so the caller's
    // boolean decides the state.
    val status = remember { mutableStateOf(ImageAlertState.HIDE) }

    if (boolean) status.value = ImageAlertState.LOADING else status.value = ImageAlertState.HIDE

    // Only LOADING and HIDE reach the dialog here, so the auto-hide timer never fires and the
    // success and fail texts stay at their empty defaults.
    AppLoadingDialog(
        status,
        content,
        dismissOnBackPress = dismissOnBackPress,
        onDismiss = onDismiss
    )
}
