package app.image

import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The avatar URL that Avatar asks the image service for: four pixels per dp, rounded up to a multiple of 160. */
class AvatarUrlTest {

    private val original = "https://localhost:18443/napp/media/avatars/user-7-original.png"

    @Test
    fun avatarSizeIsAlignedAndFilledWithTheAvatarScene() {
        assertEquals(
            "$original?fop=imageView/0/w/160/h/160&hj_os=a&hjs=user_avatar",
            resolveAvatarUrl(original, 40.dp),
        )
        // 41 dp is 164 px, which is asked for as 320 px.
        assertEquals(
            "$original?fop=imageView/0/w/320/h/320&hj_os=a&hjs=user_avatar",
            resolveAvatarUrl(original, 41.dp),
        )
        assertEquals(
            "$original?fop=imageView/0/w/164/h/164&hj_os=a&hjs=user_avatar",
            resolveAvatarUrl(original, 41.dp, alignResolution = false),
        )
        assertNull(resolveAvatarUrl(null, 40.dp))
    }
}
