/*
 * Holds four public static int fields whose values increase by one each.
 */
package app.res.player;

public final class PlayerIconRes
{
  public static int playerIcon1 = 2131232432;
  public static int playerIcon2 = 2131232433;
  public static int playerIcon3 = 2131232434;
  public static int playerIcon4 = 2131232435;
}
