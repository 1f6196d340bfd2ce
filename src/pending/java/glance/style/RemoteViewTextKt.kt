/*
 * Renders Glance text into RemoteViews. renderTextElement inserts a text view, styles its main
 * view through applyTextStyle, then applies the element's modifiers to the same ids. With a style,
 * applyTextStyle sets the line limit, font size, one weight span, the text and a colour chosen by
 * provider type and API level.
 */
package glance.style

import android.os.Build
import android.text.ParcelableSpan
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.widget.RemoteViews
import androidx.compose.ui.graphics.toArgb
import androidx.core.widget.RemoteViewsCompat
import androidx.glance.appwidget.LayoutType
import androidx.glance.appwidget.R
import androidx.glance.appwidget.TranslationContext
import androidx.glance.appwidget.applyModifiers
import androidx.glance.appwidget.insertView
import androidx.glance.color.DayNightColorProvider
import androidx.glance.text.EmittableText
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle
import androidx.glance.unit.FixedColorProvider
import androidx.glance.unit.ResourceColorProvider

/**
 * The steps run in a fixed order, and an unsupported font unit throws midway, after the line limit
 * is already set.
 */
fun applyTextStyle(
    remoteViews: RemoteViews,
    translationContext: TranslationContext,
    id: Int,
    text: String,
    style: TextStyle?,
    maxLines: Int,
    verticalTextGravity: Int = Gravity.TOP,
) {
    // Int.MAX_VALUE means no limit, so no max-lines call is made.
    if (maxLines != Int.MAX_VALUE) {
        RemoteViewsCompat.setTextViewMaxLines(remoteViews, id, maxLines)
    }

    // Without a style only the text is set, and size and colour are left as they are.
    if (style == null) {
        remoteViews.setTextViewText(id, text)
        return
    }

    val sb = SpannableString(text)
    val sbLen = sb.length

    val fontSize = style.fontSize
    fontSize?.let {
        // Only sp sizes are applied; for example, 14.sp sets 14 scaled pixels, and any other unit
        // throws IllegalArgumentException.
        if (it.isSp) {
            remoteViews.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_SP, it.value)
        } else {
            throw IllegalArgumentException("Only Sp is currently supported for font sizes")
        }
    }

    val spans = mutableListOf<ParcelableSpan>()

    // At most one span is added: Bold and Medium map to their own text appearances, every other
    // weight maps to Normal, and a null weight adds none.
    style.fontWeight?.let {
        when (it) {
            FontWeight.Bold ->
                spans += TextAppearanceSpan(
                    translationContext.context,
                    R.style.Glance_AppWidget_TextAppearance_Bold,
                )

            FontWeight.Medium ->
                spans += TextAppearanceSpan(
                    translationContext.context,
                    R.style.Glance_AppWidget_TextAppearance_Medium,
                )

            else ->
                spans +=
                    TextAppearanceSpan(
                        translationContext.context,
                        R.style.Glance_AppWidget_TextAppearance_Normal,
                    )
        }
    }

    // Apply all spans in order.
    spans.forEach { sb.setSpan(it, 0, sbLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
    // Spans are attached before this call so the weight styling is sent with the text.
    remoteViews.setTextViewText(id, sb)
    // A null colour matches no branch and only logs a warning, leaving the view's colour
    // unchanged.
    when (val colorProvider = style.color) {
        is FixedColorProvider ->
            remoteViews.setTextColor(id, colorProvider.color.toArgb())

        is ResourceColorProvider -> {
            // From Android 12 the resource id goes to the host to resolve; earlier versions
            // resolve it once now against the translation context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                RemoteViewsCompat.setTextViewTextColor(remoteViews, id, colorProvider.resId)
            } else {
                remoteViews.setTextColor(
                    id,
                    colorProvider.getColor(translationContext.context).toArgb(),
                )
            }
        }

        is DayNightColorProvider -> {
            // From Android 12 both day and night colours are sent so the host can switch between
            // them; earlier versions get only the colour resolved for the context's current mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                RemoteViewsCompat.setTextViewTextColor(
                    remoteViews,
                    id,
                    colorProvider.day.toArgb(),
                    colorProvider.night.toArgb(),
                )
            } else {
                remoteViews.setTextColor(
                    id,
                    colorProvider.getColor(translationContext.context).toArgb(),
                )
            }
        }
        else -> Log.w("GlanceAppWidget", "Unexpected text color: $colorProvider")
    }
}

fun renderTextElement(
    remoteViews: RemoteViews,
    translationContext: TranslationContext,
    element: EmittableText,
) {
    val modifier = element.modifier
    // insertView returns the inserted view's ids; the text itself is styled on mainViewId.
    val textViewId =
        remoteViews.insertView(
            translationContext,
            LayoutType.Text,
            modifier,
        )
    applyTextStyle(
        remoteViews = remoteViews,
        translationContext = translationContext,
        id = textViewId.mainViewId,
        text = element.text,
        style = element.style,
        maxLines = element.maxLines,
    )
    // Modifiers run after styling, on the same ids the view was inserted with.
    applyModifiers(
        translationContext,
        remoteViews,
        element.modifier,
        textViewId,
    )
}
