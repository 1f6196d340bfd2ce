package com.netease.huajia.ui.splash

import android.app.Application
import app.util2.AppContext

/**
 * The step of ArtistApp.onCreate that the launcher's code needs: AppContext.init.
 * ArtistApp itself is not in the build yet (its service closure is still in src/pending), so the
 * launcher tests run under this Application.
 */
class LauncherTestApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContext.init(this)
    }
}
