/*
 * Holds one theme palette of flat colors, grouped color sets and an isLight flag, all fixed at
 * construction. Three brushes are built once from the gradient endpoint pairs, while
 * gradientWithAlpha builds a fresh secondary brush on each call. equals, hashCode and toString are
 * written out by hand over the same constructor properties in the same order, which gives value
 * semantics without a data class. The derived brushes are left out of all three because they
 * follow from the endpoint colors.
 */
package app.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import compose.withAlpha

/**
 * Every property is a val, so an instance never changes after construction and the brushes below
 * stay in step with their endpoint colors. A new constructor property must also be added to
 * equals, hashCode and toString, or two palettes differing only in it would compare equal.
 */
class AppColors(
    val primaryGradientStart: Color,
    val primaryGradientEnd: Color,
    val foregroundWarning: Color,
    val foregroundAlarming: Color,
    val selectedBackground: Color,
    val primaryHighContrast: Color,
    val darkThemeBackground: Color,
    val secondaryBackground: Color,
    val secondaryHalfBackground: Color,
    val tertiaryBackground: Color,
    val quaternaryBackground: Color,
    val bubbleBackground: Color,
    val secondaryGradientStart: Color,
    val secondaryGradientEnd: Color,
    val tertiaryGradientStart: Color,
    val tertiaryGradientEnd: Color,
    val secondaryTagBackground: Color,
    val infoBlockBackground: Color,
    val shareColor: Color,
    val separator: Color,
    val status: StatusColors,
    val newSeparator: SeparatorColors,
    val stroke: StrokeColors,
    val background: BackgroundColors,
    val text: TextColors,
    val others: OthersColors,
    val accent: AccentColors,
    val colorfulBg: ColorfulBgColors,
    val isLight: Boolean
) {
  /**
   * Horizontal gradient from primaryGradientStart at the left edge (stop 0) to primaryGradientEnd
   * at the right edge (stop 1) of the area it is drawn in.
   */
  val primaryGradient =
      Brush.horizontalGradient(
          0f to primaryGradientStart,
          1f to primaryGradientEnd,
      )

  /**
   * Uses the same two stops as primaryGradient, laid out top to bottom instead.
   */
  val primaryGradientVertical =
      Brush.verticalGradient(
          0f to primaryGradientStart,
          1f to primaryGradientEnd,
      )

  /**
   * Built eagerly like the primary brushes; the secondary pair has no stored brush because its
   * alpha varies per call.
   */
  val tertiaryGradient =
      Brush.horizontalGradient(
          0f to tertiaryGradientStart,
          1f to tertiaryGradientEnd,
      )

  /**
   * Passes both secondary endpoints through withAlpha with the same alpha and returns a new
   * horizontal Brush on every call; nothing is cached between calls.
   */
  fun gradientWithAlpha(alpha: Float): Brush {
    return Brush.horizontalGradient(
        0f to secondaryGradientStart.withAlpha(alpha),
        1f to secondaryGradientEnd.withAlpha(alpha),
    )
  }

  /**
   * Identity short-circuits first, and because AppColors is final the is-check keeps equality
   * symmetric. The brushes are not compared, since they are derived from endpoint colors that are
   * checked here.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AppColors) return false

    if (primaryGradientStart != other.primaryGradientStart) return false
    if (primaryGradientEnd != other.primaryGradientEnd) return false
    if (foregroundWarning != other.foregroundWarning) return false
    if (foregroundAlarming != other.foregroundAlarming) return false
    if (selectedBackground != other.selectedBackground) return false
    if (primaryHighContrast != other.primaryHighContrast) return false
    if (darkThemeBackground != other.darkThemeBackground) return false
    if (secondaryBackground != other.secondaryBackground) return false
    if (secondaryHalfBackground != other.secondaryHalfBackground) return false
    if (tertiaryBackground != other.tertiaryBackground) return false
    if (quaternaryBackground != other.quaternaryBackground) return false
    if (bubbleBackground != other.bubbleBackground) return false
    if (secondaryGradientStart != other.secondaryGradientStart) return false
    if (secondaryGradientEnd != other.secondaryGradientEnd) return false
    if (tertiaryGradientStart != other.tertiaryGradientStart) return false
    if (tertiaryGradientEnd != other.tertiaryGradientEnd) return false
    if (secondaryTagBackground != other.secondaryTagBackground) return false
    if (infoBlockBackground != other.infoBlockBackground) return false
    if (shareColor != other.shareColor) return false
    if (separator != other.separator) return false
    // The grouped color sets compare through their own equals, so palettes match here only as far
    // as those types define equality.
    if (status != other.status) return false
    if (newSeparator != other.newSeparator) return false
    if (stroke != other.stroke) return false
    if (background != other.background) return false
    if (text != other.text) return false
    if (others != other.others) return false
    if (accent != other.accent) return false
    if (colorfulBg != other.colorfulBg) return false
    if (isLight != other.isLight) return false

    return true
  }

  /**
   * Folds every compared property in the same order as equals, so equal palettes yield equal
   * hashes.
   */
  override fun hashCode(): Int {
    var result = primaryGradientStart.hashCode()
    // Each step multiplies the running value by 31 and adds the next hash. With two hashes a and b
    // the result is 31*a + b, so a=2 and b=5 give 67. Int overflow wraps silently, which is
    // harmless for hashing.
    result = 31 * result + primaryGradientEnd.hashCode()
    result = 31 * result + foregroundWarning.hashCode()
    result = 31 * result + foregroundAlarming.hashCode()
    result = 31 * result + selectedBackground.hashCode()
    result = 31 * result + primaryHighContrast.hashCode()
    result = 31 * result + darkThemeBackground.hashCode()
    result = 31 * result + secondaryBackground.hashCode()
    result = 31 * result + secondaryHalfBackground.hashCode()
    result = 31 * result + tertiaryBackground.hashCode()
    result = 31 * result + quaternaryBackground.hashCode()
    result = 31 * result + bubbleBackground.hashCode()
    result = 31 * result + secondaryGradientStart.hashCode()
    result = 31 * result + secondaryGradientEnd.hashCode()
    result = 31 * result + tertiaryGradientStart.hashCode()
    result = 31 * result + tertiaryGradientEnd.hashCode()
    result = 31 * result + secondaryTagBackground.hashCode()
    result = 31 * result + infoBlockBackground.hashCode()
    result = 31 * result + shareColor.hashCode()
    result = 31 * result + separator.hashCode()
    result = 31 * result + status.hashCode()
    result = 31 * result + newSeparator.hashCode()
    result = 31 * result + stroke.hashCode()
    result = 31 * result + background.hashCode()
    result = 31 * result + text.hashCode()
    result = 31 * result + others.hashCode()
    result = 31 * result + accent.hashCode()
    result = 31 * result + colorfulBg.hashCode()
    result = 31 * result + isLight.hashCode()
    return result
  }

  /**
   * Lists each constructor property as name=value in declaration order; the three stored brushes
   * are omitted.
   */
  override fun toString(): String {
    return "AppColors(primaryGradientStart=$primaryGradientStart, primaryGradientEnd=$primaryGradientEnd, foregroundWarning=$foregroundWarning, foregroundAlarming=$foregroundAlarming, selectedBackground=$selectedBackground, primaryHighContrast=$primaryHighContrast, darkThemeBackground=$darkThemeBackground, secondaryBackground=$secondaryBackground, secondaryHalfBackground=$secondaryHalfBackground, tertiaryBackground=$tertiaryBackground, quaternaryBackground=$quaternaryBackground, bubbleBackground=$bubbleBackground, secondaryGradientStart=$secondaryGradientStart, secondaryGradientEnd=$secondaryGradientEnd, tertiaryGradientStart=$tertiaryGradientStart, tertiaryGradientEnd=$tertiaryGradientEnd, secondaryTagBackground=$secondaryTagBackground, infoBlockBackground=$infoBlockBackground, shareColor=$shareColor, separator=$separator, status=$status, newSeparator=$newSeparator, stroke=$stroke, background=$background, text=$text, others=$others, accent=$accent, colorfulBg=$colorfulBg, isLight=$isLight)"
  }
}
