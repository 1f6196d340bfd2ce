/*
 * Shows a grid of emoji from EmojiCatalog.availableSpecs, with a floating delete icon and send
 * button in the bottom-end corner. renderPanel works out the column count and spacing from the
 * screen width, then passes grid building to buildGrid. Tapping a cell inserts that emoji at the
 * caret through InsertSuggestion, and the delete icon removes the character before the caret
 * through deleteLastChar. Neither path keeps state: each builds a new TextFieldValue from the
 * value passed in and hands it to onValueChange, so the caller must pass the updated value back
 * for later taps to see the edit.
 */
package app.meme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.button2.appButtonSmall
import app.calroria.DrawableIds
import app.interaction.appClickable
import app.strings.CommonStrings
import app.theme.AppTheme
import im.emoji.EmojiCatalog
import kotlin.math.floor

object SuggestionPanel {

    @Composable
    fun renderPanel(
        value: TextFieldValue,
        onValueChange: (TextFieldValue) -> Unit,
        onSendClick: () -> Unit,
        sidePadding: Dp,
        verticalPadding: Dp
    ) {
        val configuration = LocalConfiguration.current
        // Example: a 360dp screen with sidePadding 8dp gives cells 52dp wide and floor(360/52) = 6
        // columns, so 312dp is used and 48dp is left over.
        val screenWidthDp = configuration.screenWidthDp.dp

        // 计算每个 emoji 项占用的最大宽度（包含左右 padding）
        val emojiWidthDp =
            36.dp + sidePadding * 2 // emoji text 基础宽度 + 左右padding

        // 每行能放下的数量
        val columns = floor(screenWidthDp.value / emojiWidthDp.value).toInt()

        // 计算实际左右边距：让 emoji 均匀分布
        val totalEmojiWidth = emojiWidthDp * columns
        val remainingSpace = screenWidthDp - totalEmojiWidth
        // Continuing the example, the 48dp left over is split over the 5 gaps between 6 columns,
        // giving 9.6dp between cells.
        val edgePadding = remainingSpace / (columns - 1)  // 剩余空间在各项之间等分

        // The grid and the overlay share this Box, and the overlay is declared later, so it draws
        // on top of the grid's bottom-end corner.
        Box { //内容
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                contentPadding = PaddingValues(bottom = 50.dp),
                // 水平间距由计算得出
                horizontalArrangement = Arrangement.spacedBy(edgePadding),
            ) {
                buildGrid(
                    value,
                    onValueChange,
                    verticalPadding,
                    this
                )
            }

            // The overlay is a fixed 167x81dp area pinned to the bottom end, with the tinted icon
            // as its backdrop and the controls laid over it.
            Box(
                modifier = Modifier
                    .size(167.dp, 81.dp)
                    .align(Alignment.BottomEnd)
            ) {
                Icon(
                    painter = painterResource(DrawableIds.heart_pressure_button_fill_sgf),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    tint = MaterialTheme.colors.primary
                )

                Row(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 16.dp, bottom = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(DrawableIds.delete_left_circle),
                        contentDescription="Delete",
                        modifier= Modifier
                            .appClickable {
                                // This passes the value captured at the last recomposition, so the
                                // deletion is based on the text as last rendered.
                                deleteLastChar(value, onValueChange)
                            }
                            .padding(end = 20.dp),
                        tint= MaterialTheme.colors.onBackground.copy(
                            alpha = AppTheme.alphas.textOnBackground
                        )
                    )

                    // Send stays disabled while the text is empty and calls the caller's handler
                    // directly.
                    appButtonSmall(
                        text = stringResource(CommonStrings.send),
                        onClick = onSendClick,
                        enabled = value.text.isNotEmpty()
                    )
                }
            }
        }
    }

    private fun buildGrid(
        value: TextFieldValue,
        onValueChange: (TextFieldValue) -> Unit,
        verticalPadding: Dp,
        scope: LazyGridScope
    ) {
        val emojiList = EmojiCatalog.availableSpecs
        // The click handler is remembered with value, emoji and onValueChange as keys, so a new
        // handler is built whenever the text changes and the next insertion starts from the
        // current text.
        scope.items(emojiList) { emoji ->
            val onDocClick: () -> Unit = remember(value, emoji, onValueChange) {
                InsertSuggestion(value, emoji, onValueChange)
            }
            Text(
                text = emoji.decoded,
                color = MaterialTheme.colors.onBackground,
                fontSize = 20.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .appClickable(
                        onClick = onDocClick
                    )
                    .padding(vertical = verticalPadding)
            )
        }
    }

    /**
     * Because it implements () -> Unit, an instance can be passed straight to appClickable as
     * onClick.
     */
    private class InsertSuggestion(
        private val value:  TextFieldValue,
        private val emoji: EmojiCatalog.EmojiSpec,
        private val onValueChange: (TextFieldValue) -> Unit
    ) : () -> Unit {
        fun insertSuggestion() {
            val oldText = value.text
            // selection.min gives the left edge even for a reversed selection, and any selected
            // text is kept, not replaced. Example: with "ab", caret 1 and a two-char emoji, the
            // result is "a", the emoji, then "b", with the caret at 3.
            val cursorPosition = value.selection.min
            val newText = StringBuilder(oldText)
                .insert(cursorPosition, emoji.decoded)
                .toString()
            val newValue =  value.copy(
                text = newText,
                selection = TextRange(
                    start = cursorPosition + emoji.decoded.length,
                    end = cursorPosition + emoji.decoded.length
                )
            )
            onValueChange(newValue)
        }

        override fun invoke() {
            insertSuggestion()
        }
    }

    // 删除光标前的字符（退格键逻辑）
    private fun deleteLastChar(
        value: TextFieldValue,
        onValueChange: (TextFieldValue) -> Unit
    ) {
        val text = value.text
        // Clamping keeps a selection index past the end of the text from reaching the
        // StringBuilder calls.
        val cursor = value.selection.min.coerceAtMost(text.length)

        // With nothing before the caret, the method returns early and onValueChange is not called.
        if (cursor <= 0) return

        // 默认删除1个字符，如果前一个是低代理项才删除2个
        var deleteLength = 1
        // A low surrogate before the caret means its high half sits at cursor - 2, so both chars
        // go together. The cursor - 1 > 0 check keeps that index at or above 0. Example: for "a😀"
        // (length 3) with the caret at 3, text[2] is a low surrogate, 2 chars are removed, and the
        // result is "a" with the caret at 1.
        if (cursor - 1 > 0 && text[cursor - 1].isLowSurrogate()) {
            deleteLength = 2
        }

        // The caret collapses to where the deleted range began.
        val newCursor = cursor - deleteLength
        val newText = StringBuilder(text)
            .delete(newCursor, cursor)
            .toString()

        onValueChange(
            value.copy(
                text = newText,
                selection = TextRange(newCursor, newCursor)
            )
        )
    }
}
