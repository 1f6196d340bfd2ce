package common

import com.netease.huajia.R

/** String resources shared by many screens. */
object CommonStrings {
    val recall: Int = R.string.recall
    val recall_confirm_message: Int = R.string.donate_detail_recall_confirm_message
    val confirm: Int = R.string.confirm
    val send: Int = R.string.dialog_common_send
    val complete: Int = R.string.complete
    val payResultParseError: Int = R.string.pay_result_parse_error
    val dialogTitle: Int = R.string.notice_dialog_title
    val unknownError: Int = R.string.common_unknown_error
    val downloadFailed: Int = R.string.common_download_failed
    val preview: Int = R.string.preview
    val exitPreview: Int = R.string.create_donate_exit_preview
    val updateSucceeded: Int = R.string.buyer_update_succeeded
    val sharingDialogTitle: Int = R.string.buyer_sharing_dialog_title
    val save_to_album_success: Int = R.string.save_to_album_success
    val save_to_album_failed: Int = R.string.save_to_album_failed
    val permission_never_ask: Int = R.string.permission_never_ask
    val saveFailed: Int = R.string.save_failed
    val cancel: Int = R.string.cancel
    val previewFailConfirm: Int = R.string.preview_fail_confirm
    val add: Int = R.string.wallet_account_add
    val dismiss: Int = R.string.cancel
    val save: Int = R.string.reject_reason_custom_save
    val delete: Int = R.string.delete
    val doNotSave: Int = R.string.sort_page_do_not_save
    val closingConfirmTitle: Int = R.string.sort_page_closing_confirm_title
    val submit: Int = R.string.submit
    val publishNotice: Int = R.string.notice_dialog_title
    val publish: Int = R.string.publish
    val customOrderKnow: Int = R.string.custom_order_know
    val customOrderApplySuccessful: Int = R.string.custom_order_apply_successful
    val bindNow: Int = R.string.wallet_bind_now
    val dialogButtonText: Int = R.string.dialog_button_text
    val unblockDialogOption: Int = R.string.cancel
    val blockDialogOption: Int = R.string.confirm
    val agree: Int = R.string.agree
    val reject: Int = R.string.reject
    val disagree: Int = R.string.disagree
    val httpResponseErrorMessage: Int = R.string.http_response_error_message
    val networkErrorMessage: Int = R.string.network_error_message
    val loading: Int = R.string.loading
    val default_message: Int = R.string.default_message
    val ok: Int = R.string.ok
    val close: Int = R.string.wallet_sheet_close
    val got_it: Int = R.string.common_got_it
    val linkCopied: Int = R.string.link_copied
    val saveSucceeded: Int = R.string.common_save_succeeded
    val tip_auth_title: Int = R.string.tip_auth_title
    val tip_real_name_auth_cancel: Int = R.string.tip_real_name_auth_cancel
    val bind_bankcard: Int = R.string.bind_bankcard
    val audioMimeTypeError: Int = R.string.audio_mime_type_error
    val fileMissing: Int = R.string.file_missing
    val fileSizeError: Int = R.string.file_size_error
    val imageMimeTypeError: Int = R.string.image_mime_type_error
    val networkError: Int = R.string.network_error
    val tooManyPixels: Int = R.string.too_many_pixels
    val uploadFileReadError: Int = R.string.upload_file_read_error
    val chooseSame: Int = R.string.reset
    val all: Int = R.string.unlimited
    val userAgreement: Int = R.string.user_agreement
    val privacyPolicy: Int = R.string.privacy_policy
    val childrenPrivacyPolicy: Int = R.string.children_privacy_policy
    val agreementNameStripChars: Int = R.string.agreement_name_strip_chars
    val listSeparator: Int = R.string.list_separator
    val lastListSeparator: Int = R.string.last_list_separator
    val copied: Int = R.string.copied
    val imageSaved: Int = R.string.image_saved
    val selectAction: Int = R.string.order_select_action
    val noteTitle: Int = R.string.edit_notes
    val noteHint: Int = R.string.offsite_order_note_hint
    val addRemarkButton: Int = R.string.buyer_label_add_remark_button
    val m_logout_modify_name_placeholder: Int = R.string.buyer_label_name_hint
}
