/*
 * Hosts a schedule page for one artist. launch() packs an artistId into an EvveTixArg. onCreate
 * then inflates the layout and hands PageLauncher a route built from that id, placed into the
 * layout's container view.
 */
package com.netease.huajia.ui.info.detail

import android.content.Context
import android.os.Bundle
import app.nav.ActivityNavigator
import be.EvveTixArg
import app.ui.base.BaseActivity
import bd.PageLauncher
import fe.Resource
import yj.ScheduleRoutes

class MyScheduleActivity : BaseActivity() {

    // Launch argument passed in the intent by ActivityNavigator
    private val arg: EvveTixArg by lazy {
        // Read lazily on first use inside onCreate, so the intent must already carry an EvveTixArg
        // by then.
        ActivityNavigator.getArguments<EvveTixArg>(intent)
    }

    lateinit var viewBinding: Resource

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = Resource.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // Runs after setContentView so the container id refers to a view in this activity; isSelf
        // is always true on this screen.
        PageLauncher.openPage(
            context = this,
            url = ScheduleRoutes.evveTix(arg.artistId, isSelf = true),
            router = "artist_schedule_page",
            resId = viewBinding.container.id,
            addToStack = true,
            isSingleTop = false
        )
    }

    companion object {
        /**
         * Entry point; the artistId travels as EvveTixArg and is read back by the lazy arg.
         */
        fun launch(
            context: Context,
            artistId: String
        ) {
            ActivityNavigator.startActivity(
                context = context,
                activityName = MyScheduleActivity::class.java.name,
                argument = EvveTixArg(artistId)
            )
        }
    }

}
