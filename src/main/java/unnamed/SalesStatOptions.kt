/*
 * Builds tabs from SOLD_OUT and INCOME in that order and keeps the selected tab in Compose state,
 * starting at SOLD_OUT.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.layout.Tab

object SalesStatOptions {
    val options : List<Tab> = listOf(SalesStatType.SOLD_OUT, SalesStatType.INCOME).map {
        Tab(
            name = it.showName,
            id = it.id,
        )
    }
    val optionsState: MutableState<Tab> = mutableStateOf(options[0])
}
