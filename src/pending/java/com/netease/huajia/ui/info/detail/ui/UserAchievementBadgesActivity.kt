/*
 * Shows a page of achievement badges under a given title. start packs the title and the badge list
 * into a parcelable argument object and launches this activity. onCreate reads that object back
 * from the intent and hands both values to AchievementBadgesPage inside AppTheme. The page's back
 * callback is wired to onBackPressed.
 */
package com.netease.huajia.ui.info.detail.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import badge.AchievementBadgesPage
import app.ui.base.BaseActivity
import com.netease.huajia.model.AchievementBadge
import host.LaunchHost
import kotlinx.parcelize.Parcelize
import launcher.ActivityLauncher
import launcher.ScreenArgs
import app.theme.AppTheme

class UserAchievementBadgesActivity : BaseActivity() {
    companion object {
        fun start(launcher: LaunchHost, pageTitle: String, badges: List<AchievementBadge>) {
            ActivityLauncher.launch(
                launcher.getContext(),
                UserAchievementBadgesActivity::class.java.name,
                UserAchievementBadgesLaunchArgs(pageTitle, badges),
            )
        }

        /**
         * This class is private to the companion, so start is the only place these arguments are
         * built.
         */
        @Parcelize
        private data class UserAchievementBadgesLaunchArgs(
            val pageTitle: String,
            val badges: List<AchievementBadge>
        ): ScreenArgs
    }

    // Launch arguments are passed as a parcelable extra under "_arg"
    private val argsLazy = lazy {
        // This is evaluated lazily, on first use inside setContent. It crashes if the extra is
        // missing or holds a different ScreenArgs type.
        intent!!.getParcelableExtra<ScreenArgs>("_arg")!! as UserAchievementBadgesLaunchArgs
    }
    private val args get() = argsLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                AchievementBadgesPage(
                    pageTitle = args.pageTitle,
                    badges = args.badges,
                ) {
                    // Back navigation from the page is routed through the activity's normal back
                    // handling.
                    onBackPressed()
                }
            }
        }
    }
}
