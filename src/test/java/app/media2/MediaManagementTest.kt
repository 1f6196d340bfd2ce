package app.media2

import com.netease.huajia.media_manager.model.Media
import org.junit.Assert.assertEquals
import org.junit.Test

class MediaManagementTest {
    /** A wide remote image reports its own width and height, not swapped. */
    @Test
    fun widthAndHeightComeFromTheMatchingImageSides() {
        val management = MediaManagement(media = Media(url = "u", imageWidth = 1920, imageHeight = 1080))
        assertEquals(1920, management.width)
        assertEquals(1080, management.height)
    }
}
