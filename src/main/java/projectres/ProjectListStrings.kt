/*
 * Maps the names the project list's code reads to generated R.string ids, as plain Int fields;
 * callers resolve the text through a Context or stringResource.
 */
package projectres

import com.netease.huajia.R

/** The published commission list's scheduled-delivery dialogs. */
object ProjectListStrings {
    val scheduledDeliveryDialogTitle: Int = R.string.project_scheduled_delivery_dialog_title
    val deliveryDialogTitle: Int = R.string.project_delivery_dialog_title
    val deliveryDialogConfirm: Int = R.string.project_delivery_dialog_confirm
    val allOptionTitle: Int = R.string.project_filter_all_option
    val supplementListDialogTitle: Int = R.string.project_supplement_list_dialog_title
}
