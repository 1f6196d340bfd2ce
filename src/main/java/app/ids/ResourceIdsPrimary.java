/*
 * Holds three named integer identifiers as public static fields.
 */
package app.ids;

public final class ResourceIdsPrimary {
    public static int firstId = 2131232142;
    public static int secondId = 2131232143;
    public static int thirdId = 2131232154;
}
