package com.netease.huajia.home.ui

/**
 * Switches the activity straight to the home view model's selected tab.
 */
fun MainActivity.initMainViewsLoader() {
    MainActivity.switchTabFromOutside(this, MainActivity.getHomeViewModelOf(this).getSelectedTab())
}
