/*
 * Holds one composable lambda for lazy list items that draws a full-width spacer one pixel tall;
 * as a val in an object, every caller shares that single instance.
 */
package search.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import utils.pxToDp

object PriceListSearchSingletons {
    // Lambda singletons
    val content: (@Composable LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.fillMaxWidth().height(pxToDp(1f)))
    }
}
