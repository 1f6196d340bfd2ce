/*
 * Launches, on the activity's scope, a switch to the tab the home view model reports as selected.
 */
package com.netease.huajia.home.ui

import kotlinx.coroutines.launch

fun MainActivity.initMainViewsLauncher() {
    MainActivity.getScopeOf(this).launch {
        MainActivity.switchTabFromOutside(this@initMainViewsLauncher, MainActivity.getHomeViewModelOf(this@initMainViewsLauncher).getSelectedTab())
    }
}
