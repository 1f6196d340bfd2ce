package app.shadow;

import android.content.Context;
import android.graphics.Color;

import G1.d_2;

import resources.c_2;

import app.theme2.a_2;

import s7.b_2;

/**
 * Resolves overlay attributes from a theme once and blends colors
 * with the overlay color according to their elevation.
 */
public class ShadowStyle {

    private final boolean enabled;
    private final int shadowColor;
    private final int ambientColor;
    private final int alpha;
    private final float density;

    /**
     * Values are stored as given; alpha is compared against colors forced to full opacity, so it
     * is used as an opaque base color.
     */
    public ShadowStyle(boolean enabled, int shadowColor, int ambientColor, int alpha, float density) {
        this.enabled = enabled;
        this.shadowColor = shadowColor;
        this.ambientColor = ambientColor;
        this.alpha = alpha;
        this.density = density;
    }

    /** Resolve shadow attributes from any theme — no view required */
    public ShadowStyle(Context context) {
        // Missing theme attributes fall back to disabled and transparent colors, so a theme
        // without them leaves colors untouched.
        this(
                b_2.b(context, c_2.p, false),
                a_2.b(context, c_2.o, Color.TRANSPARENT),
                a_2.b(context, c_2.n, Color.TRANSPARENT),
                a_2.b(context, c_2.k, Color.TRANSPARENT),
                context.getResources().getDisplayMetrics().density
        );
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Overlay alpha (0–1) for the given elevation, on a logarithmic curve */
    public float elevationAlpha(float elevationDp) {
        // Zero or negative elevation, or a density that is not positive, yields no overlay; this
        // also keeps the log argument finite.
        if (density <= 0f || elevationDp <= 0f) return 0f;
        float blurDp = elevationDp;
        // Elevation is divided by density before the log, so the same dp gives a smaller alpha on
        // denser screens. Example: 4dp at density 1 gives (2 + 4.5 × ln 5) / 100 ≈ 0.092.
        float alpha = (2.0f + 4.5f * (float) Math.log1p(blurDp / density)) / 100.0f;
        // Caps the result at fully opaque; large elevations would otherwise exceed 1.
        return Math.min(alpha, 1.0f);
    }

    /** Apply shadow to a color. Returns color unchanged if disabled or the opaque color differs from the base color. */
    public int withShadow(int color, float elevationDp) {
        // Only colors whose opaque form equals the base color are changed; any other color is
        // returned as is.
        if (enabled && matchesAlpha(color)) {
            return applyShadow(color, elevationDp);
        }
        return color;
    }

    /** Shortcut: applies the given elevation to the base color */
    public int shadowFor(float elevationDp) {
        // Passes the base color itself, so the alpha check always matches and only the enabled
        // flag decides.
        return withShadow(alpha, elevationDp);
    }

    private boolean matchesAlpha(int color) {
        return d_2.k(color, 255) == alpha;
    }

    /**
     * Rounds 5.1 to 5, the alpha given to the ambient color before it is layered on top.
     */
    private static final int shadowAlphaMax = (int) Math.round(5.1000000000000005);

    public int applyShadow(int color, float elevationDp) {
        float overlayAlpha = elevationAlpha(elevationDp);
        // The original alpha is kept so the blend works on the opaque color and the caller's
        // transparency is restored at the end.
        int colorAlpha = Color.alpha(color);
        int primary = a_2.j(d_2.k(color, 255), shadowColor, overlayAlpha);
        // The ambient tint is added only when there is some elevation and an ambient color is set.
        if (overlayAlpha > 0f && ambientColor != 0) {
            primary = a_2.i(primary, d_2.k(ambientColor, shadowAlphaMax));
        }
        return d_2.k(primary, colorAlpha);
    }
}
