/*
 * Builds two independent sets of text styles. One is an AppTypography: its display, title and
 * detail styles are fixed here, its input styles share one font family picked by API level, and
 * its text-field colours and styles come from the caller. The other is a TextFieldTypography with
 * its own fixed sizes and spacing. textFieldColors builds each entry through createStyle or
 * createInputStyle, while textFieldTypography writes its TextStyle values inline. The chosen
 * family is the only stored state; every other value is built anew on each call.
 */
package app.theme

import android.os.Build
import app.channel.UiDefaults
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import m1.FontHelper
import n1.ColorBuilder
import n1.SpUnits
import V.TextFieldTypography
import z0.Color2

/**
 * As a Kotlin object this is a single instance, and its private properties are set up when it is
 * first touched. Calling textFieldTypography alone therefore still builds both font families and
 * runs the API-level check before any style is returned.
 */
object TextFieldTheme {
    /**
     * Picks the font family for the input styles once, when the object is first used, based on the
     * running API level.
     */
    private val textFieldStyle: FontFamily = run {
        // This family has entries only for normal weight, one upright and one italic. It is built
        // on every device, even when the legacy family is the one kept.
        val defaultFontStyle = FontFamily(
            Font(UiDefaults.font0Regular, FontWeight.Companion.normal(), FontStyle.Companion.normal()),
            Font(UiDefaults.font0Bold, FontWeight.Companion.normal(), FontStyle.Companion.italic()),
        )
        // The inner block's result is the value of the whole initializer, so the value it ends on
        // is the family that gets stored.
        run {
            // Eighteen entries cover nine weights, each with an upright and an italic entry,
            // listed in no particular weight order. Input styles ask for bold upright, so on API
            // 25 they resolve to the entry built from UiDefaults.font7Regular. When adding a
            // weight, add both its upright and italic entries so the pairing stays complete.
            val legacyFontStyle = FontFamily(
                Font(UiDefaults.font1Regular, FontWeight.Companion.normal()),
                Font(UiDefaults.font1Bold, FontWeight.Companion.normal(), FontStyle.Companion.italic()),
                Font(UiDefaults.font2Regular, FontWeight.Companion.medium()),
                Font(UiDefaults.font2Bold, FontWeight.Companion.medium(), FontStyle.Companion.italic()),
                Font(UiDefaults.font3Regular, FontWeight.Companion.semiBold()),
                Font(UiDefaults.font3Bold, FontWeight.Companion.semiBold(), FontStyle.Companion.italic()),
                Font(UiDefaults.font4Regular, FontWeight.Companion.light()),
                Font(UiDefaults.font4Bold, FontWeight.Companion.light(), FontStyle.Companion.italic()),
                Font(UiDefaults.font5Regular, FontWeight.Companion.thin()),
                Font(UiDefaults.font5Bold, FontWeight.Companion.thin(), FontStyle.Companion.italic()),
                Font(UiDefaults.font6Regular, FontWeight.Companion.black()),
                Font(UiDefaults.font6Bold, FontWeight.Companion.black(), FontStyle.Companion.italic()),
                Font(UiDefaults.font7Regular, FontWeight.Companion.bold()),
                Font(UiDefaults.font7Bold, FontWeight.Companion.bold(), FontStyle.Companion.italic()),
                Font(UiDefaults.font8Regular, FontWeight.Companion.extraBold()),
                Font(UiDefaults.font8Bold, FontWeight.Companion.extraBold(), FontStyle.Companion.italic()),
                Font(UiDefaults.font9Regular, FontWeight.Companion.extraLight()),
                Font(UiDefaults.font9Bold, FontWeight.Companion.extraLight(), FontStyle.Companion.italic()),
            )
            // Below API 26 the family made of one font per weight is used.
            if (Build.VERSION.SDK_INT < 26) legacyFontStyle else defaultFontStyle
        }
    }

    /**
     * Builds the full AppTypography. Only the five text field colours and styles come from the
     * caller; every other style is fixed here.
     */
    fun textFieldColors(
        textFieldDefaultValueColor: Color2,
        textFieldDefaultHintColor: Color2,
        textFieldDigitsHintColor: Color2,
        textFieldValueRegular: TextStyle,
        textFieldHint: TextStyle,
    ): AppTypography {
        // The numbers passed to ColorBuilder.sp are the font sizes. Only the Highlight entries
        // pass a third argument, which becomes their line height: titleLargeHighlight is 18 with
        // line height 26, titleMediumHighlight 16 with 24, and titleSmallBoldHighlight 14 with 20.
        // The ten input sizes run from 28 down to 10 and differ in nothing else, because
        // createInputStyle fixes weight, spacing and family. The five caller values are stored
        // exactly as given.
        return AppTypography(
            display1 = createStyle(ColorBuilder.sp(28), FontWeight.Companion.semiBold()),
            display2 = createStyle(ColorBuilder.sp(21), FontWeight.Companion.semiBold()),
            display3 = createStyle(ColorBuilder.sp(18), FontWeight.Companion.semiBold()),
            titleLarge = createStyle(ColorBuilder.sp(18), FontWeight.Companion.normal()),
            titleLargeBold = createStyle(ColorBuilder.sp(18), FontWeight.Companion.bold()),
            titleLargeHighlight = createStyle(ColorBuilder.sp(18), FontWeight.Companion.bold(), ColorBuilder.sp(26)),
            titleLargeLight = createStyle(ColorBuilder.sp(18), FontWeight.Companion.light()),
            titleMedium = createStyle(ColorBuilder.sp(16), FontWeight.Companion.semiBold()),
            titleMediumHighlight = createStyle(ColorBuilder.sp(16), FontWeight.Companion.normal(), ColorBuilder.sp(24)),
            titleMediumDense = createStyle(ColorBuilder.sp(16), FontWeight.Companion.bold()),
            titleSmall = createStyle(ColorBuilder.sp(15), FontWeight.Companion.semiBold()),
            titleSmallDense = createStyle(ColorBuilder.sp(15), FontWeight.Companion.normal()),
            titleSmallBold = createStyle(ColorBuilder.sp(14), FontWeight.Companion.semiBold()),
            titleSmallBoldHighlight = createStyle(ColorBuilder.sp(14), FontWeight.Companion.normal(), ColorBuilder.sp(20)),
            titleTiny = createStyle(ColorBuilder.sp(13), FontWeight.Companion.semiBold()),
            titleTinyDense = createStyle(ColorBuilder.sp(13), FontWeight.Companion.normal()),
            detailLarge = createStyle(ColorBuilder.sp(12), FontWeight.Companion.semiBold()),
            detailLargeDense = createStyle(ColorBuilder.sp(12), FontWeight.Companion.normal()),
            detailMedium = createStyle(ColorBuilder.sp(11), FontWeight.Companion.semiBold()),
            detailMediumDense = createStyle(ColorBuilder.sp(11), FontWeight.Companion.normal()),
            detailMediumBold = createStyle(ColorBuilder.sp(11), FontWeight.Companion.bold()),
            detailSmall = createStyle(ColorBuilder.sp(10), FontWeight.Companion.semiBold()),
            detailSmallDense = createStyle(ColorBuilder.sp(10), FontWeight.Companion.normal()),
            detailTiny = createStyle(ColorBuilder.sp(9), FontWeight.Companion.semiBold()),
            detailTinyDense = createStyle(ColorBuilder.sp(9), FontWeight.Companion.normal()),
            detailMicro = createStyle(ColorBuilder.sp(7), FontWeight.Companion.normal()),
            inputLarge = createInputStyle(ColorBuilder.sp(28)),
            inputMediumLarge = createInputStyle(ColorBuilder.sp(24)),
            inputMedium = createInputStyle(ColorBuilder.sp(22)),
            inputDenseLarge = createInputStyle(ColorBuilder.sp(20)),
            inputDense = createInputStyle(ColorBuilder.sp(18)),
            inputDenseSmall = createInputStyle(ColorBuilder.sp(16)),
            inputCompact = createInputStyle(ColorBuilder.sp(14)),
            inputCompactSmall = createInputStyle(ColorBuilder.sp(12)),
            inputMicro = createInputStyle(ColorBuilder.sp(11)),
            inputMicroSmall = createInputStyle(ColorBuilder.sp(10)),
            textFieldDefaultValueColor = textFieldDefaultValueColor,
            textFieldDefaultHintColor = textFieldDefaultHintColor,
            textFieldDigitsHintColor = textFieldDigitsHintColor,
            textFieldValueRegular = textFieldValueRegular,
            textFieldHint = textFieldHint,
        )
    }

    /**
     * Shared builder for the display, title and detail styles. They all get 0.5em letter spacing
     * and the default family, and differ only in size, weight and optional line height.
     */
    private fun createStyle(
        fontSize: Long,
        fontWeight: FontWeight,
        lineHeight: Long = SpUnits.Companion.unspecified(),
    ): TextStyle {
        // The family always comes from defaultShape, never from textFieldStyle, so the API-level
        // choice does not affect display, title or detail styles. When the caller leaves out
        // lineHeight, SpUnits.Companion.unspecified() is passed on, as with titleMedium at 16 with
        // no third argument.
        return TextStyle(
            fontSize = fontSize,
            fontWeight = fontWeight,
            letterSpacing = ColorBuilder.em(0.5),
            fontFamily = defaultShape(),
            lineHeight = lineHeight,
        )
    }

    /**
     * Input styles are always bold and use the family chosen in textFieldStyle rather than the
     * default family.
     */
    private fun createInputStyle(fontSize: Long): TextStyle {
        // Spacing is 0.0em here, against 0.5em in createStyle, and no line height is given, so
        // TextStyle's own default applies. textFieldStyle is already set by the time this runs
        // because the object's setup finishes before any member is called. For example, inputDense
        // comes out as 18 bold in the legacy family on API 24, and in the two-entry family on API
        // 26 and above.
        return TextStyle(
            fontSize = fontSize,
            fontWeight = FontWeight.Companion.bold(),
            letterSpacing = ColorBuilder.em(0.0),
            fontFamily = textFieldStyle,
        )
    }

    /**
     * createStyle and textFieldTypography both get their family only from here, so changing this
     * return value changes the non-input AppTypography styles and the whole TextFieldTypography
     * set together.
     */
    private fun defaultShape(): FontFamily {
        return FontFamily.Companion.default()
    }

    /**
     * Builds a separate TextFieldTypography, unrelated to textFieldColors. The family is set once
     * for the whole set, and the styles below leave it out.
     */
    fun textFieldTypography(): TextFieldTypography {
        // This set uses defaultShape and never textFieldStyle, so the API-level family choice
        // plays no part in it.
        val fontFamily = defaultShape()
        // Names here match entries in textFieldColors but the values do not. display1 is 40 medium
        // here against 28 semiBold there, so editing one set leaves the other unchanged. No entry
        // here sets a line height, and titleSmallDense is the only one that sets textAlign, using
        // FontHelper.Companion.center().
        return TextFieldTypography(
            fontFamily = fontFamily,
            display1 = TextStyle(
                fontSize = ColorBuilder.sp(40),
                fontWeight = FontWeight.Companion.medium(),
                letterSpacing = ColorBuilder.em(-1.5),
            ),
            display2 = TextStyle(
                fontSize = ColorBuilder.sp(32),
                fontWeight = FontWeight.Companion.medium(),
                letterSpacing = ColorBuilder.em(-0.5),
            ),
            display3 = TextStyle(
                fontSize = ColorBuilder.sp(26),
                fontWeight = FontWeight.Companion.semiBold(),
                letterSpacing = ColorBuilder.sp(0),
            ),
            titleLarge = TextStyle(
                fontSize = ColorBuilder.sp(24),
                fontWeight = FontWeight.Companion.semiBold(),
                letterSpacing = ColorBuilder.sp(0),
            ),
            titleLargeBold = TextStyle(
                fontSize = ColorBuilder.sp(20),
                fontWeight = FontWeight.Companion.semiBold(),
                letterSpacing = ColorBuilder.em(0.15),
            ),
            titleLargeHighlight = TextStyle(
                fontSize = ColorBuilder.sp(18),
                fontWeight = FontWeight.Companion.semiBold(),
                letterSpacing = ColorBuilder.em(0.15),
            ),
            titleMedium = TextStyle(
                fontSize = ColorBuilder.sp(16),
                fontWeight = FontWeight.Companion.normal(),
                letterSpacing = ColorBuilder.em(0.15),
            ),
            titleMediumHighlight = TextStyle(
                fontSize = ColorBuilder.sp(14),
                fontWeight = FontWeight.Companion.semiBold(),
                letterSpacing = ColorBuilder.em(0.1),
            ),
            titleMediumDense = TextStyle(
                fontSize = ColorBuilder.sp(16),
                fontWeight = FontWeight.Companion.normal(),
                letterSpacing = ColorBuilder.em(0.5),
            ),
            titleSmall = TextStyle(
                fontSize = ColorBuilder.sp(14),
                fontWeight = FontWeight.Companion.normal(),
                letterSpacing = ColorBuilder.em(0.25),
            ),
            titleSmallDense = TextStyle(
                fontSize = ColorBuilder.sp(16),
                fontWeight = FontWeight.Companion.semiBold(),
                letterSpacing = ColorBuilder.em(0.5),
                textAlign = FontHelper.Companion.center(),
            ),
            detailLarge = TextStyle(
                fontSize = ColorBuilder.sp(12),
                fontWeight = FontWeight.Companion.normal(),
                letterSpacing = ColorBuilder.em(0.4),
            ),
            detailLargeDense = TextStyle(
                fontSize = ColorBuilder.sp(10),
                fontWeight = FontWeight.Companion.normal(),
                letterSpacing = ColorBuilder.em(1.5),
            ),
        )
    }
}
