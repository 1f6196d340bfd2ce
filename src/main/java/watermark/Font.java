package watermark;

/**
 * The font of a watermark's text style; nothing in the app reads its fields yet.
 */
public final class Font {
}
