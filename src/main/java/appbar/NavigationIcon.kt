package appbar

internal enum class NavigationIcon {
    CLOSE,
    BACK
}
