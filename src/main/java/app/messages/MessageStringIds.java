/*
 * Holds six message string resource ids as mutable static ints, set once when the class is first
 * loaded.
 */
package app.messages;

public final class MessageStringIds {
    public static int messageRes1;

    public static int messageRes2;

    public static int messageRes3;

    public static int messageRes4;

    public static int messageRes5;

    public static int messageRes6;

    static {
        messageRes1 = 2131890237;
        messageRes2 = 2131890238;
        messageRes3 = 2131890239;
        messageRes4 = 2131890240;
        messageRes5 = 2131890241;
        messageRes6 = 2131890242;
    }
}
