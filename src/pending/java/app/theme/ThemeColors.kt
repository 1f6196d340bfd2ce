/*
 * Builds the app's color sets from DesignColor entries for one light/dark flag. Every lookup goes
 * through findColor, which prefers the plain light/dark value, falls back to the oversea value,
 * and throws when both are missing. createColors resolves most colors eagerly into AppColors and
 * passes the flag to nested holders that resolve their own colors lazily. createScheme maps
 * palette entries onto Material Colors and dims one text color by the mode's text alpha. Both
 * schemes are built when this file's top-level properties are initialized.
 */
package app.theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/** 纯绿色 */
val accentGreen = Color(0xFF00FF00)

/** 文本透明度调色（亮色） */
val lightPalette = TextAlphaOnBackground(
    primary = 1f, secondary = 0.7f, tertiary = 0.47f, disabled = 0.35f, placeholder = 0.2f
)

/** 文本透明度调色（暗色） */
private val darkPalette = TextAlphaOnBackground(
    primary = 1f, secondary = 0.88f, tertiary = 0.55f, disabled = 0.44f, placeholder = 0.35f
)

/** 与亮色数值相同的文本透明度调色 */
private val defaultPalette = TextAlphaOnBackground(
    primary = 1f, secondary = 0.7f, tertiary = 0.47f, disabled = 0.35f, placeholder = 0.2f
)

/** 亮/暗 Colors */
val lightScheme = createScheme(false)
/**
 * Both schemes are created during top-level initialization, which runs in declaration order, so
 * they must stay below lightPalette and darkPalette, which getPalette reads; an undefined palette
 * color makes this initialization fail.
 */
val darkScheme = createScheme(true)

/**
 * Used by the holder classes' lazy properties; it performs the same lookup as getColor and
 * schemeColor below.
 */
internal fun resolveColor(designColor: DesignColor, isDark: Boolean): Color = designColor.findColor(isDark)

private fun DesignColor.getColor(isDark: Boolean): Color = findColor(isDark)

private fun DesignColor.schemeColor(isDark: Boolean): Color = findColor(isDark)

/** 根据明暗模式选择文本调色 */
fun getPalette(isDark: Boolean) = if (isDark) darkPalette else lightPalette

/**
 * 按 isDM 与 isDark 组合查找颜色，先查非 DM 组合，未定义时回退到 DM 组合
 *
 * @param isDark 是否深色模式
 * @return 对应的颜色值
 */
private fun DesignColor.findColor(isDark: Boolean): Color {
    // Example: DesignColor(light = A, overseaDark = B) gives A for isDark = false and, because
    // dark is null, B for isDark = true; a non-null plain value always wins over the oversea one.
    val color = pickColor(isDrawMarket = false, isDark = isDark)
        ?: pickColor(isDrawMarket = true, isDark = isDark)
    // Throws IllegalStateException when neither the plain nor the oversea value for this mode is
    // set.
    return color ?: error("颜色未定义 (isDM=false, isDark=$isDark)")
}

/**
 * isDrawMarket selects the oversea pair and otherwise the plain pair; isDark then chooses between
 * dark and light, so each of the four flag combinations maps to exactly one field.
 */
private fun DesignColor.pickColor(isDrawMarket: Boolean, isDark: Boolean): Color? {
    if (isDrawMarket) {
        if (isDark) {
            return this.overseaDark
        } else {
            return this.overseaLight
        }
    } else {
        if (isDark) {
            return this.dark
        } else {
            return this.light
        }
    }
}

/** 创建颜色配置（亮/暗模式） */
fun createColors(isDark: Boolean): AppColors {
    // Every getColor call here runs immediately, so any undefined entry throws from createColors
    // itself. Some entries feed two slots, for example iconDisabledA for submitFixed and
    // backSelect, and chipSelected for selectedLines and chatSmallItemBg. BackgroundColors and
    // ColorfulBgColors receive isDark and resolve their extra colors later, on first access.
    return AppColors(
        background = NeutralColors.background.getColor(isDark),
        onBackground = NeutralColors.onBackground.getColor(isDark),
        submitFixed = ColorPalettes.ControlColors.iconDisabledA.getColor(isDark),
        pointerColor = ColorPalettes.ControlColors.iconMuted.getColor(isDark),
        pressed = NeutralColors.pressed.getColor(isDark),
        hover = NeutralColors.hover.getColor(isDark),
        shadow = NeutralColors.shadow.getColor(isDark),
        pressedBg = ColorPalettes.LightColors.pressed.getColor(isDark),
        hoverBg = ColorPalettes.LightColors.hover.getColor(isDark),
        content = ColorPalettes.LightColors.content.getColor(isDark),
        selectedTrack = ColorPalettes.LightColors.selectedTrack.getColor(isDark),
        glow = ColorPalettes.LightColors.glow.getColor(isDark),
        surface = NeutralColors.surface.getColor(isDark),
        outline = NeutralColors.outline.getColor(isDark),
        secondaryText = NeutralColors.secondaryText.getColor(isDark),
        disabled = NeutralColors.disabled.getColor(isDark),
        focusOverlay = NeutralColors.focusOverlay.getColor(isDark),
        divider = NeutralColors.divider.getColor(isDark),
        selected = NeutralColors.selected.getColor(isDark),
        selectedLines = ColorPalettes.ChipColors.chipSelected.getColor(isDark),
        messageItemColor = MessageItemColors(
            backSelect = ColorPalettes.ControlColors.iconDisabledA.getColor(isDark),
            lightATC = ColorPalettes.ControlColors.iconMuted.getColor(isDark),
            layerColor = ColorPalettes.ControlColors.iconSecondary.getColor(isDark),
            onTintColor = ColorPalettes.ControlColors.iconPrimary.getColor(isDark),
            textHighlight = ColorPalettes.ControlColors.labelDark.getColor(isDark),
            backgroundC = ColorPalettes.ControlColors.labelLight.getColor(isDark),
            buttonDark125 = ColorPalettes.ControlColors.surfaceRaised.getColor(isDark),
            onBackgroundMyBubble = ColorPalettes.ControlColors.borderStrong.getColor(isDark),
            messageItemDefaultsBg = ColorPalettes.ControlColors.dividerLight.getColor(isDark),
            bottomColor = ColorPalettes.ControlColors.dividerDark.getColor(isDark),
            warningColor = isDark
        ),
        smallMessageColor = SmallMessageColors(
            chatSmallItemBg = ColorPalettes.ChipColors.chipSelected.getColor(isDark),
            noticeDot = ColorPalettes.ChipColors.chipDefault.getColor(isDark)
        ),
        addressBookColors = AddressBookColors(
            linearGradientColors = ColorPalettes.CardColors.cardGradient.getColor(isDark),
            isDark = isDark
        ),
        messageColors = BackgroundColors(
            primaryHalf = ColorPalettes.LightColors.hover.getColor(isDark),
            secondary = ColorPalettes.LightColors.pressed.getColor(isDark),
            tertiary = ColorPalettes.LightColors.content.getColor(isDark),
            quaternary = ColorPalettes.LightColors.selectedTrack.getColor(isDark),
            bubble = ColorPalettes.LightColors.glow.getColor(isDark),
            primaryShadow = ColorPalettes.LightColors.ripple.getColor(isDark),
            tag = ColorPalettes.LightColors.thumbBorder.getColor(isDark),
            buttonSecondary = ColorPalettes.LightColors.trackInactive.getColor(isDark),
            quoteMessage = ColorPalettes.LightColors.accentLine.getColor(isDark),
            isDark = isDark
        ),
        textColors = TextColors(
            primary = ColorPalettes.TextColors.textTertiary.getColor(isDark)
        ),
        maskColors = OthersColors(
            messageMaskColor = ColorPalettes.AccentColors.primaryAccent.getColor(isDark),
            seatMaskBg = ColorPalettes.AccentColors.activeIcon.getColor(isDark),
            reactionBg = ColorPalettes.AccentColors.gradientAccent.getColor(isDark),
            primaryAccent = isDark
        ),
        messagePageColor = AccentColors(
            messagePageBg = ColorPalettes.ControlColors.borderSoft.getColor(isDark),
            primaryAccent = isDark
        ),
        messageColorfulBg = ColorfulBgColors(isDark),
        isDark = isDark
    )
}

/** 创建 Material Colors 配置 */
fun createScheme(isDark: Boolean): Colors {
    // Only tertiary is used below; getPalette returns darkPalette when isDark is true and
    // lightPalette otherwise.
    val textAlphaOnBackground = getPalette(isDark = isDark)
    // The Material Colors arguments are positional, in this order: primary, primaryVariant,
    // secondary, secondaryVariant, background, surface, error, onPrimary, onSecondary,
    // onBackground, onSurface, onError, isLight. textLink serves as onBackground with the mode's
    // tertiary alpha (0.47 in light mode, 0.55 in dark mode) and as onSurface at full strength;
    // isLight is the negation of isDark.
    return Colors(
        ColorPalettes.baseScheme.schemeColor(isDark),
        ColorPalettes.ControlColors.labelDark.schemeColor(isDark),
        ColorPalettes.ControlColors.iconPrimary.schemeColor(isDark),
        ColorPalettes.ControlColors.iconPrimary.schemeColor(isDark),
        ColorPalettes.LightColors.disabledContainer.schemeColor(isDark),
        ColorPalettes.LightColors.enabledContainer.schemeColor(isDark),
        ColorPalettes.ControlColors.iconMuted.schemeColor(isDark),
        ColorPalettes.TextColors.textPrimary.schemeColor(isDark),
        ColorPalettes.TextColors.textSecondary.schemeColor(isDark),
        ColorPalettes.TextColors.textLink.schemeColor(isDark)
            .copy(alpha = textAlphaOnBackground.tertiary),
        ColorPalettes.TextColors.textLink.schemeColor(isDark),
        ColorPalettes.TextColors.textSecondary.schemeColor(isDark),
        !isDark,
    )
}
