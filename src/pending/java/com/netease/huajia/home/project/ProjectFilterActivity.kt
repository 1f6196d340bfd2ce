/*
 * Hosts a Compose screen for filtering projects and hands the chosen filter back to the caller as
 * an activity result. Launch arguments are read lazily from the intent and passed to the view
 * model once in onCreate. The screen's callbacks then change the view model's filter state, either
 * directly or through date dialogs. Applying or resetting packs currentFilterData() into a
 * FilterPageResult, sets RESULT_OK and finishes. Callers launch this screen through a subclass of
 * FilterPageContract.
 */
package com.netease.huajia.home.project

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.viewModels
import app.ui.base.BaseActivity
import com.netease.huajia.R
import com.netease.huajia.lanrarex.model.ProjectFilterTag
import dialog.DateSelectDialog
import filter.ProjectFilterData
import kotlinx.parcelize.Parcelize
import launcher.ActivityLauncher
import launcher.ScreenArgs
import launcher.ScreenContract
import launcher.ScreenResult
import app.theme.AppTheme
import ui.ProjectFilterScreen
import viewmodel.ProjectFilterViewModel

class ProjectFilterActivity : BaseActivity() {

    override fun hasUnsavedChanges(): Boolean = hasPendingFilter

    private val filterViewModel: ProjectFilterViewModel by viewModels()

    // Launch arguments are passed in the "_arg" extra
    private val args by lazy {
        // Both non-null assertions throw if the intent or the extra is missing, and the cast
        // throws if another ScreenArgs type was sent. Being lazy, this runs at first use in
        // onCreate, after the intent is available.
        val arg: ScreenArgs = intent!!.getParcelableExtra("_arg")!!
        arg as FilterPageArgs
    }

    private var hasPendingFilter = false

    /**
     * Launch payload of the two tag lists plus an optional earlier filter, which is passed to
     * initFilter as homeFilterData.
     */
    @Parcelize
    data class FilterPageArgs(
        val personalTypeTags: List<ProjectFilterTag>,
        val personalPreferences: List<ProjectFilterTag>,
        val projectFilterData: ProjectFilterData?
    ) : ScreenArgs

    /**
     * Returned to the caller on both apply and reset, holding the view model's filter snapshot at
     * that moment.
     */
    @Parcelize
    data class FilterPageResult(val filterData: ProjectFilterData) : ScreenResult

    companion object {
        /**
         * Ties the args and result types to this activity by class name. A caller subclasses it
         * and implements the ActivityResultCallback to receive the FilterPageResult.
         */
        abstract class FilterPageContract :
            ScreenContract<FilterPageArgs, FilterPageResult>(ProjectFilterActivity::class.java.name),
            ActivityResultCallback<FilterPageResult>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContent so the screen's first composition reads initialized state. It
        // runs again whenever the activity is recreated.
        filterViewModel.initFilter(
            personalTypeTags = args.personalTypeTags,
            personalPreferences = args.personalPreferences,
            homeFilterData = args.projectFilterData
        )

        setContent {
            AppTheme {
                // Finishing through onFinish sets no result. Reset calls filterState().reset()
                // before reading currentFilterData(), so the caller receives the cleared filter
                // rather than the old one. The deadline pickers null out deadlineOption when a
                // date is confirmed, while the publish-date pickers leave it unchanged.
                ProjectFilterScreen(
                    viewModel = filterViewModel,
                    onFinish = {
                        finish()
                    },
                    onFilterApplied = {
                        val intent = Intent()
                        ActivityLauncher.putResult(intent, FilterPageResult(filterViewModel.currentFilterData()))
                        setResult(RESULT_OK, intent)
                        finish()
                    },
                    onResetFilter = {
                        filterViewModel.filterState().reset()
                        val intent = Intent()
                        ActivityLauncher.putResult(intent, FilterPageResult(filterViewModel.currentFilterData()))
                        setResult(RESULT_OK, intent)
                        finish()
                    },
                    onStartClick = {
                        DateSelectDialog(
                            context = getActivity(),
                            title = getString(R.string.choose_deadline),
                            curDate = filterViewModel.filterState().deadlineStartDate().value,
                            onConfirmDate = { date ->
                                filterViewModel.filterState().deadlineStartDate().value = date
                                // A custom date replaces the preset deadline option
                                filterViewModel.filterState().deadlineOption().value = null
                            }
                        ).show()
                    },
                    onEndClick = {
                        DateSelectDialog(
                            context = getActivity(),
                            title = getString(R.string.choose_deadline),
                            curDate = filterViewModel.filterState().deadlineEndDate().value,
                            onConfirmDate = { date ->
                                filterViewModel.filterState().deadlineEndDate().value = date
                                filterViewModel.filterState().deadlineOption().value = null
                            }
                        ).show()
                    },
                    onAcceptStartClick = {
                        DateSelectDialog(
                            context = getActivity(),
                            title = getString(R.string.choose_publish_date),
                            curDate = filterViewModel.filterState().publishStartDate().value,
                            onConfirmDate = { date ->
                                filterViewModel.filterState().publishStartDate().value = date
                            },
                        ).apply {
                            // setPublishDateMode(true) is called on the dialog only after show().
                            show()
                            setPublishDateMode(true)
                        }
                    },
                    onAcceptEndClick = {
                        DateSelectDialog(
                            context = getActivity(),
                            title = getString(R.string.choose_publish_date),
                            curDate = filterViewModel.filterState().publishEndDate().value,
                            onConfirmDate = { date -> filterViewModel.filterState().publishEndDate().value = date },
                        ).apply {
                            // Mirrors the start picker but writes publishEndDate, and again
                            // enables publish-date mode after showing.
                            show()
                            setPublishDateMode(true)
                        }
                    }
                )
            }
        }
    }
}
