/*
 * Hosts the compose page of products awaiting audit and routes its actions to other screens
 * through result launchers. Viewing a product's detail launches the detail screen, and a true
 * result reloads the audit list through the view model's audit state. Reporting a product first
 * stores its audit id in that shared audit state and then launches the report screen. A successful
 * report submits a REJECT decision for the stored id without a toast and clears it. Both launchers
 * are registered in onCreate before setContent, because the page's callbacks call them.
 */
package com.netease.huajia.product_channel_audit.ui

import app.alert.AlertActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import app.order.audit.AuditDecision
import app.order.audit.AuditParams
import app.norrinor.ui.ProductNorriNorPage
import com.netease.huajia.product_channel_audit.model.ProductForAudit
import com.netease.huajia.product_channel_audit.ui.NorriNorDetailActivity.Companion.NorriNorDetailContract
import kotlinx.coroutines.launch
import app.route.ReportNavigator
import app.nav.BooleanResult
import app.theme.AppTheme
import product.norrinor.viewmodel.AwaitingAuditViewModel

class ProductNorriNorActivity : AlertActivity() {

    private val viewModel: AwaitingAuditViewModel by viewModels()

    /**
     * Each callback object is passed as both the contract and the result callback at registration,
     * so lazy creation defers it to its first use in onCreate.
     */
    private val detailContract by lazy { DetailResultCallback() }
    private val reportContract by lazy { ReportResultCallback() }

    /**
     * Set in onCreate; because these are lateinit, calling openNorriNorDetail or openReport before
     * then throws.
     */
    private lateinit var norriNorDetailLauncher: ActivityResultLauncher<NorriNorDetailActivity.Companion.NorriNorDetailArgs>
    private lateinit var reportLauncher: ActivityResultLauncher<ReportNavigator.ReportArg>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity result registration must happen while the activity is being created, before it
        // is started, so both launchers are set up here ahead of the content.
        norriNorDetailLauncher = registerForActivityResult(detailContract, detailContract)
        reportLauncher = registerForActivityResult(reportContract, reportContract)

        setContent { content() }
    }

    @Composable
    private fun content() {
        AppTheme {
            activityContent()
        }
    }

    @Composable
    private fun activityContent() {
        // The page reports back only through these three lambdas, and each one forwards to a
        // private method of this activity.
        ProductNorriNorPage(
            onBack = this::finishActivity,
            viewAuditDetail = { product ->
                openNorriNorDetail(product)
            },
            reportProduct = { product ->
                openReport(product)
            }
        )
    }

    private fun finishActivity() {
        finish()
    }

    /**
     * Only productId, auditId and subChannelShowName are passed on, and the screen's boolean
     * result comes back to DetailResultCallback.
     */
    private fun openNorriNorDetail(productForAudit: ProductForAudit) {
        norriNorDetailLauncher.launch(
            NorriNorDetailActivity.Companion.NorriNorDetailArgs(
                productId = productForAudit.productId,
                auditId = productForAudit.auditId,
                subChannelShowName = productForAudit.subChannelShowName
            )
        )
    }

    private fun openReport(productForAudit: ProductForAudit) {
        // Remember the audit so it can be rejected once the report succeeds
        viewModel.auditState.reportAuditId.value = productForAudit.auditId
        // The report targets the product id, not the audit id, so the audit id has to be kept in
        // the view model for ReportResultCallback.
        reportLauncher.launch(
            ReportNavigator.ReportArg(
                reportTargetType = ReportNavigator.ReportTargetType.PRODUCT,
                targetId = productForAudit.productId
            )
        )
    }

    inner class DetailResultCallback : NorriNorDetailContract() {
        override fun onActivityResult(result: BooleanResult?) {
            // A null or false result leaves the list as it is.
            if (result?.value == true) {
                lifecycleScope.launch {
                    // shouldUpdateDataForEmpty = true reloads the list from the start so an audited product drops
                    // out of it.
                    viewModel.auditState.loadProductsForAudit(shouldUpdateDataForEmpty = true)
                }
            }
        }
    }

    inner class ReportResultCallback : ReportNavigator.ReportBaseRoute() {
        override fun onActivityResult(result: ReportNavigator.ReportResult?) {
            if (result?.isSuccess == true) {
                // If no audit id was stored, a successful report submits nothing.
                val norriNorId = viewModel.auditState.reportAuditId.value ?: return
                viewModel.auditState.submitAudit(
                    submitAuditParams = AuditParams(
                        voteId = norriNorId,
                        status = AuditDecision.REJECT
                    ),
                    shouldToast = false
                )
                // Cleared after submitting, so a later report result cannot reject the same audit
                // again.
                viewModel.auditState.reportAuditId.value = null
            }
        }
    }
}
