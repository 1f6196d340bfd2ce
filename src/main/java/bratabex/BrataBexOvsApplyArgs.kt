/*
 * Parcelable activity arguments holding previous tags, artworks and URLs as non-null lists. The
 * form config, tip, guide URL and intro content are all nullable.
 */
package bratabex

import android.os.Parcelable
import com.netease.huajia.auth.model.OvsApplyFormConfig
import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.tag.model.Tag
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs

@Parcelize
data class BrataBexOvsApplyArgs(
    val previousTags: List<Tag>,
    val previousWorks: List<Artwork>,
    val previousUrls: List<String>,
    val formConfig: OvsApplyFormConfig?,
    val preApplyTip: String?,
    val guideUrl: String?,
    val ovsOfficialIntroContent: String?
) : ActivityArgs, Parcelable
