/*
 * Draws a row of five star icons for a possibly fractional rating and can report a tapped
 * whole-star value. Each star is a fixed-size box holding a smaller canvas. Stars up to the whole
 * part of rating use the filled painter, the next star draws the empty painter with the filled one
 * clipped to the fractional width, and the rest stay empty. When highRatingEnabled is set and
 * rating reaches the maximum, every star switches to the highlighted painter and grows by ten
 * percent.
 */
package app.composable.custom

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.res2.DrawableRes

/**
 * The loop walks this inclusive range, so the bar always shows five stars numbered 1 to 5.
 */
private const val RATING_MIN = 1
private const val RATING_MAX = 5

@Composable
fun AppRatingBar(
  modifier: Modifier = Modifier,
  rating: Float = 0f,
  starSize: Dp = 0.dp,
  spacing: Dp = 0.dp,
  clickable: Boolean = true,
  highRatingEnabled: Boolean = false,
  onRatingChange: ((Float) -> Unit)? = null
) {
  // The drawn star is three quarters of its box, e.g. a 20.dp box gives a 15.dp star, leaving a
  // margin inside the touch area.
  val (starWidth, _) = remember(starSize) { mutableStateOf(starSize * 0.75f) }
  // With highRatingEnabled, a rating of 5 or more makes this true, but 4.9 keeps it false.
  val starFilled by remember(rating, highRatingEnabled) {
    derivedStateOf { rating >= RATING_MAX && highRatingEnabled }
  }
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically
  ) {
    for (i in RATING_MIN..RATING_MAX) {
      val starPainter = painterResource(id = DrawableRes.ratingStarEmpty)
      val starColorPainter = painterResource(
        id = if (starFilled) {
          DrawableRes.ratingStarHighlighted
        } else {
          DrawableRes.ratingStarFilled
        }
      )
      // A tap on star i reports i itself, so taps only ever produce whole ratings from 1 to 5.
      val clickModifier = if (clickable) Modifier.clickable { onRatingChange?.invoke(i.toFloat()) } else Modifier
      Box(modifier = Modifier.size(starSize) then clickModifier, contentAlignment = Alignment.Center) {
        Canvas(modifier = Modifier.size(if (starFilled) starWidth * 1.1f else starWidth)) {
          // Rating 3.5 truncates to 3, so stars 1 to 3 draw fully filled.
          if (i <= rating.toInt()) {
            with(starColorPainter) {
              draw(size = this@Canvas.size)
            }
          } else {
            with(starPainter) {
              draw(size = this@Canvas.size)
            }
            // Partially filled star: draw the filled painter clipped to the fractional width
            if (i < rating + 1) {
              // Here rating + 1 - i is the fractional part, e.g. 3.5 + 1 - 4 = 0.5, so half the
              // canvas width is filled.
              val starWidthPx = this@Canvas.size.width * (rating + 1 - i)
              val clipRect = Rect(
                offset = Offset(
                  x = 0f,
                  y = 0f
                ), size = Size(
                  width = starWidthPx, height = this@Canvas.size.height
                )
              )
              clipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom) {
                with(starColorPainter) {
                  draw(size = this@Canvas.size)
                }
              }
            }
          }
        }
      }
      // A spacer follows every star, the last one included, giving half the spacing value between
      // neighbours.
      Spacer(modifier = Modifier.width(spacing / 2))
    }
  }
}
