/*
 * Draws the product heating screen from ProductHeatingViewModel and its coupon UI state. Coupons
 * load once when the page enters composition, and the body depends on that load state: on error, a
 * tappable line retries; once loaded, the coupon row, exposure line, description rows and pay
 * button appear; otherwise only the product name shows. Tapping the coupon row only sets the
 * state's expanded flag. onClose and onPayment pass straight to the up icon and the pay button.
 */
package page

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppButtonLarge
import app.button2.AppUpIcon
import app.interaction.clickableHuajia
import app.layout.AppScaffold
import app.loadable.LoadState
import app.product.state.ProductHeatingViewModel
import appbar.AppTopBar
import appbar.AppTopBarDefaultTitle
import kotlinx.coroutines.launch
import product.manage.StringResources

/**
 * The heating screen's page (written from the activity's call and the view model's members): the
 * product, the selected coupon (a tap opens the coupon sheet), its expected exposure and
 * description rows, and the pay button.
 */
@Composable
fun productHeatingPage(onClose: () -> Unit, onPayment: () -> Unit) {
    val viewModel = viewModel<ProductHeatingViewModel>()
    val coupons = viewModel.couponsUIState
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the load runs once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) { coupons.loadCoupons() }
    AppScaffold(
        topBar = {
            AppTopBar(
                title = { AppTopBarDefaultTitle(stringResource(StringResources.heatingPageTitle)) },
                navigationIcon = { AppUpIcon(onClick = onClose) },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).padding(16.dp)) {
            Text(viewModel.launchArgs.product.name, style = MaterialTheme.typography.subtitle1)
            when (coupons.loadState.value) {
                // Both error kinds show the same tappable retry line, whose text is
                // searchKeyword's value.
                LoadState.ERROR_CAN_BE_RETRIED, LoadState.ERROR_FINAL -> Text(
                    coupons.searchKeyword.value,
                    Modifier.clickableHuajia("") {
                        // Setting LOADING first sends the when to its else branch at once, hiding
                        // the line so it cannot be tapped again while the reload runs.
                        coupons.loadState.value = LoadState.LOADING
                        scope.launch { coupons.loadCoupons() }
                    }.padding(vertical = 12.dp),
                )
                LoadState.LOADED -> {
                    val selected = coupons.selectedCoupon.value
                    Row(
                        Modifier.fillMaxWidth().clickableHuajia("") { coupons.expanded.value = true }
                            .padding(vertical = 12.dp)
                    ) {
                        Text(stringResource(StringResources.heatingCoupon), Modifier.weight(1f))
                        // With no coupon chosen, the row shows "无可用" when hasNoAvailableCoupons()
                        // is true and "不使用" otherwise.
                        Text(selected?.name ?: if (coupons.hasNoAvailableCoupons()) "无可用" else "不使用")
                    }
                    // The selected coupon's exposure count wins over the extras' default; when
                    // both are null the line is left out.
                    val expose = selected?.expectedExposeCount ?: viewModel.extras?.defaultExpectedExposeCount
                    if (expose != null) Text(stringResource(StringResources.heatingExpectedExpose, expose))
                    (selected?.heatingIntros ?: viewModel.extras?.defaultHeatingIntros).orEmpty().forEach {
                        Text("${it.title}  ${it.description}", Modifier.padding(top = 8.dp))
                    }
                    AppButtonLarge(
                        text = stringResource(StringResources.heatingNow),
                        modifier = Modifier.padding(top = 24.dp),
                        onClick = onPayment,
                    )
                }
                else -> Unit
            }
        }
    }
}
