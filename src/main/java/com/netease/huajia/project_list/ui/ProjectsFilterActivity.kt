/*
 * Reads FilterArgs from the launching intent into the view model, then shows the Compose filter
 * page. When the user confirms, the chosen selection goes back wrapped in FilterResults with
 * RESULT_OK. Callers launch this activity through a subclass of FilterResultContract, which pairs
 * the argument and result types with this activity's class name.
 */
package com.netease.huajia.project_list.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.alert.AlertActivity
import app.callback.ActivityCallbacks
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.projects.ProjectsFilterSelectedData
import app.projects.ProjectsFilterViewModel
import app.theme.AppTheme
import com.netease.huajia.project_list.model.ProjectsFilterConfig
import kotlinx.parcelize.Parcelize
import projectlist.ui.ProjectsFilterPage

/**
 * The published commission list's filter page: shows the list's filter config with the current
 * selection and hands the confirmed selection back. Written from its callers (the list activity's
 * launcher and result callback, the filter view model and page).
 */
class ProjectsFilterActivity : AlertActivity() {
    private val viewModel: ProjectsFilterViewModel by viewModels()

    /**
     * Both fields are private behind getter functions, so callers read them only through
     * getFilterConfig and getSelectedData. Parcelize still writes them to the parcel.
     */
    @Parcelize
    class FilterArgs(
        private val filterConfig: ProjectsFilterConfig,
        private val selectedData: ProjectsFilterSelectedData,
    ) : ActivityArgs {
        fun getFilterConfig(): ProjectsFilterConfig = filterConfig
        fun getSelectedData(): ProjectsFilterSelectedData = selectedData
    }

    @Parcelize
    class FilterResults(val selectedData: ProjectsFilterSelectedData) : ActivityResult

    /**
     * Abstract, so each caller subclasses it and supplies the result callback. The string passed
     * in matches this class's full name.
     */
    abstract class FilterResultContract :
        ExtraArgContract<FilterArgs, FilterResults>("com.netease.huajia.project_list.ui.ProjectsFilterActivity"),
        ActivityCallbacks<FilterResults>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * The !! makes a launch without FilterArgs crash here, so every entry must carry the args.
         */
        viewModel.initFromArgs(ActivityNavigator.getArgs<FilterArgs>(intent)!!)
        setContent {
            AppTheme {
                // Back finishes without setResult, so the caller receives RESULT_CANCELED and no
                // FilterResults.
                ProjectsFilterPage(
                    onBackClicked = { finish() },
                    onConfirmClicked = { selectedData ->
                        setResult(RESULT_OK, Intent().also { ActivityNavigator.putResult(it, FilterResults(selectedData)) })
                        finish()
                    },
                )
            }
        }
    }
}
