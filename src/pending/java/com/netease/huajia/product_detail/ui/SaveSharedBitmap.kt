/*
 * Hands a share image and its context to the product-share bitmap helper for saving.
 */
package com.netease.huajia.product_detail.ui

import android.content.Context
import android.graphics.Bitmap
import productshare.ProductShareBitmapUtils

suspend fun saveSharedBitmap(bitmap: Bitmap, context: Context) {
  ProductShareBitmapUtils.saveBitmap(bitmap, context)
}
