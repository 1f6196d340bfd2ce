package app.compose

import androidx.compose.runtime.Immutable

/** Wraps a value (such as a lambda) so Compose treats it as stable and skips recomposition when it is unchanged. */
@Immutable
class StableHolder<T>(val value: T)
