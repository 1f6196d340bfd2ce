/*
 * Holds a single public static int field, shareIcon, which any code may read or reassign.
 */
package app.res.share;

public final class ShareIconRes
{
  public static int shareIcon = 2131232107;
}
