package productdetail

/**
 * The detail view model's `mediaPlayer`, named by `BaseProductDetailViewModel` and held by no file. Nothing reads
 * a member of it (the pages play audio through the activity's `PlaybackManager`), so it has none.
 */
class NorbeRaManagementViewModel
