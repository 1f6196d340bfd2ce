/*
 * Declares seven public static int fields whose values rise by one, from dialogText1 through
 * dialogText7. The fields are not final, so a reassignment is seen by every reader.
 */
package app.res.dialog;

public final class DialogTextRes {
	public static int dialogText1 = 0x7f12059d;
	public static int dialogText2 = 0x7f12059e;
	public static int dialogText3 = 0x7f12059f;
	public static int dialogText4 = 0x7f1205a0;
	public static int dialogText5 = 0x7f1205a1;
	public static int dialogText6 = 0x7f1205a2;
	public static int dialogText7 = 0x7f1205a3;
}
