/*
 * Selects which action button BottomBarWithTip shows and how it is labelled.
 */
package app.donate.ui

enum class ButtonType {
    LAUNCH_BY_ARTIST,
    CONFIRM, // 确定捐赠信息
    RECALL // 撤回捐赠申请
}
