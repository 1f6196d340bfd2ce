package app.projects

/**
 * 项目列表页面的事件
 */
sealed interface ProjectsPageEvent {

    /**
     * Toast消息
     */
    data class ToastMessage(val message: String) : ProjectsPageEvent

    /**
     * 请求刷新当前项目列表页面，限定了只刷新传入的Tab
     *
     * @param tab 需要刷新的Tab
     */
    data class RefreshPage(val tab: ProjectStatusTab) : ProjectsPageEvent
}
