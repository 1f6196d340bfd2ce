package su

/**
 * Marker that the base screen classes (BaseActivity, BaseFragment, BaseViewModel and their
 * members) carry. Nothing reads it.
 */
annotation class a_2
