/*
 * Binds PhotoPickerArgs to PhotoPickerResult for an activity addressed by its class-name string.
 */
package app.nav

import app.callback.ActivityCallbacks

abstract class PhotoPickerActivityBase : ExtraArgContract<PhotoPickerArgs, PhotoPickerResult>(
    "com.netease.huajia.media_manager_picker.ui.PhotoPickerActivity"
),
    ActivityCallbacks<PhotoPickerResult>
