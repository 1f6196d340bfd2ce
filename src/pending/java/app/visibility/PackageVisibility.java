package app.visibility;

import Hu.u_2;

import Xu.w0_2;
import Xu.x0_2;

public final class PackageVisibility extends x0_2 {
    public static final PackageVisibility INSTANCE = new PackageVisibility();

    private PackageVisibility() {
        super("package", false);
    }

    @Override
    public String b() {
        return "public/*package*/";
    }

    @Override
    public x0_2 d() {
        return w0_2.g_2.c;
    }

    @Override
    public Integer a(x0_2 visibility) {
        u_2.h(visibility, "visibility");
        // a() returns 0 for the singleton itself before w0_2.a.b is consulted; otherwise it
        // returns 1 when w0_2.a.b(visibility) is true and -1 when it is false.
        if (this == visibility) {
            return 0;
        } else if (w0_2.a.b(visibility)) {
            return 1;
        } else {
            return -1;
        }
    }
}
