package app.nav

import contract.ResultContract

/**
 * Route to the picker activity, named by its class string, taking ArtworksPickingArgs and
 * producing ArtworksPickingResult.
 */
abstract class ArtworkSelectorActivityRoute :BinderContract<ArtworksPickingArgs, ArtworksPickingResult>(
    "com.netease.huajia.artwork_picker.ui.ArtworkSelectorActivity"), ResultContract<ArtworksPickingResult> {
}
