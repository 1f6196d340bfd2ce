/*
 * Names two event kinds for the followed tab: a filter change and a refresh of the current tab.
 */
package home_follow.ui

internal enum class FollowedTabEvent {
    FILTER_CHANGED,
    CURRENT_TAB_REFRESH // 刷新当前Tab
}
