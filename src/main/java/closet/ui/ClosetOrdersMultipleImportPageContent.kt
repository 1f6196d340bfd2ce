package closet.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.image.Thumbnail
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.route.ClosetRouter.ClosetMultipleImportOrder
import com.netease.huajia.R
import app.layout.EmptyLayout
import app.theme.AppTheme
import closet.vm.ClosetOrdersMultipleImportViewModel
import app.text2.AppTextField

@Composable
fun ClosetOrdersMultipleImportPageContent(
    modifier: Modifier = Modifier,
    viewModel: ClosetOrdersMultipleImportViewModel = viewModel(),
) {
    val scope = rememberCoroutineScope()
    val orders = viewModel.orders

    Box(
        modifier = modifier,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            items(
                count = orders.size,
                key = { index -> orders[index].orderId.toString() },
                contentType = { 1 },
            ) { index ->
                val order = orders[index]

                OrderItem(
                    order = order,
                    onClickSave = { scope.launch { viewModel.pickCover(order) } },
                    onRenameItem = { newName -> viewModel.renameOrder(order, newName) },
                    onRepriceItem = { newPrice -> viewModel.updatePrice(order, newPrice) },
                    onInstant = { viewModel.pendingDelete.value = order },
                )
            }
        }

        // The empty view is drawn over the empty list inside the same Box, rather than replacing
        // it.
        if (orders.isEmpty()) {
            EmptyLayout(
                title = "暂无相关订单",
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

@Composable
private fun OrderItem(
    order: ClosetMultipleImportOrder,
    onClickSave: () -> Unit,
    onRenameItem: (String) -> Unit,
    onRepriceItem: (String) -> Unit,
    onInstant: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colorScheme.surface),
    ) {
        Image(
            painter = painterResource(R.drawable.bg_order_card),
            contentDescription = null,
            modifier = Modifier.align(Alignment.BottomEnd),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .padding(12.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .clickable(onClick = onClickSave)
                    .size(80.dp),
            ) {
                // Only the first item's image is shown. A null or empty items list passes a null
                // url to NetworkImage instead of throwing, because of the safe call on get(0).
                val imageUrl = order.coverImages
                    ?.firstOrNull()
                    ?.mediaManagement
                    ?.media
                    ?.url

                Thumbnail(
                    url = imageUrl,
                    width = 80.dp,
                    defaultHeight = 80.dp,
                    modifier = Modifier.fillMaxSize(),
                    cornerRadius = 4.dp,
                )
                Icon(
                    painter = painterResource(R.drawable.ic_image_badge),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(topEnd = 4.dp))
                        .padding(4.dp),
                    tint = Color.Unspecified,
                )
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 2.dp, top = 12.dp, end = 0.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                NameInputField(
                    name = order.name,
                    onEnterDone = onRenameItem,
                )
                PriceInputField(
                    value = order.payPriceCny ?: "",
                    precision = 1,
                    maxValue = 9999900L,
                    onValueChange = onRepriceItem,
                )
            }
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = "",
                modifier = Modifier
                    .clickable(onClick = onInstant)
                    .padding(12.dp),
                tint = Color.Unspecified,
            )
        }
    }
}

// ---------------------------------------------------------
// 组件 2：名称输入框
// ---------------------------------------------------------
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun NameInputField(
    modifier: Modifier = Modifier,
    name: String?,
    placeholder: String = "",
    onEnterDone: (String) -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val focusRequester = remember { BringIntoViewRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    val backgroundColor = MaterialTheme.colorScheme.onSurface.copy(alpha = if (isFocused) 0.08f else 0.04f)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(backgroundColor)
            .padding(8.dp),
    ) {
        AppTextField(
            value = name ?: "",
            onValueChange = onEnterDone,
            modifier = modifier
                .bringIntoViewRequester(focusRequester)
                .onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                    if (focusState.isFocused) {
                        scope.launch {
                            // The short delay lets the focus change settle, and typically the soft
                            // keyboard open, before the field is scrolled into view. Without it,
                            // bringIntoView may measure against the old viewport.
                            delay(100)
                            focusRequester.bringIntoView()
                        }
                    }
                }
                .fillMaxWidth(),
            label = placeholder,
            contentPadding = PaddingValues(0.dp),
            singleLine = true,
            maxLength = 25,
            maxLines = 1,
            keyboardActions = KeyboardActions(
                onDone = {
                    keyboardController?.hide()
                },
            ),
        )
    }
}

// ---------------------------------------------------------
// 组件 3：金额输入框
// ---------------------------------------------------------
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun PriceInputField(
    modifier: Modifier = Modifier,
    value: String,
    placeholder: String = "",
    precision: Int,
    maxValue: Long,
    maxLength: Int = Int.MAX_VALUE,
    onValueChange: (String) -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val focusRequester = remember { BringIntoViewRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    val backgroundColor = MaterialTheme.colorScheme.onSurface.copy(alpha = if (isFocused) 0.08f else 0.04f)
    var selection by remember { mutableIntStateOf(0) }
    val updateCursor = { index: Int ->
        selection = index
    }
    // The cursor index is set to the measured pixel width, not to a character count.
    val changedCursor = { size: IntSize -> updateCursor(size.width) }

    val changedFocus = { focusState: FocusState ->
        isFocused = focusState.isFocused
        if (focusState.isFocused) {
            // This applies the same delayed bring-into-view as the name field, so a focused price
            // input is not hidden behind the keyboard.
            scope.launch {
                delay(100)
                focusRequester.bringIntoView()
            }
        }
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(backgroundColor)
            .padding(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "¥",
            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = AppTheme.text.subtitle2,
        )
        Box {
            val placeholderStyle = AppTheme.text.body1.copy(
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            )
            val textStyle = AppTheme.text.body1.copy(
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Start,
            )
            // 隐藏的文本，仅用于测量当前显示内容的宽度
            val (measuredText, measuredStyle) = if (value.isNotEmpty()) {
                // When a value is present, it is measured with the real text style. Otherwise the
                // placeholder is measured with its dimmer style, so the width matches whichever is
                // on screen.
                value to textStyle
            } else {
                placeholder to placeholderStyle
            }
            // The text is drawn fully transparent so it takes up layout space without being
            // visible. Its measured width drives selection through onSizeChanged.
            Text(
                text = measuredText,
                modifier = Modifier
                    .alpha(0f)
                    .onSizeChanged(changedCursor),
                maxLines = 1,
                style = measuredStyle,
            )
            // The pattern depends only on precision, so it is rebuilt only when precision changes
            // rather than on every recomposition.
            val numberRegex = remember(precision) { Regex("^\\d*(\\.\\d{0,$precision})?$") }
            AppTextField(
                value = value,
                onValueChange = { newValue ->
                    onValueChange(newValue)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .bringIntoViewRequester(focusRequester)
                    .onFocusChanged(changedFocus),
                label = placeholder, // 👈 使用传入的 placeholder
                // 删除内容总是允许；新增内容需满足长度、格式和数值上限，否则保留原文本
                inputFilter = { originalText, inputText ->
                    if (inputText.length >= originalText.length) {
                        if (inputText.length <= maxLength && numberRegex.matches(inputText)) {
                            // toBigDecimalOrNull parses whole and decimal text alike, so the cap
                            // applies to both. For example, "9999900" is compared against maxValue
                            // and kept, while "9999901" and "9999900.5" are rejected. Text with no
                            // digits, such as "" or ".", yields null and is accepted.
                            val number = inputText.toBigDecimalOrNull()
                            if (number == null || number <= maxValue.toBigDecimal()) inputText else originalText
                        } else {
                            // Returning the previous text discards the whole keystroke, not just
                            // the offending character.
                            originalText
                        }
                    } else {
                        // A shorter result counts as a deletion and is passed through unchecked,
                        // even if the remainder would fail the pattern.
                        inputText
                    }
                },
                valueTextStyle = textStyle,
                labelTextStyle = placeholderStyle,
                contentPadding = PaddingValues(0.dp),
                singleLine = true,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        keyboardController?.hide()
                    },
                ),
            )
        }
    }
}
