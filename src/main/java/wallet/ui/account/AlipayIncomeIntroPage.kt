/*
 * Renders a full-screen intro page about receiving income through Alipay. It shows a centred row
 * of three icons near the top, a centred explanatory text and one large button. The button is the
 * only interactive part and calls the caller's onClick; with the default empty lambda it does
 * nothing.
 */
package wallet.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge as appButtonLarge
import app.theme.AppTheme
import com.netease.huajia.R

@Composable
internal fun AlipayIncomeIntroPage(onClick: () -> Unit = {}) {
    Column(Modifier.fillMaxSize().background(MaterialTheme.colors.surface)) {
        // The 64dp top padding is the only space above the icons; the row centres them
        // horizontally and aligns them vertically with each other.
        Row(Modifier.fillMaxWidth().padding(start = 0.dp, top = 64.dp, end = 0.dp, bottom = 0.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            // Color.Unspecified keeps the drawable's own colours instead of tinting it with the
            // content colour, and the null description leaves the icon out of accessibility.
            Icon(painterResource(R.drawable.alipay_intro_start_icon), null, tint = Color.Unspecified)
            // Only the middle icon has horizontal padding, so 16dp separates it from each
            // neighbour.
            Icon(painterResource(R.drawable.alipay_intro_middle_icon), null, Modifier.padding(horizontal = 16.dp, vertical = 0.dp), tint = Color.Unspecified)
            Icon(painterResource(R.drawable.alipay_intro_end_icon), null, tint = Color.Unspecified)
        }
        // The 40dp bottom padding sets the gap between the text and the button below it.
        Text(stringResource(R.string.alipay_income_intro_text), Modifier.padding(start = 40.dp, end = 40.dp, top = 24.dp, bottom = 40.dp), color = MaterialTheme.colors.onSurface, textAlign = TextAlign.Center, style = AppTheme.text.body())
        appButtonLarge(stringResource(R.string.alipay_income_intro_button), Modifier.padding(horizontal = 16.dp, vertical = 0.dp), onClick = onClick)
    }
}
