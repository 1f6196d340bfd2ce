/*
 * Shows a filter shortcut's options as a full-screen dialog panel that hangs below a given offset,
 * with a list, price-range or two-level cascader body. ShortcutExpansionPanel picks one body from
 * the item's type flags and passes down the caller's selection state and callbacks. The panel
 * holds no selection state of its own: each tap goes back through a callback, and the caller must
 * recompose with new indices or sets for any highlight to change. In cascader mode, taps on parent
 * and child tags, tag removal, confirm and reset all flow through the caller in the same way.
 */
package app.pricerange

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import com.netease.huajia.filter.model.CascaderChildOption
import com.netease.huajia.filter.model.CascaderOption
import com.netease.huajia.filter.model.ShortcutItem
import filter.select.CascaderSelectedItem
import app.button2.AppButtonMedium
import app.button2.AppHollowButton as AppSecondaryButtonMedium
import app.tag.selectable.AppSelectableTag
import app.tag.selectable.TagSelectStatus
import app.theme.AppTheme
import androidx.compose.material.DrawerDefaults
import com.netease.huajia.R
import app.interaction.clickableHuajia as appClickable
import common.CommonStrings

/**
 * Two equal-width buttons split the row because each has weight 1f. The left hollow button fires
 * onCancel, which the panel wires to its onReset callback.
 */
@Composable
private fun CascaderBottomBar(onCancel: () -> Unit, onConfirm: () -> Unit) {
  Row(
      modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 12.dp),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
      verticalAlignment = Alignment.CenterVertically) {
        AppSecondaryButtonMedium(
            text = stringResource(CommonStrings.chooseSame), 
            onClick = onCancel,
            modifier = Modifier.weight(1f))
        AppButtonMedium(
            text = stringResource(CommonStrings.confirm), 
            onClick = onConfirm,
            modifier = Modifier.weight(1f))
      }
}

/**
 * Emits nothing at all, not even the bottom buttons, when the item has no cascaderValue or that
 * value has no options. A selectedParentIndex outside the options gives a null selectedOption, so
 * children is empty, the child grid and its divider are skipped, and the parent grid loses its
 * title.
 */
@Composable
private fun CascaderExpansionContent(
        item: ShortcutItem,
        selectedItems: Set<CascaderSelectedItem>,
        selectedParentIndex: Int,
        onParentSelect: (Int) -> Unit,
        onChildSelect: (Int) -> Unit,
        onTagRemove: (parentIndex: Int, childIndex: Int?) -> Unit,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
) {
  val cascaderValue = item.cascaderValue ?: return
  val options = cascaderValue.options ?: return
  val selectedOption = options.getOrNull(selectedParentIndex)
  val children = selectedOption?.children ?: emptyList()
  val sectionTitle = cascaderValue.note
  val childrenSectionTitle = cascaderValue.title
  val parentTitle = selectedOption?.title
  
  // 计算已选标签列表
  val selectedTags = selectedItems.mapNotNull { selectedItem ->
      val label = selectedItem.getPathLabel(options) ?: return@mapNotNull null
      Triple(label, selectedItem.index, selectedItem.childIndex)
  }

  Column(
      modifier = Modifier.fillMaxWidth(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start) {
        if (selectedTags.isNotEmpty()) {
            SelectedTagsHint(
                title = sectionTitle,
                tags = selectedTags,
                onTagRemove = onTagRemove
            )
        }
        // The children section title is shown above the parent grid only when the focused parent
        // has children. For a focused parent with no children, the grid renders untitled with 16dp
        // vertical padding.
        ParentTabGrid(
                title = if (children.isNotEmpty()) childrenSectionTitle else null,
                options = options,
                selectedItems = selectedItems,
                selectedParentIndex = selectedParentIndex,
                onSelect = onParentSelect)
        if (children.isNotEmpty()) {
            Divider(color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder))
            // Only selections under the focused parent that carry a child index are kept.
            // Selections with a null childIndex light no child tag.
            val selectedChildIndices = selectedItems
                .filter { it.index == selectedParentIndex && it.childIndex != null }
                .mapNotNull { it.childIndex }
            ChildrenGrid(
                    title = parentTitle,
                    children = children,
                    selectedIndices = selectedChildIndices.toSet(),
                    onSelect = onChildSelect)
        }
        Divider(color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder))
        // 底部按钮
        CascaderBottomBar(onCancel = onCancel, onConfirm = onConfirm)
      }
}

/**
 * Tag positions here are grid positions, and onSelect reports those same positions. Because an
 * "all" entry is prepended, position 0 is "all" and position k is children[k-1]. With three
 * children the grid shows four tags, and a selected childIndex of 2 highlights children[1].
 */
@Composable
private fun ChildrenGrid(
        title: String?,
        children: List<CascaderChildOption>,
        // 已选中的二级选项索引集合
        selectedIndices: Set<Int>,
        onSelect: (Int) -> Unit
) {
  val rowSpacing = 8.dp
  val columns = 4
  // The "all" entry is built with a null second argument, and it is always first, so it fills the
  // top-left cell of the four-column grid.
  val allChildren =
          listOf(CascaderChildOption(stringResource(CommonStrings.all), null)) +
                  children
  Column(modifier = Modifier.fillMaxWidth()) {
    if (!title.isNullOrEmpty()) {
      SectionTitle(title = title)
    }
    // With a title, 6dp of top padding plus SectionTitle's 10dp vertical padding gives the same
    // 16dp gap used when there is no title.
    LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.surface),
            contentPadding =
                    PaddingValues(
                            horizontal = 12.dp,
                            vertical = if (title.isNullOrEmpty()) 16.dp else 6.dp),
            horizontalArrangement = Arrangement.spacedBy(rowSpacing),
            verticalArrangement = Arrangement.spacedBy(rowSpacing),
      ) {
      // Keys are position-based ("child_0", "child_1", …), so a tag keeps its key only while the
      // children list keeps its order.
      itemsIndexed(
              items = allChildren,
              key = { index, _ -> "child_$index" }
      ) { index, option ->
        val status =
                if (selectedIndices.contains(index)) {
                  TagSelectStatus.SELECTED
                } else {
                  TagSelectStatus.UNSELECTED
                }
        AppSelectableTag(
                name = option.title,
                tagSelectStatus = status,
                onClick = { onSelect(index) },
                padding = PaddingValues(rowSpacing),
                textSize = 12.sp)
      }
    }
  }
}

/**
 * Single-choice grid, with at most one tag highlighted: the one whose position equals
 * selectedIndex. A selectedIndex outside the list leaves every tag unselected. Nothing is emitted
 * when the item has no listValue.
 */
@Composable
private fun ListExpansionContent(
        item: ShortcutItem,
        selectedIndex: Int,
        onSelect: (Int) -> Unit
) {
    val options = item.listValue ?: return
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.surface),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The plain Int index serves as the key. Keys stay unique within this grid, and the grid
        // does not share a key space with the cascader grids.
        itemsIndexed(
            items = options,
            key = { index, _ -> index }
        ) { index, option ->
            val status =
                if (index == selectedIndex) {
                    TagSelectStatus.SELECTED
                } else {
                    TagSelectStatus.UNSELECTED
                }
            AppSelectableTag(
                name = option.title,
                tagSelectStatus = status,
                onClick = { onSelect(index) },
                padding = PaddingValues(8.dp),
                textSize = 12.sp
            )
        }
    }
}

/**
 * A parent tag shows as selected only when it is the focused parent and at least one selection
 * belongs to it. For example, with selections under parents 0 and 2 and focus on 2, only tag 2 is
 * highlighted. Tag 0 stays plain even though it has selections, and a focused parent with no
 * selections stays plain too.
 */
@Composable
private fun ParentTabGrid(
        title: String?,
        options: List<CascaderOption>,
        selectedItems: Set<CascaderSelectedItem>,
        selectedParentIndex: Int,
        onSelect: (Int) -> Unit
) {

  Column(modifier = Modifier.fillMaxWidth()) {
    if (!title.isNullOrEmpty()) {
        SectionTitle(title = title)
    }
    LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.surface),
            contentPadding =
                    PaddingValues(
                            horizontal = 12.dp,
                            vertical = if (title.isNullOrEmpty()) 16.dp else 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
      ) {
      itemsIndexed(
              items = options,
              key = { index, _ -> "parent_$index" }
      ) { index, option ->
        val isSelected = selectedItems.any { it.index == index }
        val status =
                if (index == selectedParentIndex && isSelected) {
                  TagSelectStatus.SELECTED
                } else {
                  TagSelectStatus.UNSELECTED
                }
        AppSelectableTag(
                name = option.title,
                tagSelectStatus = status,
                onClick = { onSelect(index) },
                padding = PaddingValues(8.dp),
                textSize = 12.sp
                )
      }
    }
  }
}

/**
 * The 10dp vertical padding is counted on by the grids below, which shrink their top padding to
 * 6dp when a title is present.
 */
@Composable
private fun SectionTitle(title: String, modifier: Modifier = Modifier) {
  Text(
          text = title,
          modifier = modifier.padding(horizontal = 12.dp, vertical = 10.dp),
          color = MaterialTheme.colors.onSurface,
          style = AppTheme.text.subtitle1
  )
}

/**
 * The boxed chip area above the parent grid, where each chip removes one selection.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SelectedTagsHint(
    title: String?,
    tags: List<Triple<String, Int, Int?>>,
    onTagRemove: (parentIndex: Int, childIndex: Int?) -> Unit
) {
    val selectedTagColor = MaterialTheme.colors.primary
    // Modifier order matters here. The first 12dp padding acts as an outer margin, then the border
    // and tinted background are drawn, and the second 12dp insets the content inside that border.
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(12.dp)
            .border(0.5.dp, selectedTagColor.copy(alpha = 0.12f), RoundedCornerShape(8.dp))
            .background(selectedTagColor.copy(alpha = 0.03f), RoundedCornerShape(8.dp))
            .padding(12.dp)
    ) {
        if (!title.isNullOrEmpty()) {
            Text(
                text = title,
                modifier = Modifier.padding(bottom = 8.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.47f),
                style = AppTheme.text.caption
            )
        }

        // FlowRow wraps chips onto new lines when the width runs out. This needs the
        // ExperimentalLayoutApi opt-in declared on the function.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each triple is destructured so the remove callback reports exactly the parent and
            // child indices that produced the chip. A null childIndex is passed through unchanged.
            tags.forEach { (text, parentIndex, childIndex) ->
                SelectedTagChip(
                    text = text,
                    onRemove = { onTagRemove(parentIndex, childIndex) }
                )
            }
        }
    }
}

/**
 * Only the 12dp close icon is clickable. Tapping the text or the chip background does nothing.
 */
@Composable
private fun SelectedTagChip(
    text: String,
    onRemove: () -> Unit
) {
    val selectedTagColor = MaterialTheme.colors.primary
    Row(
        modifier = Modifier
            .border(0.5.dp, selectedTagColor, RoundedCornerShape(4.dp))
            .background(selectedTagColor.copy(alpha = 0.1f), RoundedCornerShape(4.dp))
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            color = selectedTagColor,
            style = AppTheme.text.caption
        )
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "",
            modifier = Modifier.size(12.dp).appClickable("", onClick = onRemove),
            tint = selectedTagColor
        )
    }
}

/**
 * The body is chosen in order list, then price range, then cascader, and the first true flag wins.
 * If no flag is true, an empty surface is shown. The height parameter is the transparent gap above
 * the scrim, and with the default 0dp the scrim starts at the top of the dialog.
 */
@Composable
fun ShortcutExpansionPanel(
    item: ShortcutItem,
    height: Dp = 0.dp,
    selectedListIndex: Int = 0,
    onListSelect: (Int) -> Unit = {},
    priceRange: Pair<Long, Long?>? = null,
    onPriceRangeChange: (Long, Long?) -> Unit = { _, _ -> },
    onPriceConfirm: () -> Unit = {},
    selectedItems: Set<CascaderSelectedItem> = emptySet(),
    selectedParentIndex: Int = 0,
    onParentSelect: (Int) -> Unit = {},
    onChildSelect: (Int) -> Unit = {},
    onTagRemove: (parentIndex: Int, childIndex: Int?) -> Unit = { _, _ -> },
    onConfirm: () -> Unit = {},
    onReset: () -> Unit = {},
    onDismiss: () -> Unit
) {
    // 使用 Dialog 实现可点击外部关闭的效果，保持背景透明
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // 获取 Dialog 所在的 Window 并设置背景透明
        val view = LocalView.current
        // The dialog's window is reached through the hosting view's parent. If that parent is not
        // a DialogWindowProvider, the cast yields null and the default dim stays.
        val window = (view.parent as? DialogWindowProvider)?.window
        // Setting the dim to zero keeps the area above the panel fully clear, so the only shading
        // comes from the Box's scrim.
        window?.setDimAmount(0f)

        // Taps can close the dialog three ways: on the Spacer above, on the scrim Box below, or
        // through the dialog's own outside-click and back-press handling. All three call
        // onDismiss.
        Column(modifier = Modifier.fillMaxSize()) {
            // 面板上方的区域，点击关闭
            Spacer(
                modifier = Modifier.fillMaxWidth()
                    .height(height)
                    .appClickable("", indication = null, onClick = onDismiss)
            )
            // The scrim fills everything below the gap. Its clickable uses no indication and a
            // remembered interaction source, so a tap shows no ripple.
            Box(
                modifier = Modifier.fillMaxSize()
                    .background(DrawerDefaults.scrimColor)
                    .appClickable(
                        "",
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() },
                        onClick = onDismiss
                    )
            ) {
                // 展开内容区域，拦截点击以免关闭面板
                Surface(
                    modifier = Modifier.fillMaxWidth().appClickable("", onClick = {}),
                    color = MaterialTheme.colors.surface,
                    elevation = 0.dp
                ) {
                    // Each branch hands off only the parameters its body needs. The defaulted
                    // callbacks for the unused modes are simply ignored.
                    when {
                        item.isList -> {
                            ListExpansionContent(
                                item = item,
                                selectedIndex = selectedListIndex,
                                onSelect = onListSelect
                            )
                        }
                        item.isPriceRange -> {
                            // The price body receives onDismiss as well as onPriceConfirm, passed
                            // by position. The argument order must match that function's parameter
                            // order.
                            PriceRangeExpansionContent(
                                priceRange,
                                onPriceRangeChange,
                                onDismiss,
                                onPriceConfirm
                            )
                        }
                        item.isCascader -> {
                            // onReset is passed as the cascader's onCancel, so the left bottom
                            // button triggers the caller's reset rather than onDismiss.
                            CascaderExpansionContent(
                                item = item,
                                selectedItems = selectedItems,
                                selectedParentIndex = selectedParentIndex,
                                onParentSelect = onParentSelect,
                                onChildSelect = onChildSelect,
                                onTagRemove = onTagRemove,
                                onConfirm = onConfirm,
                                onCancel = onReset
                            )
                        }
                    }
                }
            }
        }
    }
}
