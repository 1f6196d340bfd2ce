/*
 * Lays out one order parameter as a full-width row: a title on the left, an optional hint in the
 * middle and trailing content on the right. The general overload takes the trailing content as a
 * composable slot. The string overload builds that slot from a value text with its own click
 * target and passes its description through as the hint. An arrow icon appears only beside a part
 * that has a click handler.
 */
package app.orders.buyerguide

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.interaction.clickableHuajia
import app.res2.icArrowRight
import app.theme.AppTheme
import app.ui.spacer.GroupSpacer
import compose.withAlpha

@Composable
fun OrderParamItemRow(
    title:String,
    valueContent: @Composable RowScope.()->Unit,
    modifier: Modifier = Modifier,
    rowPadding: PaddingValues = OrderParamItemRowDefault.getRowPadding(),

    //下面这个参数就是一般用作“提示”作用
    value : String?=null,

    onClick:(()->Unit)?=null,
    titleStyle: TextStyle = OrderParamItemRowDefault.getTitleTextStyle(),
    descriptionStyle: TextStyle = OrderParamItemRowDefault.getDescriptionTextStyle(),
){
    // A non-blank hint takes all leftover width through weight(1f), which already pushes the
    // trailing content to the end, so Start is enough. Without a hint, SpaceBetween sends the
    // title and trailing content to opposite edges; a value of "" or "  " takes this path.
    val tabArrangement=if (value !=null&&value.isNotBlank())
                            Arrangement.Start else Arrangement.SpaceBetween
     Row(
          modifier = modifier
              .fillMaxWidth()
              .background(MaterialTheme.colorScheme.background)
              .padding(rowPadding),
          horizontalArrangement = tabArrangement,
          verticalAlignment = Alignment.CenterVertically
     ) {
           Text(
               title,
               style = titleStyle,
           )
          // Uses the same blank check as the arrangement, so a null, empty or whitespace-only hint
          // draws nothing here.
          if (value !=null&&value.isNotBlank()) {
              // The whole hint row is the click area, and it only reacts when onClick is given.
              Row(
                  Modifier
                      .padding(4.dp, 0.dp, 0.dp, 0.dp)
                      .weight(1f)
                      .clickableHuajia("", enabled = onClick!=null, onClick = { onClick?.invoke() }),
                  horizontalArrangement = Arrangement.Start,
                  verticalAlignment = Alignment.CenterVertically,
              ) {
                  // weight(1f, false) lets the hint shrink and ellipsize on one line when space is
                  // short, without stretching when it fits.
                  Text(text = (value?:""),
                      maxLines = 1,
                      overflow = TextOverflow.Ellipsis,
                      modifier =Modifier.weight(1f,false),
                      style =descriptionStyle
                  )
                  // The arrow takes the hint's color.
                  if (onClick!=null)Icon(
                      painter = painterResource(id = icArrowRight),
                      contentDescription = null,
                      tint = descriptionStyle.color,
                  )
              }
          }

           GroupSpacer(false)

           // The slot is drawn last inside the outer row, so it lines up vertically with the
           // title.
           valueContent()
      }
}

@Composable
fun OrderParamItemRow(
    title:String,
    value:String,

    modifier: Modifier = Modifier,
    rowPadding: PaddingValues = OrderParamItemRowDefault.getRowPadding(),

    //下面这个参数就是一般用作“提示”作用
    description : String?=null,
    onClick:(()->Unit)?=null,
    onValueClick:(()->Unit)?=null,

    titleStyle: TextStyle = OrderParamItemRowDefault.getTitleTextStyle(),
    valueStyle: TextStyle = OrderParamItemRowDefault.getValueTextStyle(),
    descriptionStyle: TextStyle = OrderParamItemRowDefault.getDescriptionTextStyle(),
){
    // The description becomes the hint and keeps onClick, while onValueClick is bound only to the
    // value part, so the two areas can have separate actions.
    OrderParamItemRow(
        title,
        {
            Row(
                modifier = Modifier.clickableHuajia("${value}", enabled = onValueClick!=null, onClick = { onValueClick?.invoke() }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = value, style = valueStyle)
                // This arrow's tint comes from the theme's onBackground color with the app's text
                // alpha, not from valueStyle.
                if (onValueClick!=null)Icon(
                    painter = painterResource(id = icArrowRight),
                    contentDescription = null,
                    tint=MaterialTheme.colorScheme.onBackground.withAlpha(AppTheme.getTextAlphaOnBackground()),
                )
            }
        },
        modifier = modifier,
        rowPadding = rowPadding,
        value=description,
        onClick=onClick,
        titleStyle=titleStyle,
        descriptionStyle=descriptionStyle
    )
}
