/*
 * Returns the activity's default ViewModelProvider.Factory each time it is invoked, wherever a
 * factory-producing function is expected.
 */
package com.netease.huajia.draw.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DrawActivityViewModelFactory(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
