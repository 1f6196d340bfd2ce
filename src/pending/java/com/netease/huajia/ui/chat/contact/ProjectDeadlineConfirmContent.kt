/*
 * Composable body for a project deadline-change confirmation. It matches the product version
 * except for its data type: content and highlights go through highlightedText into one full-width
 * Text. That Text has 24dp padding at start and end, 16dp on top and none at the bottom. It is
 * styled from typography.b() with the colour from colors.i() at AppAlpha.textAlpha and
 * TextAlign.f().
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import com.netease.huajia.ui.chat.custommsg.model.ProjectChangeDeadlineMsgData
import richtext.highlightedText
import theme.AppAlpha

internal class ProjectDeadlineConfirmContent(private val data: ProjectChangeDeadlineMsgData) {
    @Composable
    operator fun invoke() {
        Text(
            text = highlightedText(
                message = data.content,
                highlights = data.highlights
            ),
            modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp, top = 16.dp, bottom = 0.dp),
            style = MaterialTheme.typography.b().copy(
                color = MaterialTheme.colors.i().copy(alpha = AppAlpha.textAlpha),
                textAlign = TextAlign.f()
            )
        )
    }
}
