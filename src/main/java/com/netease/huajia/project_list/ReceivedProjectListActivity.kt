/*
 * Shows the received-project list in Compose and wires three flows around it. Tapping a project
 * opens review editing, and a positive result reloads the selected tab. The filter dialog applies
 * the chosen options, reloads the tab and logs the chosen sort and star names. The remark dialog
 * stays open while the view model holds a selected project and closes when that selection is
 * cleared. A collector of view-model events opens project details and shows toasts; the launcher
 * must be registered in onCreate before any click can use it.
 */
package com.netease.huajia.project_list

import app.alert.AlertActivity
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.orders.buyerguide.BaseOrderInfo
import app.orders.buyerguide.EditRemarkInfo
import app.orders.buyerguide.EditRemarkDialog
import app.orders.buyerguide.toUserCard
import com.netease.huajia.project_list.model.ReceivedProject
import app.dialog.GroupOptionSelectorDialog
import app.order.file.OrderFilterType
import app.order.file.OrderStarFilter
import kotlinx.coroutines.launch
import ordertype.ProjectKind
import ordertype.TargetType
import projectlist.ui.ReceivedProjectListPage
import app.projects.OrderFilterOptions
import app.projects.ReceivedProjectEvent
import app.projects.ReceivedProjectListViewModel
import app.projects.ReceivedTab
import app.nav.BooleanResult
import app.orders.review.ReviewUserType
import app.route.OrderReviewNavigator
import app.route.ProjectDetailRouter
import app.theme.AppTheme
import app.tracking.EventTracker
import app.order.types.OrderSort

class ReceivedProjectListActivity : AlertActivity() {

    /**
     * Scoped to the activity. Inside setContent, the default viewModel() in EventBlock resolves
     * against the same activity owner, so both refer to one instance.
     */
    private val viewModel: ReceivedProjectListViewModel by viewModels()
    /**
     * Assigned only in onCreate. Launching before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var createReviewLauncher: ActivityResultLauncher<OrderReviewNavigator.ReviewEditingArgs>
    /**
     * Lazy, so the single object passed as both contract and callback in onCreate is the same
     * instance.
     */
    private val createReviewContract by lazy {
        object : OrderReviewNavigator.ReviewEditingActivityBase() {

            // Reload the selected tab once a review has been submitted
            override fun onActivityResult(result: BooleanResult?) {
                // A null or false result leaves the list as it is.
                if (result != null && result.value) {
                    // With no selected tab, or an id that matches no ReceivedTab, nothing is
                    // reloaded.
                    val selectedTabState = viewModel.getSelectedTabState().value?.id ?: return
                    val type = ReceivedTab.values().find { it.id == selectedTabState } ?: return
                    coroutineScope.launch {
                        viewModel.emitTabSelect(type)
                    }
                }
            }

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration has to happen before the activity reaches STARTED, which is why it is done
        // here and not on click.
        createReviewLauncher = registerForActivityResult(createReviewContract, createReviewContract)
        viewModel.initTabs(self())
        setContent {
            AppTheme {
                ReceivedProjectListPage(
                    onProjectClick = { project, index -> onProjectClick(project, index) }
                )
                DialogBlock(viewModel = viewModel)
                EventBlock()
            }
        }
    }

    /**
     * The tapped index is forwarded unchanged as the initial rate, so a null index passes null.
     */
    private fun onProjectClick(project: ReceivedProject, index: Int?) {
        createReviewLauncher.launch(
            OrderReviewNavigator.ReviewEditingArgs(
                ovs = false,
                orderId = project.order.id,
                reviewUserType = ReviewUserType.SELLER_REVIEW,
                orderType = TargetType.PROJECT,
                initRateToCreateReview = index
            )
        )
    }

    @Composable
    private fun DialogBlock(viewModel: ReceivedProjectListViewModel) {
        val filters = viewModel.getFilters()
        val context = LocalContext.current
        // Visibility follows filters.secondaryValue, and dismissing sets it back to false.
        GroupOptionSelectorDialog(
            shouldShow = filters.secondaryValue,
            groups = filters.filterGroups,
            // The sort's default (按最近下单) has no id: it is the group's choice while none is held
            selectedOptionsMap = filters.options.filterValues { it != null }.mapValues { it.value!! },
            setShouldShowToFalse = { hideDialog(filters) },
            onConfirm = { selectedOptionsMap ->
                onFilterConfirm(
                    filters = filters,
                    viewModel = viewModel,
                    context = context,
                    updatedSelectedOptionsMap = selectedOptionsMap
                )
            }
        )
        // A null selection hides the dialog; every field is then null and the title is empty.
        val selectedProject = viewModel.getSelectedProject()
        EditRemarkDialog(
            show = selectedProject != null,
            info = EditRemarkInfo(
                initRemark = selectedProject?.order?.remark,
                baseOrderInfo = BaseOrderInfo(
                    coverImage = selectedProject?.cover,
                    user = selectedProject?.commission?.demander?.toUserCard() ,
                    title = selectedProject?.commission?.name ?: "",
                    deadlineTimeSeconds = selectedProject?.commission?.deadlineTsSecs,
                    stageName = selectedProject?.order?.currentPlan?.name,
                    stagePercentValue = selectedProject?.order?.currentPlan?.payPercentage
                )
            ),
            isLoading = false,
            setShouldShowToFalse = { reload(viewModel) },
            onConfirmClicked = { remark ->
                submitComment(
                    viewModel = viewModel,
                    project = selectedProject,
                    remark = remark
                )
            }
        )
    }
    private fun hideDialog(
        filters: OrderFilterOptions,
    ) {
        filters.secondaryValue = false
    }

    private fun onFilterConfirm(
        filters: OrderFilterOptions,
        viewModel: ReceivedProjectListViewModel,
        context: Context,
        updatedSelectedOptionsMap: Map<String, String>
    ) {
        // Re-emitting the current tab is the same reload used after a review, so the list is
        // refetched once the new options are stored.
        filters.applyFilters(updatedSelectedOptionsMap)
        val value = viewModel.getSelectedTabState().value?.id
        if (value != null) {
            val tabType = ReceivedTab.values().find { it.id == value }
            if (tabType != null) {
                coroutineScope.launch {
                    viewModel.emitTabSelect(tabType)
                }
            }
        }
        // If the map has no sort key, selectSort is null and the lookup matches any OrderSort
        // whose id is null. Otherwise an unknown id gives an empty name.
        val selectSort = updatedSelectedOptionsMap[OrderFilterType.ORDER_TYPE.id]
        val sortName = OrderSort.values().find { it.id == selectSort }?.showName ?: ""
        // Stays empty when no star option is chosen or its id matches no OrderStarFilter.
        var starTypeName = ""
        val selectStarId = updatedSelectedOptionsMap[OrderFilterType.STARRED_TYPE.id]
        if (selectStarId != null) {
            val starFilter = OrderStarFilter.values().find { it.id == selectStarId }
            starTypeName = starFilter?.showName ?: ""
        }
        // Logged even when one or both names are empty.
        EventTracker.logOrdersFilterClick(context, ProjectKind.PROJECT, sortName, starTypeName)
    }
    private fun submitComment(
        viewModel: ReceivedProjectListViewModel,
        project: ReceivedProject?,
        remark: String
    ) {
        // A null project sends a null order id. Clearing the selection afterwards closes the
        // remark dialog.
        viewModel.remarkOrder(project?.order?.id, remark)
        viewModel.clearSelectedProject()
    }
    private fun reload(
        viewModel: ReceivedProjectListViewModel
    ) {
        // Only clears the selection, which hides the remark dialog; nothing else is refetched
        // here.
        viewModel.clearSelectedProject()
    }
    @Composable
    private fun EventBlock(viewModel: ReceivedProjectListViewModel = viewModel()) {
        // Keyed on Unit, so collection starts once when this enters composition and is cancelled
        // when it leaves.
        LaunchedEffect(Unit) {
            viewModel.getEvents().collect { event ->
                when (event) {

                    // The page reloads its tabs' lists on these
                    is ReceivedProjectEvent.TabSelect, ReceivedProjectEvent.Refresh -> {}
                    is ReceivedProjectEvent.ProjectOpen -> {
                        // Opens the detail page for the id the view model emitted.
                        ProjectDetailRouter.openProjectDetailBasic(self(), event.id)
                    }

                    is ReceivedProjectEvent.ShowToast -> {
                        toast(event.msg)
                    }
                }
            }
        }
    }
}
