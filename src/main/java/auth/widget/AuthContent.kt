package auth.widget

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The background of the creator verification pages' content card. */
val authContentBackgroundColor: Color
    @Composable get() = MaterialTheme.colors.surface

/** The shape of the creator verification pages' content card. */
val authContentShape = RoundedCornerShape(12.dp)
