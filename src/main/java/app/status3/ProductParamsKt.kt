/*
 * Maps a product parameter to dialog data: title stays, valueText becomes value, note becomes
 * desc.
 */
package app.status3

import app.dialog.DialogParamData
import com.netease.huajia.products.model.ProductParam

fun ProductParam.toDialogParamData(): DialogParamData {
    return DialogParamData(
        title = this.title,
        value = this.valueText,
        desc = this.note
    )
}
