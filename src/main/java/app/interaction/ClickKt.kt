package app.interaction

import android.os.SystemClock
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role
import app.reporter.ReportHub

/**
 * 可点击组件
 * @param label 事件名称
 * @param enabled 是否允许点击
 * @param enabledCondition 是否允许点击，true是允许点击
 * @param indication 交互反馈
 * @param interactionSource 交互事件监听
 * @param role 专门为可点击组件设计的语义标识
 * @param debounceMillis 防抖毫秒，默认700毫秒
 * @param onClick 点击事件
 */
@Composable
fun Modifier.clickableHuajia(
    label: String,
    enabled: Boolean = true,
    enabledCondition: (() -> Boolean)? = null,
    indication: Indication? = ripple(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    role: Role? = null,
    debounceMillis: Long = 700L,
    onClick: () -> Unit,
): Modifier {
    // enabledCondition is called during composition, not on click, so it must be cheap and free of
    // side effects. When it gives false, the modifier comes back unchanged with no semantics,
    // ripple or click handling at all.
    if (enabledCondition != null && !enabledCondition()) {
        return this
    }

    if (!enabled) {
        return this
    }

    // enabled is passed as true because the disabled cases have already returned above.
    val modifier = Modifier.clickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = true,
        onClickLabel = label,
        role = role,
        onClick = onClickAppDebounced(label = label, debounceMillis = debounceMillis, onClick = onClick)
    )

    return then(modifier)
}


/**
 * 不带水波纹的点击
 */
@Suppress("ModifierFactoryExtensionFunction")
@Stable
fun Modifier.clickableWithoutIndication(
    enabled: Boolean = true,
    onClick: () -> Unit
): Modifier = composed {
    // composed gives each use site its own remembered interaction source.
    then(
        Modifier.clickable(
            interactionSource = remember {
                MutableInteractionSource()
            },
            indication = null,
            enabled = enabled,
            onClick = onClick
        )
    )
}

/**
 * 组合可点击, 比如长按，双击事件
 * @param labelForClicked 单次点击事件名称
 * @param labelForLongClicked 长按点击事件名称
 * @param enabled 是否允许点击
 * @param enabledCondition 是否允许点击，true是允许点击
 * @param indication 交互反馈
 * @param interactionSource 交互事件监听
 * @param role 专门为可点击组件设计的语义标识
 * @param debounceMillis 防抖毫秒，默认700毫秒
 * @param onLongClick 长按事件
 * @param onDoubleClick 双击事件
 * @param onClick 点击事件
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Modifier.combinedClickableHuajia(
    labelForClicked: String,
    labelForLongClicked: String,
    enabled: Boolean = true,
    enabledCondition: (() -> Boolean)? = null,
    indication: Indication? = ripple(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    role: Role? = null,
    debounceMillis: Long = 700L,
    onLongClick: (() -> Unit)? = null,
    onDoubleClick: (() -> Unit)? = null,
    onClick: () -> Unit,
): Modifier {
    // Long press is tracked but not debounced; double click is neither tracked nor debounced.
    val onLongClickInternal = onLongClick?.let { labeledOnClick(labelForLongClicked, it) }

    // enabledCondition is called during composition, not on click, so it must be cheap and free of
    // side effects. When it gives false, the modifier comes back unchanged with no semantics,
    // ripple or click handling at all.
    if (enabledCondition != null && !enabledCondition()) {
        return this
    }

    if (!enabled) {
        return this
    }

    val modifier = Modifier.combinedClickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = true,
        onClickLabel = labelForClicked,
        role = role,
        onLongClickLabel = labelForLongClicked,
        onLongClick = onLongClickInternal,
        onDoubleClick = onDoubleClick,
        onClick = onClickAppDebounced(
            label = labelForClicked,
            debounceMillis = debounceMillis,
            onClick = onClick
        )
    )

    return then(modifier)
}

/**
 * 返回一个可以带点击事件的点击事件处理器
 * 如果 label 为 null，则返回原始点击处理器 onClick
 * 否则，返回一个带有报告功能的点击处理器，在点击时会先报告点击事件的 label
 */
fun labeledOnClick(label: String?, onClick: () -> Unit): () -> Unit {
    return if (label != null) {
        onClick.wrapWithTracking(label) // 如果 label 不为空，则通过 wrapWithTracking 函数返回一个带有报告功能的点击处理器
    } else {
        onClick // 如果 label 为空，则直接返回原始点击处理器 onClick
    }
}

/**
 * 相当于嵌套调用了 labeledOnClick 和 onDebouncedClick 函数，先使用 wrapWithTracking 函数添加点击报告功能，然后在 debounceMillis 大于0时再使用 onDebouncedClick 函数进行防抖点击处理
 *
 */
@Composable
fun onClickAppDebounced(
    label: String?,
    debounceMillis: Long = 700L,
    onClick: () -> Unit,
): () -> Unit {
    val onClickWrapped = labeledOnClick(label, onClick)
    // A debounceMillis of zero or less skips debouncing, and every click reports and runs.
    return if (debounceMillis > 0L) onDebouncedClick(debounceMillis, onClickWrapped) else onClickWrapped
}

/**
 * 点击防抖功能 -- 如果上一次点击距离此时间太短， 则不会执行action。
 * 这个函数返回一个包装过的action，当调用这个action时，返回的动作会检查离上一次点击的时间是否大于debounceMillis。
 */
@Composable
@NonRestartableComposable
fun onDebouncedClick(
    debounceMillis: Long = 700L,
    action: () -> Unit,
): () -> Unit {
    // The cached lambda below reads the latest action through this state, so a new onClick takes
    // effect without rebuilding the debounced wrapper.
    val currentAction = rememberUpdatedState(newValue = action)//拿到事件action
    // Keyed on nothing, so debounceMillis is read once; a later change to it has no effect on this
    // call site.
    return remember {// remember 进行缓存
        // Start one interval plus a second in the past, so the very first click always passes the
        // check below.
        var lastClick = SystemClock.elapsedRealtime() - debounceMillis - 1000L//先知道上次被点击的时候是多少时间
        {
            val currentTime = SystemClock.elapsedRealtime()//设备自动启动到现在的时间包括在深度睡眠所用的时间
            // Strictly greater: a second click exactly debounceMillis after the last is dropped.
            // With 700, clicks at 1000 and 1700 give one call, and a click at 1701 gives a second.
            if ((currentTime - lastClick) > debounceMillis) {//距上次点击的间隔要大于 debounceMillis
                currentAction.value()//调用传入的action
                // Only accepted clicks move lastClick, so steady tapping still fires about once
                // per interval instead of being blocked forever.
                lastClick = currentTime
            }
        }
    }
}


/**
 * 通过 wrapWithTracking 函数，可以将点击事件添加一个额外的功能，当点击事件触发时，会先报告一个字符串给 Reporter，然后再执行原始的点击处理器 onClick
 */
private fun (() -> Unit).wrapWithTracking(label: String): () -> Unit =
    if (ReportHub.hasReporter()) {
        {
            // The label is reported before onClick runs, so the report is sent even if onClick
            // throws.
            ReportHub.report(label)
            invoke()
        }
    } else {
        this
    }
