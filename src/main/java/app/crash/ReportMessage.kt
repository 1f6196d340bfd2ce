/*
 * Each constant carries a fixed lowercase id string for a reported outcome, mostly failure kinds,
 * plus feedback sent and a sentinel report error.
 */
package app.crash

/** Fixed message ids for reported events. */
enum class ReportMessage(val messageId: String) {
    IM_MESSAGE_SENDING_FAILURE("im_message_sending_failure"),
    PRODUCT_ORDER_FILE_DOWNLOAD_FAILURE("product_order_file_download_failure"),
    ARTWORKS_BOUGHT_FILE_DOWNLOAD_FAILURE("artworks_file_download_failure"),
    FEEDBACK_IMAGE_UPLOAD_FAILURE("feedback_image_upload_failure"),
    FEEDBACK_SENT("feedback_sent"),
    SENTINEL_REPORT_ERROR("sentinel_report_error"),
}
