package app.visibility;

import Xu.w0_2;
import Xu.x0_2;

/**
 * Single instance through a private constructor. Unlike its two siblings, it keeps the inherited
 * a(...) comparison.
 */
public final class ProtectedStaticVisibility extends x0_2 {
    public static final ProtectedStaticVisibility INSTANCE = new ProtectedStaticVisibility();

    private ProtectedStaticVisibility() {
        super("protected_static", true);
    }

    @Override
    public String b() {
        return "protected/*protected static*/";
    }

    @Override
    public x0_2 d() {
        return w0_2.g_2.c;
    }
}
