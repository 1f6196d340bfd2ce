/*
 * Lets a caller pass in an image Uri, shows that image in a crop view, and returns the file path
 * of the cropped result. start() puts the Uri under IMAGE_FILE_URL and launches for a result.
 * onCreate waits for the crop view's first pre-draw so its size is known, then loads the bitmap at
 * that size. Tapping complete runs cropAndSave, which writes a PNG to a cache path and, on
 * success, returns that path as a String under the same key; getResultImagePath reads it back.
 */
package com.netease.huajia.ui.photo.crop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import com.netease.huajia.R
import app.imageloader.ImageLoader
import com.netease.huajia.api.FileHelper
import java.io.File
import ui.util.setOnDebouncedClick

/**
 * Activity that lets the user crop an image and returns the path of the saved result.
 */
class CroppingActivity : Activity() {
    /**
     * Holds the latest save task so a repeated tap or teardown can cancel it; stays null until
     * complete is first tapped.
     */
    private var cropTask: AsyncTask<Boolean, Boolean, Boolean>? = null

    private fun cropAndSave() {
        // The path is built before the task starts, so the callback returns the same path the file
        // was written to.
        val path = FileHelper.buildCacheFilePath(this, "crop", "png")
        // Cancels an earlier save that is still running, so only the latest tap can set the result
        // and finish.
        cropTask?.cancel(true)
        // If the view or any builder step gives null, the safe-call chain stops: nothing is saved
        // and the activity stays open.
        cropTask = cropView?.cropper()?.crop()?.quality(87)
            ?.compressFormat(Bitmap.CompressFormat.PNG)?.saveTo(File(path)) saveBlock@ { saved ->
                if (this.isFinishing) return@saveBlock
                // The callback can run after the user has left; both checks skip setResult and
                // finish on an activity that is going away.
                if (this.isDestroyed) return@saveBlock
                // On failure the activity stays open and shows a toast, so the user can tap
                // complete again.
                if (!saved) {
                    showLoadError()
                    return@saveBlock
                }

                // The result holds a String path under the same key that carried the input Uri;
                // callers should read it through getResultImagePath.
                val data = Intent()
                data.putExtra(IMAGE_FILE_URL, path)
                this.setResult(Activity.RESULT_OK, data)
                this.finish()
            }
    }

    /**
     * Looked up on each access rather than cached; it is null if the layout has no view with this
     * id.
     */
    private val cropView: CropView?
        get() = findViewById(R.id.cropView)

    private fun showLoadError() {
        Toast.makeText(this, getString(R.string.image_load_fail), Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (cropTask != null) {
            // Cancelling asks the task to stop, and the isDestroyed check in the callback covers a
            // result that still arrives.
            cropTask!!.cancel(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        setContentView(R.layout.activity_cropping)
        val cancel = findViewById<TextView>(R.id.cancel)
        cancel?.setOnDebouncedClick {
            finish()
        }
        val complete = findViewById<TextView>(R.id.complete)
        complete?.setOnDebouncedClick {
            cropAndSave()
        }
        val intent = intent
        val imageFileUrl = intent.getParcelableExtra<Uri>(IMAGE_FILE_URL)
        // Without a Uri extra no image is loaded, though both buttons are still wired.
        if (imageFileUrl != null) {
            val cropView: CropView? = findViewById(R.id.cropView)
            // Width and height are zero until layout runs; by the first pre-draw the view has been
            // measured, so the load can be sized to it.
            cropView?.getViewTreeObserver()
                ?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        val cropView: CropView? = findViewById(R.id.cropView)
                        // Returning false cancels this draw pass and leaves the listener attached,
                        // so it is tried again on the next pass.
                        if (cropView == null) {
                            return false
                        }

                        // Load a bitmap for the cropping view, sized to the cropping view.
                        ImageLoader.loadDrawable(
                            this@CroppingActivity, imageFileUrl, cropView.getWidth(), cropView.getHeight(),
                            allowHardware = false,
                            onLoadFailed = {
                                showLoadError()
                            },
                            onLoadReady = { drawable ->
                                val loadedCropView: CropView? = findViewById(R.id.cropView)
                                loadedCropView?.setImageDrawable(drawable)
                            }
                        )

                        // The listener is removed after the first load so the image is not
                        // reloaded on every frame.
                        cropView.getViewTreeObserver()?.removeOnPreDrawListener(this)

                        return true
                    }
                })
        }
    }

    companion object {
        private const val IMAGE_FILE_URL = "image_file_url"

        fun getResultImagePath(data: Intent?): String {
            // Gives an empty string when no path is present; for example, cancel calls finish
            // without setResult, so data is null and the result is "".
            return data?.getStringExtra(IMAGE_FILE_URL)?:""
        }

        /**
         * Start the activity to crop an image.
         */
        fun start(activity: Activity, requestCode: Int, inputImageUri: Uri) {
            val intent = Intent(activity, CroppingActivity::class.java)
            // Stored as a Parcelable Uri, which onCreate reads back with getParcelableExtra.
            intent.putExtra(IMAGE_FILE_URL, inputImageUri)
            activity.startActivityForResult(intent, requestCode)
        }
    }


}
