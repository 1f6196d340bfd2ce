/*
 * Two static, non-final int constants that are far apart in value.
 */
package app.view;

public final class IntegerIds {
  public static int integer1 = 2131559001;
  public static int integer2 = 2131559319;
}
