/*
 * Supplies a draft's cover image by rendering a PaintDraft built for the given id, possibly null.
 */
package com.netease.huajia.draw.draft

import draft.PaintDraft
import draft2.CoverBitmapProvider

import android.content.Context
import android.graphics.Bitmap

class PaintDraftServiceImpl : CoverBitmapProvider {

    override fun getPaintDraftCoverBitmap(context: Context, draftId: String): Bitmap? =
        PaintDraft(context, draftId).renderBitmap()
}
