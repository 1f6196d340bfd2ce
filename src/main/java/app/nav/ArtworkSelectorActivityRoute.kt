/*
 * Abstract route that names the artwork selector activity by class, typed with picking arguments
 * in and picking results out.
 */
package app.nav

import app.callback.ActivityCallbacks

abstract class ArtworkSelectorActivityRoute :BinderContract<ArtworksPickingArgs, ArtworksPickingResult>(
    "com.netease.huajia.artwork_picker.ui.ArtworkSelectorActivity"), ActivityCallbacks<ArtworksPickingResult> {
}
