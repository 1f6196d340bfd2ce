/*
 * Screen for editing a project application: it loads the launch arguments into the view model and
 * renders the Compose page. Picking works goes through an activity-result launcher whose callback
 * pushes the chosen artworks into the view model. Submitting returns a true BooleanResult with
 * RESULT_OK and then finishes.
 */
package com.netease.huajia.applied_projects.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import app.alert.AlertActivity
import app.editing.ProjectAppliedEditingViewModel
import app.nav.ActivityNavigator
import app.nav.ArtworkSelectorActivityRoute
import app.nav.ArtworksPickingArgs
import app.nav.ArtworksPickingResult
import app.nav.BooleanResult
import app.nav.ProjectAppliedEditingArgs
import app.projects.applied.projectAppliedEditingPage
import app.theme.AppTheme

class ProjectAppliedEditingActivity : AlertActivity() {

    private val viewModel by viewModels<ProjectAppliedEditingViewModel>()

    private val worksCallback by lazy {
        WorksResultCallback(this)
    }
    private val arguments by lazy {
        ActivityNavigator.readArguments<ProjectAppliedEditingArgs>(intent)
    }

    /**
     * Serves as both the result contract and the callback, which is why the same instance is
     * passed twice at registration.
     */
    private class WorksResultCallback(
        private val activity: ProjectAppliedEditingActivity
    ) : ArtworkSelectorActivityRoute() {

        override fun onActivityResult(result: ArtworksPickingResult?) {
            // A null result leaves the current selection unchanged.
            result ?: return

            activity.viewModel.setArtworks(result.selectedArtworksList)
        }
    }

    private lateinit var worksPickingLauncher: ActivityResultLauncher<ArtworksPickingArgs>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration has to happen here in onCreate, because Android rejects registering for
        // results once the activity is started.
        worksPickingLauncher = registerForActivityResult(worksCallback, worksCallback)

        viewModel.initFromLaunchArgs(arguments)

        setContent {
            AppTheme {
                projectAppliedEditingPage(
                    onBack = { finish() },
                    onPickWorks = {
                        worksPickingLauncher.launch(ArtworksPickingArgs(
                            selectedArtworks = viewModel.state.selectedArtworks,
                            maxSelectableCount = 3,
                        ))
                    },
                    onSubmit = {
                        val intent = Intent()
                        ActivityNavigator.putResult(intent, BooleanResult(
                            flag = true
                        ))
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                )
            }
        }
    }

}
