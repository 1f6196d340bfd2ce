/*
 * Holds five consecutive integer values in public static, non-final fields, each one above the
 * previous.
 */
package app.telrivio;

public final class CommonResIds {
    public static int commonResIdOne = 2131887685;
    public static int commonResIdTwo = 2131887686;
    public static int commonResIdThree = 2131887687;
    public static int commonResIdFour = 2131887688;
    public static int commonResIdFive = 2131887689;
}
