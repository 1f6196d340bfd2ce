/*
 * Holds fixed DesignColor constants for the theme, grouped into nested objects for accent, card,
 * chip, control, text, interaction-state and overlay colors. Each value is built from an ARGB hex
 * literal, some with alpha replaced through Color.copy. Most entries fill four DesignColor slots,
 * a few pass only two colors, and several pass null for the first two slots, so code reading those
 * slots must handle null. Every property is a read-only val, so each caller gets the same
 * instance.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Marked internal, so code outside this module cannot reference these palettes directly.
 */
internal object ColorPalettes {
  // Base color scheme
  val baseScheme: DesignColor =
    DesignColor(
      Color(0xFF0EC0D3),
      Color(0xFF0EC0D3),
      Color(0xFF0EC0D3),
      Color(0xFF0EC0D3)
    )

  /**
   * The nested objects add no behavior and only scope their vals, so a reference reads as
   * ColorPalettes.AccentColors.primaryAccent.
   */
  object AccentColors {
    // Color.copy(alpha = ...) keeps the RGB channels and replaces only alpha, so 0xFF1C1C1E at
    // 0.2f is the same grey at 20% opacity.
    val primaryAccent: DesignColor =
      DesignColor(
        Color(0xFF1C1C1E).copy(alpha = 0.2f),
        Color(0xFF6E6E6E).copy(alpha = 0.3f),
        Color(0xFF1C1C1E).copy(alpha = 0.2f),
        Color(0xFF6E6E6E).copy(alpha = 0.3f)
      )
    // Only two colors are supplied here, so how any remaining slots are filled depends on
    // DesignColor's own constructor.
    val mutedAccent: DesignColor =
      DesignColor(
        Color(0xFFF6F6F6),
        Color(0xFF232323)
      )
    val warmAccent: DesignColor =
      DesignColor(
        Color(0xFFFFFFFF),
        Color(0xFF373737)
      )
    val highlightAccent: DesignColor =
      DesignColor(
        Color(0xFFBFF9FF),
        Color(0xFF1993A0)
      )
    // Slots one and three are both opaque white, while slots two and four are close dark greys,
    // 0xFF242424 and 0xFF282829.
    val activeIcon: DesignColor =
      DesignColor(
        Color(0xFFFFFFFF),
        Color(0xFF242424),
        Color(0xFFFFFFFF),
        Color(0xFF282829)
      )
    // Pure black at 0.5f and 0.65f alpha in alternating slots, so slots one and three match, and
    // slots two and four match.
    val gradientAccent: DesignColor =
      DesignColor(
        Color(0xFF000000).copy(alpha = 0.5f),
        Color(0xFF000000).copy(alpha = 0.65f),
        Color(0xFF000000).copy(alpha = 0.5f),
        Color(0xFF000000).copy(alpha = 0.65f)
      )
  }

  object CardColors {
    /**
     * The same two base greys appear in both pairs, with alpha raised from 0.5f in the first two
     * slots to 0.7f in the last two.
     */
    val cardGradient: DesignColor =
      DesignColor(
        Color(0xFFF0F0F0).copy(alpha = 0.5f),
        Color(0xFF2B2B2B).copy(alpha = 0.5f),
        Color(0xFFF0F0F0).copy(alpha = 0.7f),
        Color(0xFF2B2B2B).copy(alpha = 0.7f)
      )
    /**
     * One purple in both slots, differing only in alpha: 0.1f, then 0.15f.
     */
    val cardTint: DesignColor =
      DesignColor(
        Color(0xFFA852FB).copy(alpha = 0.1f),
        Color(0xFFA852FB).copy(alpha = 0.15f)
      )
  }

  object ChipColors {
    /**
     * The fourth slot uses white at 0.2f alpha, not the opaque grey that the second slot uses.
     */
    val chipSelected: DesignColor =
      DesignColor(
        Color(0xFFF0F0F0),
        Color(0xFF2B2B2B),
        Color(0xFFF0F0F0),
        Color(0xFFFFFFFF).copy(alpha = 0.2f)
      )
    val chipDefault: DesignColor =
      DesignColor(
        Color(0xFF1C1C1E).copy(alpha = 0.2f),
        Color(0xFFFFFFFF).copy(alpha = 0.2f),
        Color(0xFF1C1C1E).copy(alpha = 0.2f),
        Color(0xFFFFFFFF).copy(alpha = 0.1f)
      )
  }

  /**
   * Most entries here repeat one opaque color in all four slots, so the slot read does not change
   * the result. labelLight and dividerDark are the exceptions, and each differs only in its second
   * slot.
   */
  object ControlColors {
    val iconPrimary: DesignColor =
      DesignColor(
        Color(0xFF5293F4),
        Color(0xFF5293F4),
        Color(0xFF5293F4),
        Color(0xFF5293F4)
      )
    val iconSecondary: DesignColor =
      DesignColor(
        Color(0xFFF54871),
        Color(0xFFF54871),
        Color(0xFFF54871),
        Color(0xFFF54871)
      )
    val iconMuted: DesignColor =
      DesignColor(
        Color(0xFFF9B42E),
        Color(0xFFF9B42E),
        Color(0xFFF9B42E),
        Color(0xFFF9B42E)
      )
    val iconDisabledA: DesignColor =
      DesignColor(
        Color(0xFF49DDF1),
        Color(0xFF49DDF1),
        Color(0xFF49DDF1),
        Color(0xFF49DDF1)
      )
    val labelDark: DesignColor =
      DesignColor(
        Color(0xFF0AA8B9),
        Color(0xFF0AA8B9),
        Color(0xFF0AA8B9),
        Color(0xFF0AA8B9)
      )
    val labelLight: DesignColor =
      DesignColor(
        Color(0xFF49392D),
        Color(0xFFBE9F87),
        Color(0xFF49392D),
        Color(0xFF49392D)
      )
    val borderSoft: DesignColor =
      DesignColor(
        Color(0xFFDEF6FA),
        Color(0xFFDEF6FA),
        Color(0xFFDEF6FA),
        Color(0xFFDEF6FA)
      )
    val borderStrong: DesignColor =
      DesignColor(
        Color(0xFFA852FB),
        Color(0xFFA852FB),
        Color(0xFFA852FB),
        Color(0xFFA852FB)
      )
    /**
     * The fill entries pass null for the first two slots and one color for the last two, so only
     * the last two slots yield a color.
     */
    val fillSoft: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFF49DDF1),
        Color(0xFF49DDF1)
      )
    val fillStrong: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFFDEF6FA),
        Color(0xFFDEF6FA)
      )
    val fillMuted: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFF22CADD),
        Color(0xFF22CADD)
      )
    val fillDeep: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFF92F4FF),
        Color(0xFF92F4FF)
      )
    val fillBright: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFF006A76),
        Color(0xFF006A76)
      )
    val fillAccent: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFF4FC3F7),
        Color(0xFF4FC3F7)
      )
    val dividerLight: DesignColor =
      DesignColor(
        Color(0xFFBE9F87),
        Color(0xFFBE9F87),
        Color(0xFFBE9F87),
        Color(0xFFBE9F87)
      )
    val dividerDark: DesignColor =
      DesignColor(
        Color(0xFF144890),
        Color(0xFF5293F4),
        Color(0xFF144890),
        Color(0xFF144890)
      )
    val surfaceRaised: DesignColor =
      DesignColor(
        Color(0xFFCD2337),
        Color(0xFFCD2337),
        Color(0xFFCD2337),
        Color(0xFFCD2337)
      )
  }
  object TextColors {
    /**
     * textPrimary, textSecondary and textTertiary hold identical opaque white in every slot, so
     * using one in place of another changes nothing visible.
     */
    val textPrimary: DesignColor =
      DesignColor(
        Color(0xFFFFFFFF),
        Color(0xFFFFFFFF),
        Color(0xFFFFFFFF),
        Color(0xFFFFFFFF)
      )
    val textSecondary: DesignColor =
      DesignColor(
        Color(0xFFFFFFFF),
        Color(0xFFFFFFFF),
        Color(0xFFFFFFFF),
        Color(0xFFFFFFFF)
      )
    val textTertiary: DesignColor =
      DesignColor(
        Color(0xFFFFFFFF),
        Color(0xFFFFFFFF),
        Color(0xFFFFFFFF),
        Color(0xFFFFFFFF)
      )
    /**
     * textLink is the one entry in this group whose slots differ: dark grey in slots one and
     * three, light grey in slot two and white in slot four.
     */
    val textLink: DesignColor =
      DesignColor(
        Color(0xFF1C1C1E),
        Color(0xFFDEDEDE),
        Color(0xFF1C1C1E),
        Color(0xFFFFFFFF)
      )
  }
  /**
   * Unlike most control colors, many entries here differ across all four slots. focusedOutline,
   * for example, has 0xFFEAEAEA in slot one and 0xFFF1F1F1 in slot three.
   */
  object LightColors {
    val enabledContainer: DesignColor =
      DesignColor(
        Color(0xFFFFFFFF),
        Color(0xFF1C1C1E),
        Color(0xFFFFFFFF),
        Color(0xFF1C1C1E)
      )
    val disabledContainer: DesignColor =
      DesignColor(
        Color(0xFFF7F7F7),
        Color(0xFF000000),
        Color(0xFFF7F7F7),
        Color(0xFF000000)
      )
    val hover: DesignColor =
      DesignColor(
        Color(0xFFFBFBFB),
        Color(0xFF232323),
        Color(0xFFFBFBFB),
        Color(0xFF424242)
      )
    val pressed: DesignColor =
      DesignColor(
        Color(0xFFF4F4F4),
        Color(0xFF282828),
        Color(0xFFF4F4F4),
        Color(0xFF6E6E6E)
      )
    val selectedTrack: DesignColor =
      DesignColor(
        Color(0xFFCCCCCC),
        Color(0xFF6E6E6E),
        Color(0xFFCCCCCC),
        Color(0xFFDEDEDE)
      )
    val focusedOutline: DesignColor =
      DesignColor(
        Color(0xFFEAEAEA),
        Color(0xFF424242),
        Color(0xFFF1F1F1),
        Color(0xFFCCCCCC)
      )
    /**
     * The fourth slot is black at 0.2f where the second is white at 0.2f, so the last two slots do
     * not simply repeat the first two.
     */
    val ripple: DesignColor =
      DesignColor(
        Color(0xFF000000).copy(alpha = 0.06f),
        Color(0xFFFFFFFF).copy(alpha = 0.2f),
        Color(0xFF000000).copy(alpha = 0.06f),
        Color(0xFF000000).copy(alpha = 0.2f)
      )
    val dimmed: DesignColor =
      DesignColor(
        Color(0xFF000000).copy(alpha = 0.7f),
        Color(0xFF424242).copy(alpha = 0.7f),
        Color(0xFF000000).copy(alpha = 0.7f),
        Color(0xFF424242).copy(alpha = 0.7f)
      )
    val thumbBorder: DesignColor =
      DesignColor(
        Color(0xFF1C1C1E).copy(alpha = 0.03f),
        Color(0xFF6E6E6E).copy(alpha = 0.2f),
        Color(0xFF1C1C1E).copy(alpha = 0.03f),
        Color(0xFF6E6E6E).copy(alpha = 0.2f)
      )
    val trackInactive: DesignColor =
      DesignColor(
        Color(0xFF0EC0D3).copy(alpha = 0.1f),
        Color(0xFF0EC0D3).copy(alpha = 0.3f),
        Color(0xFF0EC0D3).copy(alpha = 0.1f),
        Color(0xFF0EC0D3).copy(alpha = 0.3f)
      )
    /**
     * divider, shadow and scrim each use a single base color for both colors. divider keeps the
     * same 0.1f alpha in both.
     */
    val divider: DesignColor =
      DesignColor(
        Color(0xFF49DDF1).copy(alpha = 0.1f),
        Color(0xFF49DDF1).copy(alpha = 0.1f)
      )
    /**
     * Same pink base with alpha rising from 0.05f to 0.12f.
     */
    val shadow: DesignColor =
      DesignColor(
        Color(0xFFEF3075).copy(alpha = 0.05f),
        Color(0xFFEF3075).copy(alpha = 0.12f)
      )
    val accentLine: DesignColor =
      DesignColor(
        Color(0xFFEAEAEA),
        Color(0xFF424242).copy(alpha = 0.4f),
        Color(0xFFEAEAEA),
        Color(0xFF424242).copy(alpha = 0.4f)
      )
    val scrim: DesignColor =
      DesignColor(
        Color(0xFFA852FB).copy(alpha = 0.05f),
        Color(0xFFA852FB).copy(alpha = 0.1f)
      )
    /**
     * badge, content and overlay follow the fill pattern, with null in the first two slots.
     */
    val badge: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFFEDEDED),
        Color(0xFF121212)
      )
    val content: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFF1C1C1E).copy(alpha = 0.1f),
        Color(0xFFEBEBF5).copy(alpha = 0.3f)
      )
    val overlay: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFFFFFFFF).copy(alpha = 0.95f),
        Color(0xFF1C1C1E).copy(alpha = 0.47f)
      )
  }
  /**
   * Every overlay passes null for its first two slots and a translucent color for the last two.
   * Alpha runs from 0.04f in faintOverlay up to 0.6f in deepOverlay.
   */
  object OverlayColors {
    /**
     * The only overlay whose two colors differ, doubling alpha from 0.04f to 0.08f.
     */
    val faintOverlay: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFF0EC0D3).copy(alpha = 0.04f),
        Color(0xFF0EC0D3).copy(alpha = 0.08f)
      )
    val lightOverlay: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFF0EC0D3).copy(alpha = 0.08f),
        Color(0xFF0EC0D3).copy(alpha = 0.08f)
      )
    val softOverlay: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFF0EC0D3).copy(alpha = 0.1f),
        Color(0xFF0EC0D3).copy(alpha = 0.1f)
      )
    val strongOverlay: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFF0EC0D3).copy(alpha = 0.4f),
        Color(0xFF0EC0D3).copy(alpha = 0.4f)
      )
    val mutedOverlay: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFF49DDF1).copy(alpha = 0.06f),
        Color(0xFF49DDF1).copy(alpha = 0.06f)
      )
    /**
     * 0.6f alpha on 0xFF006A76 keeps about 153 of 255 in the alpha channel (0.6 × 255).
     */
    val deepOverlay: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFF006A76).copy(alpha = 0.6f),
        Color(0xFF006A76).copy(alpha = 0.6f)
      )
    val bannerOverlay: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFF4FC3F7).copy(alpha = 0.1f),
        Color(0xFF4FC3F7).copy(alpha = 0.1f)
      )
    val edgeOverlay: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFFF9B42E).copy(alpha = 0.1f),
        Color(0xFFF9B42E).copy(alpha = 0.1f)
      )
    val tagOverlay: DesignColor =
      DesignColor(
        null,
        null,
        Color(0xFFA852FB).copy(alpha = 0.1f),
        Color(0xFFA852FB).copy(alpha = 0.1f)
      )
  }
}
