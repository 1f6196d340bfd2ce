/*
 * Gives typed access to the multi_field_form layout: a RelativeLayout root with nineteen
 * LinearLayout rows and four TextViews for a title, subtitle, caption and footer. Inflate creates
 * the layout, optionally attaches it to parent, and calls bind. Bind looks up all twenty-three
 * children in a fixed order and builds the binding only when every one is present; the first
 * missing child raises an exception naming its ID. Field order, lookup order and constructor
 * parameter order all match.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.Layouts;
import app.res.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MultiFieldFormBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * The first fourteen rows are consecutive in field, lookup and constructor order; the title,
   * subtitle and caption come between row fourteen and row fifteen.
   */
  public final LinearLayout rowOne;

  public final LinearLayout rowTwo;

  public final LinearLayout rowThree;

  public final LinearLayout rowFour;

  public final LinearLayout rowFive;

  public final LinearLayout rowSix;

  public final LinearLayout rowSeven;

  public final LinearLayout rowEight;

  public final LinearLayout rowNine;

  public final LinearLayout rowTen;

  public final LinearLayout rowEleven;

  public final LinearLayout rowTwelve;

  public final LinearLayout rowThirteen;

  public final LinearLayout rowFourteen;

  /**
   * Title, subtitle and caption sit between the fourteenth and fifteenth rows in every list in
   * this class, so any new field must go in the same slot in all of them.
   */
  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView captionText;

  public final LinearLayout rowFifteen;

  public final LinearLayout rowSixteen;

  public final LinearLayout rowSeventeen;

  public final LinearLayout rowEighteen;

  /**
   * The footer is the one TextView that falls between row eighteen and row nineteen.
   */
  public final TextView footerText;

  public final LinearLayout rowNineteen;

  /**
   * The parameters are positional, and nineteen of them are LinearLayout, so a swapped pair of
   * arguments would compile and quietly bind the wrong rows. The only caller is bind, which passes
   * the views in exactly this order.
   */
  private MultiFieldFormBinding(RelativeLayout rootView, LinearLayout rowOne,
      LinearLayout rowTwo, LinearLayout rowThree,
      LinearLayout rowFour, LinearLayout rowFive,
      LinearLayout rowSix, LinearLayout rowSeven,
      LinearLayout rowEight, LinearLayout rowNine,
      LinearLayout rowTen, LinearLayout rowEleven,
      LinearLayout rowTwelve, LinearLayout rowThirteen,
      LinearLayout rowFourteen, TextView titleText,
      TextView subtitleText, TextView captionText,
      LinearLayout rowFifteen, LinearLayout rowSixteen,
      LinearLayout rowSeventeen, LinearLayout rowEighteen,
      TextView footerText, LinearLayout rowNineteen) {
    this.rootView = rootView;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.rowFour = rowFour;
    this.rowFive = rowFive;
    this.rowSix = rowSix;
    this.rowSeven = rowSeven;
    this.rowEight = rowEight;
    this.rowNine = rowNine;
    this.rowTen = rowTen;
    this.rowEleven = rowEleven;
    this.rowTwelve = rowTwelve;
    this.rowThirteen = rowThirteen;
    this.rowFourteen = rowFourteen;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.rowFifteen = rowFifteen;
    this.rowSixteen = rowSixteen;
    this.rowSeventeen = rowSeventeen;
    this.rowEighteen = rowEighteen;
    this.footerText = footerText;
    this.rowNineteen = rowNineteen;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static MultiFieldFormBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view the layout root, which bind casts
    // to RelativeLayout; parent is used only for layout params until addView, and it must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(Layouts.multi_field_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MultiFieldFormBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    // All twenty-three lookups follow the same pattern: set id, find the child, and break on null.
    // Because id is set before each lookup, it always names the child that failed. For example, if
    // the first ten rows exist and form_row_eleven does not, the message names form_row_eleven and
    // the remaining twelve lookups never run.
    missingId: {
      id = ViewIds.form_row_one;
      LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = ViewIds.form_row_two;
      LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      id = ViewIds.form_row_three;
      LinearLayout rowThree = ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }

      id = ViewIds.form_row_four;
      LinearLayout rowFour = ViewBindings.findChildViewById(rootView, id);
      if (rowFour == null) {
        break missingId;
      }

      id = ViewIds.form_row_five;
      LinearLayout rowFive = ViewBindings.findChildViewById(rootView, id);
      if (rowFive == null) {
        break missingId;
      }

      id = ViewIds.form_row_six;
      LinearLayout rowSix = ViewBindings.findChildViewById(rootView, id);
      if (rowSix == null) {
        break missingId;
      }

      id = ViewIds.form_row_seven;
      LinearLayout rowSeven = ViewBindings.findChildViewById(rootView, id);
      if (rowSeven == null) {
        break missingId;
      }

      id = ViewIds.form_row_eight;
      LinearLayout rowEight = ViewBindings.findChildViewById(rootView, id);
      if (rowEight == null) {
        break missingId;
      }

      id = ViewIds.form_row_nine;
      LinearLayout rowNine = ViewBindings.findChildViewById(rootView, id);
      if (rowNine == null) {
        break missingId;
      }

      id = ViewIds.form_row_ten;
      LinearLayout rowTen = ViewBindings.findChildViewById(rootView, id);
      if (rowTen == null) {
        break missingId;
      }

      id = ViewIds.form_row_eleven;
      LinearLayout rowEleven = ViewBindings.findChildViewById(rootView, id);
      if (rowEleven == null) {
        break missingId;
      }

      id = ViewIds.form_row_twelve;
      LinearLayout rowTwelve = ViewBindings.findChildViewById(rootView, id);
      if (rowTwelve == null) {
        break missingId;
      }

      id = ViewIds.form_row_thirteen;
      LinearLayout rowThirteen = ViewBindings.findChildViewById(rootView, id);
      if (rowThirteen == null) {
        break missingId;
      }

      id = ViewIds.form_row_fourteen;
      LinearLayout rowFourteen = ViewBindings.findChildViewById(rootView, id);
      if (rowFourteen == null) {
        break missingId;
      }

      // After the fourteenth row, the lookups turn to the three TextViews before the rows
      // continue, matching the field order.
      id = ViewIds.form_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.form_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.form_caption;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // Row numbering picks up again at fifteen; the row IDs are the form_row_ names, which are
      // separate from the text IDs.
      id = ViewIds.form_row_fifteen;
      LinearLayout rowFifteen = ViewBindings.findChildViewById(rootView, id);
      if (rowFifteen == null) {
        break missingId;
      }

      id = ViewIds.form_row_sixteen;
      LinearLayout rowSixteen = ViewBindings.findChildViewById(rootView, id);
      if (rowSixteen == null) {
        break missingId;
      }

      id = ViewIds.form_row_seventeen;
      LinearLayout rowSeventeen = ViewBindings.findChildViewById(rootView, id);
      if (rowSeventeen == null) {
        break missingId;
      }

      id = ViewIds.form_row_eighteen;
      LinearLayout rowEighteen = ViewBindings.findChildViewById(rootView, id);
      if (rowEighteen == null) {
        break missingId;
      }

      // The footer check comes between rows eighteen and nineteen, so a missing footer is reported
      // even when row nineteen is also missing.
      id = ViewIds.form_footer;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means all twenty-three children were
      // found.
      id = ViewIds.form_row_nineteen;
      LinearLayout rowNineteen = ViewBindings.findChildViewById(rootView, id);
      if (rowNineteen == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root throws
      // ClassCastException after all the lookups succeed.
      return new MultiFieldFormBinding((RelativeLayout) rootView, rowOne, rowTwo, rowThree,
          rowFour, rowFive, rowSix, rowSeven, rowEight, rowNine, rowTen, rowEleven, rowTwelve,
          rowThirteen, rowFourteen, titleText, subtitleText, captionText, rowFifteen, rowSixteen,
          rowSeventeen, rowEighteen, footerText, rowNineteen);
    }
    // id holds the ID of whichever lookup broke out of the block, and getResourceName turns it
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
