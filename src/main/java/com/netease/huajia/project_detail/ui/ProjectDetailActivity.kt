/*
 * Acts as a loading step that decides which project detail screen to open. While the load runs, a
 * loadable container is driven by the view model's load state and error message. On retry, the
 * container reloads by project id and order id. Once showDonate is set, the loaded payload goes
 * either to the published-project or the received-project detail activity. This activity then
 * closes without a transition animation.
 */
package com.netease.huajia.project_detail.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.layout.AppLoadable
import app.projectdetail.vm.ProjectDetailViewModel
import app.nav.ActivityNavigator
import app.route.ProjectDetailRouter
import app.theme.AppTheme

class ProjectDetailActivity : AlertActivity() {

    private val viewModel: ProjectDetailViewModel by viewModels()

    /**
     * The !! throws on first access if the intent carries no project detail arguments.
     */
    private val args: ProjectDetailRouter.ProjectDetailArgs by lazy {
        ActivityNavigator.getArgs(intent)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                // Load state lives in the view model, so the container reads it and writes changes
                // back through updateState instead of holding its own copy.
                AppLoadable(
                    state = viewModel.loadState.value,
                    errorWithRetryText = viewModel.errorMessage.value,
                    updateState = {
                        viewModel.loadState.value = it
                    },
                    performLoad = {
                        viewModel.loadPage(
                            projectId = args.projectId,
                            orderId = args.orderId,
                        )
                    },
                ) {
                    // Null means no decision yet, so the effect below launches nothing until the
                    // view model sets true or false.
                    val showDonate = viewModel.showDonate.value
                    // Once loaded, hand over to the matching detail page and close this one
                    LaunchedEffect(showDonate) {
                        // Keyed on showDonate, so the effect runs again when the value changes;
                        // the payload!! assumes the payload is set whenever showDonate is
                        // non-null.
                        if (showDonate == true) {
                            PublishedProjectDetailActivity.launch(
                                activityLauncher = this@ProjectDetailActivity,
                                detail = viewModel.payload.value!!,
                                showBillPayDialogAfterPageLoaded = args.showBillPayDialogAfterPageLoaded,
                                autoSendInvitationAfterPageLoaded = args.autoSendInvitationAfterPageLoaded
                            )
                            // Zero animations make the switch to the detail screen look like a
                            // single page.
                            overridePendingTransition(0, 0)
                            // Finishing removes this loader from the back stack, so pressing back
                            // on the detail screen does not return here.
                            finish()
                        } else if (showDonate == false) {
                            ReceivedProjectDetailActivity.launch(
                                activityLauncher = this@ProjectDetailActivity,
                                detail = viewModel.payload.value!!,
                            )
                            overridePendingTransition(0, 0)
                            finish()
                        }
                    }
                }
            }
        }
    }
}
