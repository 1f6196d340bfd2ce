package app.ids;

import theme.ThemeDefinitions;

/**
 * The shared static ThemeStyle is returned, so a null config is accepted.
 */
public final class ItemAccessor {
    // Reads the shared static style; the argument itself is not used.
    public static ThemeDefinitions.ThemeStyle getThemeStyle(ConfigHolder config) {
        return ConfigHolder.themeStyle;
    }
}
