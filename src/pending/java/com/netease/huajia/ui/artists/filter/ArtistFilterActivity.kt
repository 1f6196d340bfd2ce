/*
 * Shows a Compose screen for picking an artist sub-type and a set of create types, then hands the
 * choice back to the screen that opened it. The launch method packs the caller's simple class name
 * and the current selection into a parcelable that is read lazily from the intent. On first
 * composition the screen asks the view model to load options and, once loaded, re-selects the
 * launch values by id. Completing or clearing builds an ArtistFilterSelection tagged with the
 * caller's name, passes it to c_2.c().l inside a MessageEvent, and closes the screen.
 */
package com.netease.huajia.ui.artists.filter

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.ui.base.BaseActivity
import composables.ArtistFilterContent
import events.ArtistFilterSelection
import events.MessageEvent
import kotlinx.parcelize.Parcelize
import launching.ActivityLauncher
import navigation.ActivityNavigator
import navigation.DetailArguments
import progress.ProgressOverlay
import qp.c_2
import androidx.compose.material.Scaffold
import app.common.showToast
import viewmodels.ArtistFilterViewModel

class ArtistFilterActivity : BaseActivity() {

    private val viewModel by viewModels<ArtistFilterViewModel>()
    /**
     * This is copied from the launch arguments in onCreate, so the result lambdas tag the
     * selection with the opener's class name.
     */
    private var fromClassName = ""
    private val launchArgs by lazy {
        // Both non-null assertions throw if the activity was started without a parcelable under
        // "_arg", so it has to be opened through launch below.
        intent!!.getParcelableExtra<ArtistFilterActivityLaunchArgs>("_arg")!!
    }

    @Parcelize
    private data class ArtistFilterActivityLaunchArgs(
        val fromClassName: String,
        val selectedSubType: String?,
        val selectedCreateTypes: List<String>?,
        val showArtistCreateFilter: Boolean,
    ) : DetailArguments

    companion object {
        /**
         * The opener is recorded by the simple name of the launcher's context class, so two
         * openers whose classes share a simple name cannot be told apart.
         */
        fun launch(
            activityLauncher: ActivityLauncher,
            selectedSubType: String?,
            selectedCreateTypes: List<String>?,
            showCreateTypeSelect: Boolean,
        ) {
            ActivityNavigator.open(
                context = activityLauncher.context,
                clz = ArtistFilterActivity::class.java.name,
                args = ArtistFilterActivityLaunchArgs(
                    fromClassName = activityLauncher.context.javaClass.simpleName,
                    selectedSubType = selectedSubType,
                    selectedCreateTypes = selectedCreateTypes,
                    showArtistCreateFilter = showCreateTypeSelect,
                ),
            )
        }
    }

    override fun isBackEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromClassName = launchArgs.fromClassName
        viewModel.setShowCreateTypeFilter(launchArgs.showArtistCreateFilter)

        setContent {
            Scaffold {
                val isLoading = viewModel.isLoading

                ArtistFilterContent(
                    viewModel = viewModel,
                    onBack = {
                        onBackPressed()
                    },
                    onComplete = {
                        val createDataFilter = viewModel.selectedCreateTypes.value
                        val rateDataFilter = viewModel.selectedSubType.value
                        c_2.c().l(
                            MessageEvent(
                                3,
                                ArtistFilterSelection(fromClassName, rateDataFilter, createDataFilter)
                            )
                        )
                        finish()
                    },
                    clearFilter = {
                        c_2.c().l(
                            MessageEvent(
                                3,
                                ArtistFilterSelection(fromClassName, null, emptyList()),
                            ),
                        )
                        finish()
                    },
                )
                ProgressOverlay(isLoading.value)

                // With Unit as the key this runs once when the Scaffold content first enters
                // composition, not again on recomposition.
                LaunchedEffect(Unit) {
                    bindFilterCallbacks()
                }
            }
        }
    }

    /**
     * Selections are matched by id against the loaded options, so an id not among them is dropped.
     * A null create-type list is treated as empty, which leaves no create type selected.
     */
    private fun applyFilterState() {
        viewModel.selectedSubType.value =
            viewModel.subTypeFilters.value.find { it.id == launchArgs.selectedSubType }
        viewModel.selectedCreateTypes.value = viewModel.createTypeFilters.value.filter {
            (launchArgs.selectedCreateTypes ?: emptyList()).contains(it.id)
        }
    }

    /**
     * Loads the filter options and, unless options were already loaded into the retained view
     * model, restores the selection passed at launch once they arrive.
     */
    private fun bindFilterCallbacks() {
        // This must be read before loadFilters fills the lists; once they hold options, the view
        // model already carries the user's current choice, and restoring would overwrite it.
        val restoreLaunchSelection =
            viewModel.subTypeFilters.value.isEmpty() && viewModel.createTypeFilters.value.isEmpty()
        viewModel.loadFilters(
            success = {
                if (restoreLaunchSelection) {
                    applyFilterState()
                }
            },
            failure = {
                showToast(it)
            }
        )
    }

}
