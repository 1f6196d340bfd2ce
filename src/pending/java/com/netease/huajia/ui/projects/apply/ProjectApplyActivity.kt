/*
 * Opens the project application screen. launch() packs the project id, the two nullable type
 * values and the privacy flag into a parcelable argument and starts this activity through
 * ActivityNavigator. onCreate reads that argument back, gives the id and privacy flag to
 * ApplyViewModel, then shows the page that ApplyPageFactory builds from the type, publish type and
 * privacy flag.
 */
package com.netease.huajia.ui.projects.apply

import android.os.Bundle
import be.ActivityArg
import app.nav.ActivityNavigator
import com.netease.huajia.R
import ee.BusinessPublishType
import app.util2.ActivityHost
import kotlinx.parcelize.Parcelize
import pk.ApplyPageFactory
import app.order.status.ProjectType
import xk.ApplyViewModel
import app.ui.base.BaseActivity

class ProjectApplyActivity : BaseActivity() {
    private lateinit var viewModel: ApplyViewModel

    // Launch argument passed by ActivityNavigator under the "_arg" extra
    private val argsLazy = lazy {
        val intent = this.intent
        // Both !! operators throw if the intent or the "_arg" extra is missing. The cast fails if
        // a different ActivityArg type was sent.
        intent!!.getParcelableExtra<ActivityArg>("_arg")!! as ActivityLaunchArg
    }

    private val args: ActivityLaunchArg
        get() = argsLazy.value


    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_apply)
        viewModel = obtainViewModel(ApplyViewModel::class.java)
        // The view model gets the id and privacy flag before showPage runs.
        viewModel.setProjectId(args.projectId)
        viewModel.setProjectPrivate(args.isProjectPrivate)
        showPage(
            ApplyPageFactory.create(
                args.projectType,
                args.businessPublishType,
                args.isProjectPrivate
            ), "apply"
        )
    }

    companion object {
        fun launch(
            launcher: ActivityHost,
            projectId: String,
            projectType: ProjectType?,
            businessPublishType: BusinessPublishType?,
            isProjectPrivate: Boolean
        ) {
            ActivityNavigator.start(
                launcher.context,
                ProjectApplyActivity::class.java.name,
                ActivityLaunchArg(
                    projectId = projectId,
                    projectType = projectType,
                    businessPublishType = businessPublishType,
                    isProjectPrivate = isProjectPrivate
                )
            )
        }

        /**
         * Being private to the companion, only launch() can build this argument.
         */
        @Parcelize
        private data class ActivityLaunchArg(
            val projectId: String,
            val projectType: ProjectType?,
            val businessPublishType: BusinessPublishType?,
            val isProjectPrivate: Boolean
        ) : ActivityArg
    }
}
