package deliveryfiles

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.netease.huajia.R

/** The order detail's row that opens the delivered files (written from its caller). */
@Composable
fun DeliveredFilesEntry(modifier: Modifier) {
    Text(stringResource(R.string.delivered_files), modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp))
}
