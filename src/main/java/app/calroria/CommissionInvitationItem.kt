package app.calroria

import com.netease.huajia.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.Thumbnail as RemoteImage
import app.image2.LoadingScene as ImageScene
import app.image2.ImageUrlBuilder
import app.interaction.clickableWithoutIndication
import app.price.PriceFormatter

import app.text.TimeFormatter
import app.theme.AppTheme
import ui.util.dpToPx

@Composable
fun IMCommissionInvitationItem(
    modifier: Modifier = Modifier,
    commissionName : String,
    timeSeconds : Long?,
    minPrice : Long?,
    maxPrice : Long?,
    coverUrl : String?,
    onClick : (()->Unit)?=null
){
    Row (
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .let { if(onClick!=null) it.clickableWithoutIndication(onClick = onClick) else it }
            .background(MaterialTheme.colors.surface)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ){
        Column(
            modifier = Modifier.weight(1f)
        ){
            Text(
                text = commissionName,
                color = MaterialTheme.colors.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.text.h6
            )
            timeSeconds?.let {
                Text(
                    text = stringResource(R.string.commission_invitation_time, TimeFormatter.formatDateTime(it * 1000, hideLeadingZero = false, showSeconds = false, hideSameYear = true)+""),
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                    modifier = Modifier.padding(0.dp,4.dp,0.dp,0.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.text.caption
                )
            }
            if(minPrice!=null && maxPrice!=null){
                Row(modifier = Modifier.padding(0.dp,10.dp,0.dp,0.dp)){
                    Text(
                        text = "",
                        modifier = Modifier.alignByBaseline(),
                        color = MaterialTheme.colors.primary,
                        style = AppTheme.text.caption
                    )
                    Text(
                        text = PriceFormatter.formatPriceRange(minPrice,maxPrice,false,false),
                        modifier = Modifier.alignByBaseline(),
                        color = MaterialTheme.colors.primary,
                        style = AppTheme.text.subtitle1
                    )
                }
            }
        }
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .border(0.5.dp, AppTheme.colors.border.primary, RoundedCornerShape(4.dp))
        ){
            if(coverUrl==null){
                Image(
                    painter = painterResource(DrawableIds.commissionCoverPlaceholder),
                    contentDescription = null,
                    modifier = Modifier.size(64.dp)
                )
            }else{
                RemoteImage(
                    url = ImageUrlBuilder.buildUrl(coverUrl,dpToPx(64.dp),dpToPx(64.dp),ImageScene.IM_COMMISSION_INVITATION),
                    originalUrl = coverUrl,
                    width = 64.dp,
                    defaultHeight = 64.dp
                )
            }
        }
    }
}
