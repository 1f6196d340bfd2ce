/*
 * Holds shared composable lambdas for collected folder items. There are two empty RowScope
 * trailing slots and a private column of three sample CollectedFolderText items.
 */
package app.collection.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

object CollectedFolderItemComposableSingletons {
    /**
     * Being stored vals, each empty trail is one shared instance rather than a new lambda at each
     * use.
     */
    val emptyItemTrail: @Composable RowScope.() -> Unit = {}
    val emptyRowTrail: @Composable RowScope.() -> Unit = {}
    private val contentLambda = @Composable {
        Column(
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // Samples run empty, short, then very long, stacked top-start.
            CollectedFolderText(text = "")
            CollectedFolderText(text = "jkfajkdfkladjkafjkjfkla")
            CollectedFolderText(text = "jkfajkdfkladfdjakjdkfhfhjakdhkjfajkhdajdfhakjfhajkdhfafahjkdhkfadjkhfkahgjhdakhgjlhdajhgjkdhahjfkhdljfjkafjkjfkla")
        }
    }
}
