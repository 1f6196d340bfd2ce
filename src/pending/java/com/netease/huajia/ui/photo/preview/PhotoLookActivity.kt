/*
 * Shows one image full screen, either from a local file path or from a URL passed in the launching
 * intent. launch() writes the two extras that onCreate reads back. If the string names an existing
 * file, the image is loaded from disk. Otherwise it is treated as a URL and loaded either as a
 * large original or as a sized image, depending on the flag. The view is then set up with the
 * screen size and a listener matched to the source, and taps on the image or the back button go to
 * listeners built around this activity.
 */
package com.netease.huajia.ui.photo.preview

import android.content.Intent
import android.os.Bundle
import com.netease.huajia.R
import app.ui.base.BaseActivity
import com.netease.huajia.util.createImageSize
import com.netease.huajia.util.onClick
import ui.util.screenHeight
import ui.util.screenWidth
import kotlinx.android.synthetic.main.activity_photo_look.*
import java.io.File

class PhotoLookActivity : BaseActivity() {
    override fun finish() {
        super.finish()
        afterFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_look)

        val pathOrUrl = intent.getStringExtra(EXTRA_PATH_OR_URL)
        val originalImage = intent.getBooleanExtra(EXTRA_IS_LARGE, false)
        val file = File(pathOrUrl)
        if (file.isFile) { // Judgment whether there are local files
            val imageViewDetail = lookImage
            imageLoader.load(file, imageViewDetail)
            // Local files always pass false for the large flag, so only URLs can be shown as
            // originals.
            lookImage.setup(screenWidth(this), screenHeight(this), false, FileLoadListener(this))
        } else {
            if (originalImage) {
                imageLoader.loadLarge(pathOrUrl, lookImage, createImageSize(pathOrUrl))
            } else {
                imageLoader.loadUrl(pathOrUrl, lookImage, createImageSize(pathOrUrl))
            }
            // The large flag passed here is the same one that chose between loadLarge and loadUrl
            // above, so the view setup matches the load path.
            lookImage.setup(
                screenWidth(this),
                screenHeight(this),
                originalImage,
                UrlLoadListener(this)
            )
        }

        lookImage.onClick(ImageClickListener(this))
        back.onClick(BackClickListener(this))
    }

    companion object {
        const val EXTRA_PATH_OR_URL = "pathOrUrl"
        const val EXTRA_IS_LARGE = "isLarge"

        fun launch(
            activity: BaseActivity,
            pathOrUrl: String,
            isOriginalLarge: Boolean
        ) {
            val intent = Intent(activity, PhotoLookActivity::class.java)
            intent.putExtra(EXTRA_PATH_OR_URL, pathOrUrl)
            intent.putExtra(EXTRA_IS_LARGE, isOriginalLarge)
            activity.startActivity(intent)
            // This is called right after startActivity, and it pairs with the afterFinish call
            // that this activity makes in finish().
            activity.afterStartActivity()
        }
    }
}
