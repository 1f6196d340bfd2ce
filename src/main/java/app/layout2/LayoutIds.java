/*
 * A single static, non-final int constant.
 */
package app.layout2;

public final class LayoutIds {
    public static int layoutId = 2131559320;
}
