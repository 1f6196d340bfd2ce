/*
 * Collects the layer view model's UI events into a DialogEventCollector; the call suspends while
 * collection runs.
 */
package com.netease.huajia.draw.ui

import kotlinx.coroutines.CoroutineScope

/** 收集 ViewModel 对话框事件 */
internal class CollectDialogEventsTask(private val activity: DrawActivity) {
  suspend operator fun CoroutineScope.invoke() {
    activity.layerViewModel.uiEvents.collect(DialogEventCollector(activity))
  }
}
