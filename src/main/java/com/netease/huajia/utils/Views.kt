/*
 * Converts dp to pixels for a context and sets lambda click listeners on views.
 */
package com.netease.huajia.utils

import android.content.Context
import android.view.View
import app.device.dpToPx as toPx

/**
 * Delegates to the imported extension, which takes the context to convert with.
 */
fun dpToPx(dp: Int, context: Context): Int = dp.toPx(context)

/**
 * The listener hands the clicked view to the lambda.
 */
fun View.onClick(action: (View) -> Unit) = setOnClickListener { action(it) }
