/*
 * Exposes the five alpha levels of AppTheme.textAlphaOnBackground under short names. Each getter
 * is @Composable, so it reads the current theme on every access and can be called only from
 * composable code.
 */
package app.theme

import androidx.compose.runtime.Composable

object GreyAlphaRelatedToOnSurface {

    /**
     * a2 maps to secondary, a1 to primary, a3 to tertiary, a4 to disabled and a5 to placeholder.
     */
    val a2: Float
        @Composable
        get() {
            return AppTheme.textAlphaOnBackground.secondary
        }

    val a1: Float
        @Composable
        get() {
            return AppTheme.textAlphaOnBackground.primary
        }

    val a3: Float
        @Composable
        get() {
            return AppTheme.textAlphaOnBackground.tertiary
        }

    val a4: Float
        @Composable
        get() {
            return AppTheme.textAlphaOnBackground.disabled
        }

    val a5: Float
        @Composable
        get() {
            return AppTheme.textAlphaOnBackground.placeholder
        }
}
