/*
 * Shows a picked image in the shared image viewer with a bottom bar of search-type tabs and a
 * search button, then returns the image and the chosen tab to the caller. The intent's
 * ImageViewerArgs are handed to SearchPictureLaunchViewModel in onCreate, and that view model's
 * helper serves as the viewer's view model. The selected tab lives in the view model's
 * selectedType, which the bottom bar reads to highlight a tab and writes when a tab is clicked.
 * Pressing search packs the image and the current tab into an ImageViewerResult, sets it as an OK
 * result and finishes. Args and result are parcelled by hand, so each write order must match its
 * read order.
 */
package com.netease.huajia.search_picture.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.button2.AppButtonSmall
import app.imageviewer.ImageViewerViewModel
import app.media2.MediaManagement as MediaSelection
import app.nav.ActivityArgs
import app.nav.ActivityNavigator
import app.nav.ActivityResult
import app.nav.ExtraArgContract
import app.search.viewmodel.SearchPictureLaunchViewModel
import app.theme.AppTheme
import app.callback.ActivityCallbacks
import com.netease.huajia.image_viewer_app.LatestImageViewerActivity
import app.search.model.SearchType as SearchTab
import widget.TabItem

class SearchPicturePreviewActivity : LatestImageViewerActivity() {
    /**
     * The !! makes the activity crash on first access if it was started without
     * ImageViewerArgs in the intent.
     */
    private val imageArgs by lazy { ActivityNavigator.getArgs<ImageViewerArgs>(intent)!! }

    /**
     * Lazy, so declaring it before viewModel2 is fine; it is first read through the viewModel
     * override, after the activity can resolve its view models.
     */
    private val uiState by lazy { viewModel2.helper }

    private val viewModel2 by viewModels<SearchPictureLaunchViewModel>()

    override fun getImageTitle(): String? = "图片搜索"

    private var isSearchEnabled = false

    private var isBottomBarVisible = false

    override fun isPlaceholderEnabled(): Boolean = isBottomBarVisible

    override fun isDismissAllowed(): Boolean = isSearchEnabled

    override val viewModel: ImageViewerViewModel
        get() = uiState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is where imageArgs is first read, so a launch without args fails here. It runs on
        // every creation, including recreation after a configuration change.
        viewModel2.postLaunchArgs(launchArgs = imageArgs)
    }

    @Composable
    override fun BottomBar() {
        // Translucent black strip with extra bottom padding; the tab row takes all width left over
        // by the search button through weight(1f).
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF000000).copy(alpha = 0.5f))
                .padding(start = 12.dp, top = 11.dp, end = 12.dp, bottom = 40.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A separator goes before every tab except the first, so n tabs get n−1
                // separators; for example, three tabs give two.
                viewModel2.types.forEachIndexed { index, tab ->
                    if (index != 0) {
                        // vertical separator between tabs
                        Spacer(
                            modifier = Modifier
                                .padding(vertical = 0.dp, horizontal = 8.dp)
                                .background(AppTheme.colors.onSurface.copy(alpha = 0.12f))
                                .width(1.dp)
                                .height(10.dp),
                        )
                    }
                    // A tab is highlighted when it equals selectedType.value, and clicking writes
                    // that tab back. The highlight and the returned tab therefore come from the
                    // same single value.
                    TabItem(
                        text = tab.title,
                        isSelected = tab == viewModel2.selectedType.value,
                        onClick = { viewModel2.selectedType.value = tab },
                    )
                }
            }
            // The result carries the image from the launch args rather than from the view model,
            // and the tab selected at the moment of the click.
            AppButtonSmall(
                modifier = Modifier.defaultMinSize(minWidth = 80.dp),
                text = "搜索",
                onClick = {
                    setResult(
                        Activity.RESULT_OK,
                        Intent().apply {
                            ActivityNavigator.putResult(
                                this,
                                ImageViewerResult(
                                    image = imageArgs.image,
                                    currentTab = viewModel2.selectedType.value,
                                ),
                            )
                        }
                    )
                    finish()
                },
            )
        }
    }

    companion object {
        /**
         * Binds the argument and result types to this activity's class name; callers subclass it
         * to launch the screen and receive ImageViewerResult.
         */
        abstract class ResultContract : ExtraArgContract<ImageViewerArgs, ImageViewerResult>(
            className = SearchPicturePreviewActivity::class.java.name,
        ), ActivityCallbacks<ImageViewerResult>

        data class ImageViewerArgs(val image: MediaSelection) : ActivityArgs {
            /**
             * Only the image is written; createFromParcel reads it back with !!, so a parcel
             * holding a null image throws on read.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeParcelable(image, flags)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<ImageViewerArgs> =
                    object : Parcelable.Creator<ImageViewerArgs> {
                        override fun createFromParcel(parcel: Parcel) =
                            ImageViewerArgs(
                                image = parcel.readParcelable<MediaSelection>(
                                    ImageViewerArgs::class.java.classLoader
                                )!!,
                            )

                        override fun newArray(size: Int): Array<ImageViewerArgs?> {
                            return arrayOfNulls(size)
                        }
                    }
            }
        }

        data class ImageViewerResult(
            val image: MediaSelection,
            val currentTab: SearchTab,
        ) : ActivityResult {
            /**
             * The image is written first, then the tab's enum name; createFromParcel reads them in
             * the same order. A name that does not match any SearchTab makes valueOf throw, and a
             * null string fails at !!.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeParcelable(image, flags)
                dest.writeString(currentTab.name)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<ImageViewerResult> =
                    object : Parcelable.Creator<ImageViewerResult> {
                        override fun createFromParcel(parcel: Parcel) =
                            ImageViewerResult(
                                image = parcel.readParcelable<MediaSelection>(
                                    ImageViewerResult::class.java.classLoader
                                )!!,
                                currentTab = SearchTab.valueOf(parcel.readString()!!),
                            )

                        override fun newArray(size: Int): Array<ImageViewerResult?> {
                            return arrayOfNulls(size)
                        }
                    }
            }
        }
    }
}
