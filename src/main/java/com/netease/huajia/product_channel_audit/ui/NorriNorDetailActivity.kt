/*
 * Shows the detail page for one audit item, loading its data through the view model from the
 * arguments passed by the navigator. Compose effects watch the view model: once the audit is
 * submitted, the activity returns a true boolean result and finishes. Play events drive a playback
 * manager that is bound to the activity lifecycle. The report screen opens through a registered
 * launcher, and a successful report submits a reject decision, which leads back to the same finish
 * path.
 */
package com.netease.huajia.product_channel_audit.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import app.alert.AlertActivity
import app.order.audit.AuditDecision
import app.norrinor.ui.NorriNorDetailPage
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import app.nav.ExtraArgContract
import media.playback.PlaybackManager
import app.route.ReportNavigator
import app.theme.AppTheme
import product.norrinor.viewmodel.NorriNorDetailViewModel

class NorriNorDetailActivity : AlertActivity() {
    companion object {

        @Parcelize
        data class NorriNorDetailArgs(
            val productId: String,
            val auditId:String,
            val subChannelShowName:String
        ) : ActivityArgs


        /**
         * Abstract so that callers supply the result callback; it starts this activity by class
         * name with the args and hands back a boolean result.
         */
        abstract class NorriNorDetailContract :
            ExtraArgContract<NorriNorDetailArgs, BooleanResult>(NorriNorDetailActivity::class.java.name),
            ActivityResultCallback<BooleanResult?>
    }

    private val viewModel: NorriNorDetailViewModel by viewModels()
    /**
     * Read lazily, on first use in onCreate; the non-null assertion throws if the activity was
     * started without these args.
     */
    private val args: NorriNorDetailArgs by lazy { ActivityNavigator.getArgs<NorriNorDetailArgs>(intent)!! }
    private val reportContract by lazy { ReportResultCallback(this) }

    private val presenter by lazy {
        PlaybackManager(this)
    }
    private lateinit var reportLauncher: ActivityResultLauncher<ReportNavigator.ReportArg>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before the activity reaches the started state, as the result API
        // requires; one object serves as both contract and callback.
        reportLauncher = registerForActivityResult(contract = reportContract, callback = reportContract)
        viewModel.loadAuditInfo(args.productId,args.auditId,args.subChannelShowName)
        presenter.bindLifecycle(lifecycle)
        // Hands the manager's playback states to the view model, after the manager is bound and
        // before content is composed.
        viewModel.translationMap = presenter.playbackStates

        setContent {
            AppTheme {
                NorriNorDetailPage(
                    onBackClicked = { onBackPressed() },
                    onReportClicked = {
                        reportLauncher.launch(
                            ReportNavigator.ReportArg(ReportNavigator.ReportTargetType.PRODUCT, args.productId)
                        )
                    },
                )
                // Keyed on auditSubmitted so the effect reruns when it flips; the check is still
                // needed because the first run sees false.
                LaunchedEffect(viewModel.uiState.auditSubmitted){
                    if(viewModel.uiState.auditSubmitted){
                        val it = Intent()
                        ActivityNavigator.putResult(it, BooleanResult(true))
                        setResult(RESULT_OK, it)
                        finish()
                    }
                }

                LaunchedEffect(Unit) {
                    // Runs for as long as the composition lives; a play event starts the given url
                    // and any other event releases the player.
                    viewModel.playEventsFlow.collect {
                        if (it.isPlay) {
                            presenter.playUrl(it.url)
                        } else {
                            presenter.releasePlayer()
                        }
                    }
                }

            }

        }

    }

    private class ReportResultCallback(private val activity: NorriNorDetailActivity) : ReportNavigator.ReportBaseRoute() {
        override fun onActivityResult(result: ReportNavigator.ReportResult?) {
            // A null or unsuccessful result is ignored, so a cancelled report leaves the audit
            // untouched.
            if(result?.isSuccess == true){
                activity.coroutineScope.launch {
                    // A successful report rejects the audit through the same view model path that
                    // sets auditSubmitted.
                    activity.viewModel.submitAudit(AuditDecision.REJECT,false)
                }
            }
        }
    }
}
