/*
 * Shows a payment-failure alert whose content stacks two primary pay buttons above a secondary
 * cancel button. The public function forwards every argument unchanged to the layout function. The
 * layout keeps a local shown flag, seeded from visible, and renders the dialog only while that
 * flag is true. Each button passes its click straight to the caller's callback without touching
 * the flag. The cancel label comes from the shared lambda in ComposableSingletons.
 */
package negotiation.ui.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppButton
import app.button2.AppSecondaryButton
import app.dialog.basicAlertDialog
import app.dialog.Orientation
import app.theme.AppTheme
import app.ui.spacer.GroupSpacer
import com.netease.huajia.R

/**
 * Displays the offer pay failure dialog.
 *
 * @param visible Whether the dialog is displayed.
 * @param hasPayed Called when the user confirms the payment was already made.
 * @param continuePay Called when the user chooses to continue paying.
 * @param cancelNegotiation Called when the user cancels the negotiation.
 * @param onDismiss Called when the dialog is dismissed.
 */
@Composable
fun NegotiationPayFailureDialog(
    visible: Boolean,
    hasPayed: () -> Unit,
    continuePay: () -> Unit,
    cancelNegotiation: () -> Unit,
    onDismiss: () -> Unit = {}
) = NegotiationPayFailureDialogLayout(
    visible = visible,
    hasPayed = hasPayed,
    continuePay = continuePay,
    cancelNegotiation = cancelNegotiation,
    onDismiss = onDismiss
)


/**
 * Owns the dialog's shown state, so calling this directly behaves the same as calling the public
 * wrapper.
 */
@Composable
fun NegotiationPayFailureDialogLayout(
    visible: Boolean,
    hasPayed: () -> Unit,
    continuePay: () -> Unit,
    cancelNegotiation: () -> Unit,
    onDismiss: () -> Unit = {}
) {
    // The state is keyed on visible, so a dismissal hides the dialog until visible changes. For
    // example, if the user dismisses while visible is true, recomposing with true keeps it hidden;
    // passing false and then true creates new state and shows it again.
    val shown = remember(visible) { mutableStateOf(visible) }
    // Dismissal clears the local flag before calling the caller's onDismiss, so the dialog hides
    // even if the caller never changes visible.
    if (shown.value) basicAlertDialog(
        title = stringResource(R.string.negotiation_failure),
        description = AnnotatedString(stringResource(R.string.negotiation_payment_error)),
        content = { layoutContent(hasPayed, continuePay, cancelNegotiation) },
        buttonOrientation = Orientation.VERTICAL,
        onDismiss = { shown.value = false; onDismiss() }
    )
}


// ── Content ─────────────────────────────────────────────────

@Composable
private fun layoutContent(
    hasPayed: () -> Unit,
    continuePay: () -> Unit,
    cancelNegotiation: () -> Unit
) {
    // Buttons are stacked vertically
    Column {

        // Separates the dialog description from the first pay button.
        Spacer(Modifier.height(24.dp))

        // Reports that the payment was already made; the name hasPayed refers to this callback,
        // not to a flag.
        PayButton(
            text = stringResource(R.string.i_have_payed),
            onClick = hasPayed
        )

        // Separates the two primary buttons from each other.
        GroupSpacer()

        // Lets the user retry the payment through the caller's continuePay.
        PayButton(
            text = stringResource(R.string.continue_payment),
            onClick = continuePay
        )

        // Sets the cancel button apart from the primary group with a larger gap.
        Spacer(Modifier.height(24.dp))

        // The 24dp horizontal padding matches PayButton, so all three buttons span the same width.
        AppSecondaryButton(
            onClick = cancelNegotiation,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, top = 0.dp, end = 24.dp, bottom = 4.dp),
            contentPadding = PaddingValues(
                start = 0.dp,
                top = 9.dp,
                end = 0.dp,
                bottom = 9.dp
            ),
            content = ComposableSingletons.secondaryButtonLambda
        )

    }

}


// ── Buttons ─────────────────────────────────────────────────

@Composable
private fun PayButton(
    text: String,
    onClick: () -> Unit
) {
    // Pay buttons and the cancel button share a 9dp vertical content padding, so they render at
    // the same height; change them together.
    AppButton(
        shape = RoundedCornerShape(8.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 0.dp),
        contentPadding = PaddingValues(
            start = 0.dp,
            top = 9.dp,
            end = 0.dp,
            bottom = 9.dp
        ),
        onClick = onClick,
        content = {
            Text(
                text = text,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colors.onPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.text.button
            )
        }
    )
}
