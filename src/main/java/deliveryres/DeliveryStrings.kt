/*
 * Maps each text of the auto-delivery setting to a string resource id, so callers use names such
 * as settingTitle instead of the shared resource ids.
 */
package deliveryres

import com.netease.huajia.R

/** The auto-delivery setting's texts (written from its callers; the build's strings of the same words). */
object DeliveryStrings {
    val settingTitle: Int = R.string.product_listing_delivery_title
    val artworkListTitle: Int = R.string.chat_menu_work_file
    val artworkFileTips: Int = R.string.product_listing_delivery_tip
    val uploadButton: Int = R.string.auth_company_license_upload
    val downloadCompleted: Int = R.string.file_saved
    val downloadFailed: Int = R.string.file_save_failed
    /**
     * downloadInProgress and downloadingTip refer to the same resource, so both show the same
     * text.
     */
    val downloadInProgress: Int = R.string.project_detail_download_in_progress
    val downloadingTip: Int = R.string.project_detail_download_in_progress
    val deleteArtworkTitle: Int = R.string.delete
    val deleteArtworkContent: Int = R.string.physical_deletion_confirm_message
}
