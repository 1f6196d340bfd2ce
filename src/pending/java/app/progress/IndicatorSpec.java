/*
 * Adds four public int insets (left, right, top and bottom) to the a_2 base class; each defaults
 * to 0.
 */
package app.progress;

import com.google.android.material.progressindicator.a_2;

public final class IndicatorSpec extends a_2 {
  public int insetLeft;
  public int insetRight;
  public int insetTop;
  public int insetBottom;
}
