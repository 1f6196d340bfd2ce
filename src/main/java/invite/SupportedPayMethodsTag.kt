/*
 * Two composables render the same strip: a caption label followed by one small icon per allowed
 * payment method, each loaded asynchronously from the method's icon value. Each narrows the
 * incoming list with filterAllowed first and emits nothing when the list is null or the filter
 * leaves it empty. They differ only in container styling and icon size: a faint pill with 12dp
 * icons, or a softly rounded box with a vertical primary-tinted gradient and 14dp icons.
 */
package invite

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size
import coil.compose.AsyncImage
import app.theme.AppTheme
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.R
import gartatia.PayMethodFilter.filterAllowed

@Composable
fun SupportedPayMethodsCircleTag(
    modifier: Modifier = Modifier,
    payMethods: List<PayMethod>?,
) {
    // Safe-call keeps a null input as null, so both the null and the empty case reach the early
    // return below.
    val pm = payMethods?.filterAllowed()
    // Returning before Row means no empty background or label is drawn when there is nothing to
    // show.
    if (pm.isNullOrEmpty()) return

    // A 32dp corner radius on a row this short rounds both ends fully into a pill.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(32.dp))
            .background(MaterialTheme.colors.onSurface.copy(alpha = 0.04f))
            .padding(horizontal = 5.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.supported_pay_methods),
            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 2.dp, bottom = 0.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption
        )
        // Icons keep the filtered list's order; a null contentDescription leaves the label as the
        // only text read by accessibility services.
        pm.forEach { method ->
            AsyncImage(
                model = method.icon,
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp).size(12.dp),
            )
        }
    }
}

@Composable
fun SupportedPayMethodsTag(
    modifier: Modifier = Modifier,
    payMethods: List<PayMethod>?,
) {
    val pm = payMethods?.filterAllowed()
    if (pm.isNullOrEmpty()) return

    // The gradient runs from transparent at the top to 10% primary at the bottom, inside the same
    // 4dp shape used for clipping.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(
                brush = Brush.verticalGradient(
                    colorStops = *arrayOf(
                        0.0f to Color.Transparent,
                        1.0f to MaterialTheme.colors.primary.copy(alpha = 0.1f)
                    )
                ),
                shape = RoundedCornerShape(4.dp)
            )
            .padding(start = 0.dp, top = 4.dp, end = 1.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.supported_pay_methods),
            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 2.dp, bottom = 0.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.caption
        )
        // Same icon loop as the pill variant, but icons are 14dp instead of 12dp.
        pm.forEach { method ->
            AsyncImage(
                model = method.icon,
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 2.dp, vertical = 0.dp).size(14.dp),
            )
        }
    }
}
