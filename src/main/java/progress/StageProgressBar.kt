package progress

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import app.common.formatCurrency

/** One stage of a staged payment: its name, amount in cents, status text and description (written from the bill-pay sheet). */
data class StageProgressItem(val name: String, val amount: Long?, val status: String?, val description: String?)

/** The stages side by side, the one at [currentIndex] in bold. */
@Composable
fun StageProgressBar(modifier: Modifier, items: List<StageProgressItem>, currentIndex: Int) {
    Row(modifier) {
        items.forEachIndexed { index, item ->
            val weight = if (index == currentIndex) FontWeight.Bold else FontWeight.Normal
            Column(Modifier.weight(1f)) {
                Text(item.name, style = MaterialTheme.typography.body2, fontWeight = weight)
                listOfNotNull(item.amount?.formatCurrency(), item.description, item.status).forEach {
                    Text(it, style = MaterialTheme.typography.caption)
                }
            }
        }
    }
}
