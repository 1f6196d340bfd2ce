/*
 * Holds three composable lambdas that each ignore their parameters and draw one fixed composable:
 * the padding, sticky-header index and section slots call OrderList, PenaltyInfo and LordaZaPage.
 */
package app.lordaza

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object LordaZaPageComposables {
    val emptyLambda: @Composable (innerPadding: PaddingValues) -> Unit = {
        OrderList()
    }

    val stickyHeaderLambda: @Composable LazyItemScope.(index: Int) -> Unit = {
        PenaltyInfo()
    }

    val sectionLambda: @Composable () -> Unit = {
        LordaZaPage()
    }
}
