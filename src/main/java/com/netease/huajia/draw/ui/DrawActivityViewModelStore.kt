/*
 * Returns the activity's own ViewModelStore when invoked, so view models obtained through it are
 * scoped to that activity.
 */
package com.netease.huajia.draw.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class DrawActivityViewModelStore(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
