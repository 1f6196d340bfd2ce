/*
 * Holds composable lambdas that build a credibility page in a full-width column. The page creates
 * a UserCredibilityViewModel, sets its user and fills its credibility items. It then passes that
 * model to the user-type tabs, the review overview block and the content-type tabs, in that order.
 * Because the lambdas are vals on an object, callers reuse the same instances.
 */
package user_detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.credibility.CredibilityReviewList
import com.netease.huajia.user_detail.model.UserCredibilitySummary
import user_detail.vm.UserCredibilityViewModel

object UserCredibilityPageSingletons {

    private val pageContentWrapper: @Composable () -> Unit = { pageContent() }

    val itemContentWrapper: @Composable LazyItemScope.() -> Unit = { itemContent() }

    @Composable
    private fun pageContent() {
        Column(
            modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.n()).padding(horizontal = 0.dp, vertical = 12.dp),
        ) {
            // The user and items are set before the rows below read them through vm = this.
            UserCredibilityViewModel().apply {
                user.value = UserCredibilitySummary.User.createUser()
                // Adds the review types built from four statuses, each passed as 100.
                credibilityItems.addAll(
                    CredibilityReviewList.reviewTypes(
                        fakePaintStatus = 100,
                        categoryMissMatchStatus = 100,
                        identicalStatus = 100,
                        plagiarismStatus = 100
                    )
                )
                showUserTypeTabsRow(
                    vm = this
                )
                // onJumpToSettings is given an empty lambda, so that action does nothing here.
                showReviewOverviewBlock(
                    onJumpToSettings = { },
                    vm = this
                )
                showContentTypeTabsRow(
                    vm = this
                )
            }
        }
    }

    @Composable
    private fun itemContent() {
        // Unlike pageContent, this calls the content-type tabs row without a view model.
        showContentTypeTabsRow()
    }
}
