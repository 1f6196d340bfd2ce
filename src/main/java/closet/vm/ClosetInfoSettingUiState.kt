/*
 * Holds the editable settings of one closet (cover image, name, description and two
 * price-visibility flags) as Compose MutableState values, so UI that reads them recomposes when
 * the view model changes them.
 */
package closet.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import app.route.ClosetRouter
import closet.ui.ClosetDetailSection
import com.netease.huajia.media_manager.model.Media

@Stable
data class ClosetInfoSettingUIState(
    val pageContent: List<ClosetDetailSection> = listOf(
        ClosetDetailSection.COVER_IMAGE,
        ClosetDetailSection.INFO,
        ClosetDetailSection.DESCRIPTION
    ),
    var closetId: String? = null,
    val coverImage: MutableState<Media?> = mutableStateOf(null),
    val description: MutableState<String?> = mutableStateOf(""),
    val name: MutableState<String> = mutableStateOf(""),
    val showPrice: MutableState<Boolean> = mutableStateOf(false),
    val showGoodsPrice: MutableState<Boolean> = mutableStateOf(false),
    val showLoadingDialog: MutableState<Boolean> = mutableStateOf(false),
){
    /**
     * Seeds the form from navigation arguments by overwriting every editable field; pageContent
     * and showLoadingDialog keep their current values.
     */
    fun updateFrom(args: ClosetRouter.ClosetInfoSettingArgs){
        // closetId is a plain var rather than state, so setting it does not trigger recomposition.
        closetId = args.closetId
        coverImage.value = args.coverImage
        description.value = args.description
        name.value = args.name
        showPrice.value = args.showPrice
        showGoodsPrice.value = args.showGoodsPrice
    }
}
