/*
 * Renders the explanation sheet: a title bar with a close button, a dimmed header line, then one
 * title-and-description block for each entry that CreateProjectConfigResp.merge returns, followed
 * by bottom space. ContentLayout is the only non-private entry point here. onNavigateUp is passed
 * straight to the close icon, so the caller decides what closing does.
 */
package app.projects.intellectual

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button2.AppCloseIcon
import app.button2.AppIconButtonPaddings
import app.modifier.adjust
import app.res.StringRes
import app.theme.AppTheme
import app.theme.GreyAlphaRelatedToOnSurface
import com.netease.huajia.model.CreateProjectConfigResp
import com.netease.huajia.model.IntellectualPropertyConfig

@Composable
internal fun ContentLayout(
    intellectualPropertyConfigs: List<IntellectualPropertyConfig>,
    intellectualPropertyIds: List<String>,
    onNavigateUp: () -> Unit
) {
    Column(Modifier) {
        TitleBar(title = stringResource(StringRes.titleRes), onNavigateUp)
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(DEFAULT_SPACING.dp))
        Text(
            text = stringResource(StringRes.contentHeaderRes),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.Instance.a4),
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 0.dp)
        )
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(DEFAULT_SPACING.dp))
        // The blocks follow the order of the returned list, and each one shows only its name and
        // description.
        val explainList = CreateProjectConfigResp.merge(
            intellectualPropertyConfigs = intellectualPropertyConfigs,
            intellectualPropertyIds = intellectualPropertyIds
        )
        // When the merged list is empty, only the title bar, the header and the spacers are shown.
        explainList.forEach {
            ExplainItemLayout(title = it.name, content = it.description)
        }
        Spacer(modifier = Modifier.height(24.dp))
    }
}

@Composable
private fun ExplainItemLayout(title: String, content: String) {
    // Each item has 24dp of side padding and 8dp of vertical padding, so two neighbouring items
    // end up 16dp apart.
    Column(modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)) {
        Text(text = title,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleSmall
        )
        // The description uses the same dimmed colour as the header and sits 2dp below its title.
        Text(text = content,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = GreyAlphaRelatedToOnSurface.Instance.a4),
            style = AppTheme.text.bodyMedium,
            modifier = Modifier.padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 0.dp)
        )
    }
}

@Composable
private fun TitleBar(title: String,  onNavigateUp: () -> Unit) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .background(MaterialTheme.colorScheme.surface),
        verticalAlignment = Alignment.CenterVertically) {
        // This leading gap is DEFAULT_SPACING times 2, which is 16dp.
        Spacer(modifier = Modifier.width(DEFAULT_SPACING.dp * 2))
        AppCloseIcon(paddings = AppIconButtonPaddings.instance.endPadding, onClick = { onNavigateUp() })
        // weight(1f) makes the title take all the room between the close icon and the trailing
        // spacer. The text is centred within that span, not within the whole row.
        Text(text = title,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .weight(1f)
                .adjust(10)
        )
        // This trailing gap is 8 times 8, or 64dp. Together with the 16dp leading gap and the
        // icon, it decides where the centred title lands.
        Spacer(modifier = Modifier.width(DEFAULT_SPACING.dp * 8))
    }
}

/**
 * The value is turned into dp at each use: 8dp spacers in ContentLayout, and 16dp and 64dp gaps in
 * TitleBar.
 */
private const val DEFAULT_SPACING = 8
