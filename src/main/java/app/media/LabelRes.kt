package app.media

import com.netease.huajia.R

/** Texts the price list editor and invite picker name (written from its callers; no file held them). */
object LabelRes {
    val priceListEditLabel: Int = R.string.price_list_edit_label
    val watermarkUnsupportedFormat: Int = R.string.price_list_watermark_unsupported_format
    val watermarkSkipped: Int = R.string.price_list_watermark_skipped
    val inviteDialogTitle: Int = R.string.price_list_invite_dialog_title
}
