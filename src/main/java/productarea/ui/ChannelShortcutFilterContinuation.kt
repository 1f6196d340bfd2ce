/*
 * Suspends the caller until the given action finishes, with no extra dispatching or error
 * handling.
 */
package productarea.ui

/**
 * 一键筛选区块中启动的协程：执行传入的挂起操作 [action]。
 */
internal suspend fun channelShortcutFilterContinuation(action: suspend () -> Unit) {
    action()
}
