/*
 * Holds fixed composable lambdas: two that draw nothing, and one that stacks two sample
 * PriteNexListItem entries in a top-aligned column. Both sample entries use the default skin and
 * the current time.
 */
package inform.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.netease.huajia.obvizo_base.model.PriteNexSkin

@Suppress("FunctionName", "PrivatePropertyName")
internal object PriteNexListItemSingletons {
  /**
   * An empty composable, like lambda-49.
   */
  val `lambda-48`: @Composable (() -> Unit) = { -> }

  val `lambda-49`: @Composable (() -> Unit) = { -> }

  val `lambda-187`: @Composable (() -> Unit) = { ->
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
      // Time values are passed in seconds
      PriteNexListItem(
          titleText = "次年1月稿位开放预告",
          skin = PriteNexSkin.createDefault(),
          milliSeconds = System.currentTimeMillis() / 1000,
          time = "1~10"
      )
      // This has the same title, skin and timestamp as the entry above. Only the time string
      // differs: a single value instead of a range.
      PriteNexListItem(
          titleText = "次年1月稿位开放预告",
          skin = PriteNexSkin.createDefault(),
          milliSeconds = System.currentTimeMillis() / 1000,
          time = "10"
      )
    }
  }
}
