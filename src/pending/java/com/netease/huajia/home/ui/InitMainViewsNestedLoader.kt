package com.netease.huajia.home.ui

/**
 * Synchronously switches the activity to the tab the home view model has selected.
 */
fun MainActivity.initMainViewsNestedLoader() {
    MainActivity.switchTabFromOutside(this, MainActivity.getHomeViewModelOf(this).getSelectedTab())
}
