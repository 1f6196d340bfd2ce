/*
 * Shows a paged list of received projects in Compose. ListPageLoader wraps a LazyColumn that holds
 * a leading divider, one row per paged item and, once items exist, a footer that shows the append
 * load state with a retry action. An empty-state layout is drawn when paging has ended with no
 * items. Each row merges locally known star and remark values, observed from repository LiveData
 * maps, with the order's own fields. Row clicks go to the caller's callbacks, except the demander
 * tap, which opens user detail here.
 */
package projectlist.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.paging.compose.LazyPagingItems
import app.layout.EmptyLayout
import app.layout.LazyVerticalFooterItem
import app.layout.ListPageLoader
import app.order.file.OrderRemarkStatus
import app.order.file.OrderStarStatus
import app.projects.ReceivedTab
import com.netease.huajia.R
import com.netease.huajia.project_list.model.ReceivedProject
import com.netease.huajia.route.UserDetailRouter
import orders.repository.ProjectOrderRemarkRepository
import orders.repository.ProjectOrderStarRepository

@Composable
public fun ReceivedProjectList(
    tab: ReceivedTab,
    orders: LazyPagingItems<ReceivedProject>,
    lazyListState: LazyListState,
    onCreateReviewClicked: (ReceivedProject, Int?) -> Unit,
    onItemClicked: (ReceivedProject) -> Unit,
    onRemarkClicked: (ReceivedProject) -> Unit,
    onStarClicked: (ReceivedProject) -> Unit
) {
    // Read here in composition because openUserDetail runs from a plain click lambda, where the
    // composition local cannot be read.
    val context: Context = LocalContext.current
    ListPageLoader(
        items = orders,
        content = { ReceivedProjectContent(lazyListState, orders, tab, context, onCreateReviewClicked, onItemClicked, onRemarkClicked, onStarClicked) }
    )
}

@Composable
private fun ReceivedProjectContent(
    lazyListState: LazyListState,
    orders: LazyPagingItems<ReceivedProject>,
    tab: ReceivedTab,
    context: Context,
    onCreateReview: (ReceivedProject, Int?) -> Unit,
    onItemClick: (ReceivedProject) -> Unit,
    onRemarkClick: (ReceivedProject) -> Unit,
    onStarClick: (ReceivedProject) -> Unit
) {
    val modifier = Modifier.fillMaxSize()
    LazyColumn(
        modifier = modifier,
        state = lazyListState
    ) { buildLazyColumn(orders, tab, context, onCreateReview, onItemClick, onRemarkClick, onStarClick) }

    // Nothing more to load and no items: show the empty page
    if (orders.loadState.append.endOfPaginationReached && orders.itemCount == 0) {
        val emptyModifier = Modifier.fillMaxSize()
        EmptyLayout(
            title = stringResource(R.string.empty_commission_project),
            modifier = emptyModifier,
            painter = painterResource(R.drawable.empty_state)
        )
    }
}

/**
 * Items are added in a fixed order: a divider (content type 2), the project rows (type 0), then
 * the footer (type 1). The distinct types keep composition reuse within like items only.
 */
private fun LazyListScope.buildLazyColumn(
    orders: LazyPagingItems<ReceivedProject>,
    tab: ReceivedTab,
    context: Context,
    onCreateReview: (ReceivedProject, Int?) -> Unit,
    onItemClick: (ReceivedProject) -> Unit,
    onRemarkClick: (ReceivedProject) -> Unit,
    onStarClick: (ReceivedProject) -> Unit
) {
    val dividerLambda = ReceivedProjectListSingletons.dividerLambda

    // A constant key keeps the divider's identity stable while pages are appended below it.
    item(
        key = "SJH8PVjYnP4BhBz3myK4Y0u48vr11AAk",
        contentType = 2,
        content = dividerLambda
    )
    val count = orders.itemCount
    // Keys come from peek, so computing them does not count as an access that triggers loading.
    // The row content uses orders[index], which does.
    items(
        count = count,
        key = { index -> itemKey(orders, index) },
        contentType = { index -> itemContentType(index) }
    ) { index ->
        ReceivedProjectItem(orders, tab, context, onCreateReview, onItemClick, onRemarkClick, onStarClick, this, index)
    }

    val footerCount = orders.itemCount
    // With zero items no footer is added, so the empty layout is not paired with a retry row.
    if (footerCount > 0) {
        item(
            key = "rtKPDMfqEM6yUQEhPQMAsXnDQ03PI0fY",
            contentType = 1,
            content = { renderReviewButton(orders, this) }
        )
    }
}

private fun itemKey(orders: LazyPagingItems<ReceivedProject>, index: Int): Any {
    // The !! requires a loaded, non-null item at every index. A null there throws.
    val item = orders.peek(index)!!
    return item.pagingItemId
}

/**
 * Every project row shares content type 0, so rows can reuse each other's compositions.
 */
private fun itemContentType(index: Int): Any = 0

@Composable
private fun ReceivedProjectItem(
    orders: LazyPagingItems<ReceivedProject>,
    tab: ReceivedTab,
    context: Context,
    onCreateReview: (ReceivedProject, Int?) -> Unit,
    onItemClick: (ReceivedProject) -> Unit,
    onRemarkClick: (ReceivedProject) -> Unit,
    onStarClick: (ReceivedProject) -> Unit,
    itemScope: LazyItemScope,
    index: Int
) {
    // Indexing also tells Paging which position is being viewed. A null item makes the row emit
    // nothing.
    val value = orders[index]
    val order = value ?: return

    // Observed inside each row; the map value is null until the LiveData first emits.
    val starredState = ProjectOrderStarRepository.starred.observeAsState()
    // The derived states are remembered per row; they re-read the observed maps on change. The
    // star state is recreated when the order changes; the remark state keeps the first order.
    val projectEnabledState = remember(order) { derivedStateOf { isProjectEnabled(starredState, order) } }
    val remarksState = ProjectOrderRemarkRepository.remarks.observeAsState()
    val remarkState = remember { derivedStateOf { readRemarkText(remarksState, order) } }

    // All rows but the last get a spacer. With itemCount 5, index 4 gives false.
    val isNotLast = index != orders.itemCount - 1
    val remarkText = readText(remarkState)
    val expanded = isExpanded(projectEnabledState)

    ReceivedProjectItem(
        tab = tab,
        receivedProject = order,
        showSpacer = isNotLast,
        onDemanderClicked = {
            openUserDetail(order, context)
        },
        isStarred = expanded,
        remark = remarkText,
        onCreateReviewClicked = { callCreateReview(onCreateReview, order, it) },
        onClicked = { onItemClicked(onItemClick, order) },
        onRemarkClicked = { onRemarkClicked(onRemarkClick, order, remarkState) },
        onStarClicked = { onStarClicked(onStarClick, order) }
    )
}

// A locally known star status wins over the one delivered with the order
private fun isProjectEnabled(starred: State<Map<String, OrderStarStatus>?>, order: ReceivedProject): Boolean {
    val map = starred.value
    val status = map?.get(order.order.id)
    // The local entry overrides the order's own flag. A local starred=false with order.isStarred
    // true yields false.
    val enabled = if (status != null) status.starred else order.order.isStarred
    // Comparing with true turns a null flag into not starred.
    return enabled == true
}

private fun isExpanded(projectEnabled: State<Boolean>): Boolean {
    return projectEnabled.value
}

/**
 * Unlike the star check, there is no fallback to the order's own remark: a missing map or entry
 * gives null.
 */
private fun readRemarkText(remarks: State<Map<String, OrderRemarkStatus>?>, order: ReceivedProject): String? {
    val map = remarks.value
    val entry = map?.get(order.order.id)
    return entry?.remark
}

private fun readText(text: State<String?>): String? {
    return text.value
}

private fun openUserDetail(order: ReceivedProject, context: Context) {
    // The demander's uid is opened with the received-commission-list page as origin.
    val uid = order.commission.demander.uid
    UserDetailRouter.openUserDetail(
        context = context,
        fromPage = UserDetailRouter.FromPage.COMMISSION_RECEIVED_LIST,
        uid = uid
    )
}

private fun callCreateReview(onCreateReview: (ReceivedProject, Int?) -> Unit, order: ReceivedProject, integer: Int?) {
    onCreateReview(order, integer)
}

private fun onItemClicked(onItemClick: (ReceivedProject) -> Unit, order: ReceivedProject) {
    onItemClick(order)
}

// Hands over the project carrying the locally known remark
private fun onRemarkClicked(onRemarkClick: (ReceivedProject) -> Unit, order: ReceivedProject, remark: State<String?>) {
    // The nested order is copied with its remark replaced by the local value, so a null local
    // remark also replaces whatever remark the order carried.
    onRemarkClick(order.copy(order = order.order.copy(remark = readText(remark))))
}

private fun onStarClicked(onStarClick: (ReceivedProject) -> Unit, order: ReceivedProject) {
    onStarClick(order)
}

@Composable
private fun renderReviewButton(orders: LazyPagingItems<ReceivedProject>, itemScope: LazyItemScope) {
    // The footer reflects orders.loadState. Retrying asks Paging to re-run failed loads via retry,
    // without refreshing from scratch.
    LazyVerticalFooterItem(
        loadState = orders.loadState,
        performRetry = { refreshOrders(orders) }
    )
}

private fun refreshOrders(orders: LazyPagingItems<ReceivedProject>) {
    orders.retry()
}
