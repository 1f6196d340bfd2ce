/*
 * Draft data has content exactly when url is non-null.
 */
package im.customattachment

import com.netease.huajia.im_base.model.custommsg.DrawDraftMsgData

val DrawDraftMsgData.hasDraftContent: Boolean
    get() = this.url != null
