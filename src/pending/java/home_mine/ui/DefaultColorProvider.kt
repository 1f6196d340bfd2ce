/*
 * Singleton color source for composable code; invoke ignores the composer and changed arguments
 * and returns whatever provideColor yields.
 */
package home_mine.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

private object DefaultColorProvider : Function2<Composer, Int, Color> {
    @Composable
    fun provideColor(): Color = Color.e()
    override fun invoke(p1: Composer, p2: Int): Color {
        return provideColor()
    }
}
