/*
 * Collects the view model's event flow once for as long as this composition lives, handing each
 * event to a StateCollector bound to the activity; the Unit key keeps it from restarting on
 * recomposition.
 */
package com.netease.huajia.ui.chat.custom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
internal fun CollectStateEffect(
    activity: DrawDraftDetailActivity
) {
    LaunchedEffect(Unit) {
        activity.viewModel.events.collect(StateCollector(activity))
    }
}
