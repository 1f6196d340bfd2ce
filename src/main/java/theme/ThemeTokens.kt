/*
 * Maps each token name onto a Material colour, text style or alpha constant. The colour and style
 * tokens are getters that read MaterialTheme on every access, so they store nothing and follow
 * whichever theme encloses the caller; being @ReadOnlyComposable, they can only be read during
 * composition. mediaTag.text and the alpha constants are plain values that can be read anywhere.
 * Many names resolve to the same value, but each is written out on its own, so changing one leaves
 * its twins unchanged.
 */
package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** Design tokens under the names the screens read, taken from the Material theme in force. */
object ThemeTokens {
    /**
     * Grouped by role; within a group the tokens differ only in which Material colour they take
     * and the alpha they set on it.
     */
    object colors {
        object text {
            val primary: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.onSurface

            /**
             * Same value as secondary below: onSurface at 0.7 alpha.
             */
            val label: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.onSurface.copy(alpha = 0.7f)

            val secondary: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.onSurface.copy(alpha = 0.7f)

            /**
             * Follows the theme's primary colour, not the text colour.
             */
            val link: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.primary
        }

        object background {
            val page: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.background

            val card: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.surface

            /**
             * Secondary and quote are both onSurface at 0.04 alpha, so the tint that shows depends
             * on the colour drawn beneath them.
             */
            val secondary: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.onSurface.copy(alpha = 0.04f)

            val quote: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.onSurface.copy(alpha = 0.04f)
        }

        /** The light theme's gradient behind a store page's header when the user has no wall image. */
        val wallPlaceholderStart: Color
            @Composable @ReadOnlyComposable get() = MaterialTheme.colors.primary.copy(alpha = 0.15f)

        /**
         * Ends on the opaque surface colour, so the gradient fades into whatever surface the theme
         * has.
         */
        val wallPlaceholderEnd: Color
            @Composable @ReadOnlyComposable get() = MaterialTheme.colors.surface

        object fill {
            val placeholder: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.onSurface.copy(alpha = 0.12f)

            /**
             * Unlike the other fills, this one fades the surface colour, not onSurface, to 0.6
             * alpha.
             */
            val label: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.surface.copy(alpha = 0.6f)

            /**
             * Opaque onSurface, the same value as text.primary.
             */
            val neutral: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.onSurface

            val light: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.onSurface.copy(alpha = 0.06f)

            val secondary: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.onSurface.copy(alpha = 0.04f)
        }

        object status {
            /**
             * The error colour; alert.primary, highlight.primary and price.main resolve to it too,
             * each through its own getter.
             */
            val error: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.error
        }

        object alert {
            val primary: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.error
        }

        object border {
            val primary: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.onSurface.copy(alpha = 0.12f)
        }

        object mediaTag {
            /**
             * A fixed white that is not read from the theme: it stays white in a dark theme and
             * needs no composition to read.
             */
            val text: Color = Color.White
        }

        /** The price and tag colour of the goods lists. */
        object highlight {
            val primary: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.error
        }

        object icon {
            val secondary: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.onSurface.copy(alpha = 0.7f)
        }

        object line {
            val divider: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.onSurface.copy(alpha = 0.12f)
        }

        /** The cart's total price. */
        object price {
            val main: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.error
        }
    }

    /**
     * Names are mapped onto Material's Typography slots as they stand, with no size or weight
     * added, so title16Bold, for example, is exactly the theme's subtitle1.
     */
    object typography {
        val subtitle: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.subtitle1

        val caption: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.caption

        val footnote: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.overline

        /**
         * body, body2 and bodyMedium all return body2 unchanged.
         */
        val body: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.body2

        val title: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.h6

        val body2: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.body2

        val bodyMedium: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.body2

        val priceText: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.subtitle2

        val label: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.caption

        val button: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.button

        /**
         * Takes caption, not the button style.
         */
        val buttonCompact: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.caption

        val overline: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.overline

        val title16Bold: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.subtitle1

        /**
         * Both body12 tokens return caption unchanged; neither sets a size or a weight.
         */
        val body12: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.caption

        val body12Medium: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.caption
    }

    /** Content alphas (the character card's name, icon and description). */
    object alphas {
        /**
         * alphas and alpha below repeat medium, secondary, hint and icon as separate constants, so
         * editing a value in one object leaves the other's as it was; being const, they can be
         * read outside composition.
         */
        const val medium: Float = 0.7f
        const val low: Float = 0.47f
        const val secondary: Float = 0.7f
        const val hint: Float = 0.47f
        const val icon: Float = 0.7f
    }

    object alpha {
        const val secondary: Float = 0.7f
        const val hint: Float = 0.47f
        const val icon: Float = 0.7f
        const val high: Float = 1f
        const val medium: Float = 0.7f
        const val disabled: Float = 0.3f
    }

    /**
     * Text styles again under other names: caption and label both return caption, overlapping
     * typography's tokens.
     */
    object text {
        val caption: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.caption

        val tagLabel: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.overline

        val label: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.caption

        val input: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.body1

        /**
         * Bakes the colour in: onSurface at 0.47 alpha, the same number as alpha.hint but written
         * as a literal, so changing alpha.hint does not move it.
         */
        val hint: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.body1.copy(color = MaterialTheme.colors.onSurface.copy(alpha = 0.47f))
    }
}
