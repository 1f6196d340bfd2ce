/*
 * Computes a default block height from the current screen configuration; the getter only reads
 * composition locals and writes no state.
 */
package app.meme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min

public object MemePickerBlockUtil {
  public val blockHeightDefault: Dp
    @Composable
    @ReadOnlyComposable
    @JvmName("getBlockHeightDefault")
    get() {
      val screenHeight: Dp = LocalConfiguration.current.screenHeightDp.dp
      // Caps the height at 320dp: a 400dp-high screen gives min(320dp, 240dp) = 240dp, and any
      // screen taller than about 533dp gets 320dp.
      return min(320.dp, screenHeight * 0.6f)
    }
}
