package app.projectedit

import com.netease.huajia.R

/** The messages of the commission edit form's checks (ProjectEditViewModel); the budget bounds are the publish flow's. */
object StringResources {
    val budgetRequired = R.string.project_edit_budget_required
    val budgetBelowMin = R.string.lanvinix_budget_below_minimum
    val budgetAboveMax = R.string.lanvinix_budget_above_maximum
    val titleRequired = R.string.project_edit_title_required
    val descriptionRequired = R.string.project_edit_description_required
    val descriptionMinLength = R.string.project_edit_description_min_length
}
