package app.product.auction

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.netease.huajia.R

/** The bottom bar's entry to the user's own bids (`AuctionProductBottomBar` names it; no file holds it). */
@Composable
fun MyBidsEntry(modifier: Modifier = Modifier) {
    Text(stringResource(R.string.my_bids), modifier, style = MaterialTheme.typography.body2)
}
