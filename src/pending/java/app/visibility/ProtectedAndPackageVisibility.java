package app.visibility;

import Hu.u_2;

import Xu.w0_2;
import Xu.x0_2;

public final class ProtectedAndPackageVisibility extends x0_2 {
    public static final ProtectedAndPackageVisibility INSTANCE = new ProtectedAndPackageVisibility();

    private ProtectedAndPackageVisibility() {
        super("protected_and_package", true);
    }

    @Override
    public String b() {
        return "protected/*protected and package*/";
    }

    @Override
    public x0_2 d() {
        return w0_2.g_2.c;
    }

    @Override
    public Integer a(x0_2 visibility) {
        u_2.h(visibility, "visibility");
        // Equality goes through u_2.d rather than ==. If that fails, w0_2.b_2.c gets null instead
        // of a number; otherwise w0_2.a.b decides between 1 and -1.
        if (u_2.d(this, visibility)) {
            return 0;
        } else if (visibility == w0_2.b_2.c) {
            return null;
        } else {
            if (w0_2.a.b(visibility)) {
                return 1;
            }
            return -1;
        }
    }
}
