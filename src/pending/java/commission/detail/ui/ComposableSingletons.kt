/*
 * Holds two composable lambdas. One is a private preview that wraps a single sample submission in
 * a one-shot paging flow and passes it to showPageContent. The other is an empty footer slot run
 * in a BoxScope.
 */
package commission.detail.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.commission_detail.model.CommissionPublicSubmission
import kotlinx.coroutines.flow.flowOf
import androidx.compose.foundation.layout.BoxScope

/**
 * Object fields are initialised once, so every caller gets the same lambda instances.
 */
internal object ComposableSingletons {

    /**
     * Preview content with a single sample submission in a fixed paging flow.
     */
    private val submissionsPageContent: @Composable () -> Unit = {
        val submissions = flowOf(PagingData.from(listOf(CommissionPublicSubmission.create()))).collectAsLazyPagingItems()
        showPageContent(7, 6, submissions, Modifier.background(MaterialTheme.a.c))
    }

    /**
     * Empty footer slot content.
     */
    val footerItemContent: @Composable (BoxScope.() -> Unit) = {

    }
}
