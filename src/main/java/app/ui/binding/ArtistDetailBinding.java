/*
 * Binds the artist_detail layout, whose root is a LinearLayout, to typed fields. Most sections are
 * included layouts: bind finds each one as a plain View and wraps it in that layout's own binding
 * class, whose bind resolves the views inside it. A few children (back, the ComposeView, the
 * title) are kept directly. inflate builds the root detached, optionally adds it to the parent,
 * and delegates to bind. Lookups run in a fixed order and stop at the first failure.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

public final class ArtistDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ItemImageTextBinding artistOrder;

  @NonNull
  public final IconTextRowBinding areaSection;

  @NonNull
  public final TripleTextBinding filter;

  @NonNull
  public final DetailHeaderBinding header;

  @NonNull
  public final RelativeLayout back;

  @NonNull
  public final LinearStubBinding moneyRow;

  @NonNull
  public final LinearStubBinding statusRow;

  @NonNull
  public final HollowButtonItemBinding profileSection;

  @NonNull
  public final ComposeView content;

  @NonNull
  public final LinearStubBinding tagsRow;

  @NonNull
  public final LinearStubBinding artistPrice;

  @NonNull
  public final LinearStubBinding statsSection;

  @NonNull
  public final TextView title;

  private ArtistDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ItemImageTextBinding artistOrder, @NonNull IconTextRowBinding areaSection,
      @NonNull TripleTextBinding filter, @NonNull DetailHeaderBinding header,
      @NonNull RelativeLayout back, @NonNull LinearStubBinding moneyRow,
      @NonNull LinearStubBinding statusRow, @NonNull HollowButtonItemBinding profileSection,
      @NonNull ComposeView content, @NonNull LinearStubBinding tagsRow,
      @NonNull LinearStubBinding artistPrice, @NonNull LinearStubBinding statsSection,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.artistOrder = artistOrder;
    this.areaSection = areaSection;
    this.filter = filter;
    this.header = header;
    this.back = back;
    this.moneyRow = moneyRow;
    this.statusRow = statusRow;
    this.profileSection = profileSection;
    this.content = content;
    this.tagsRow = tagsRow;
    this.artistPrice = artistPrice;
    this.statsSection = statsSection;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArtistDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root rather than parent, so bind receives the
    // artist_detail view itself.
    View root = inflater.inflate(R.layout.artist_detail, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArtistDetailBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so breaking out of this block reports the
    // first child that was not found.
    missingId: {
      id = R.id.artist_order;
      View artistOrder = ViewBindings.findChildViewById(rootView, id);
      if (artistOrder == null) {
        break missingId;
      }
      // If the included layout lacks one of its own views, the nested bind throws with that inner
      // id, and the lookups still to run here are skipped.
      ItemImageTextBinding binding_artistOrder = ItemImageTextBinding.bind(artistOrder);

      id = R.id.area_section;
      View areaSection = ViewBindings.findChildViewById(rootView, id);
      if (areaSection == null) {
        break missingId;
      }
      IconTextRowBinding binding_areaSection = IconTextRowBinding.bind(areaSection);

      id = R.id.filter;
      View filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }
      TripleTextBinding binding_filter = TripleTextBinding.bind(filter);

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      DetailHeaderBinding binding_header = DetailHeaderBinding.bind(header);

      id = R.id.back;
      // Kept as a raw RelativeLayout instead of a nested binding.
      RelativeLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.money_row;
      View moneyRow = ViewBindings.findChildViewById(rootView, id);
      if (moneyRow == null) {
        break missingId;
      }
      LinearStubBinding binding_moneyRow = LinearStubBinding.bind(moneyRow);

      id = R.id.status_row;
      View statusRow = ViewBindings.findChildViewById(rootView, id);
      if (statusRow == null) {
        break missingId;
      }
      LinearStubBinding binding_statusRow = LinearStubBinding.bind(statusRow);

      id = R.id.profile_section;
      View profileSection = ViewBindings.findChildViewById(rootView, id);
      if (profileSection == null) {
        break missingId;
      }
      HollowButtonItemBinding binding_profileSection = HollowButtonItemBinding.bind(profileSection);

      id = R.id.detail_compose;
      ComposeView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tags_row;
      View tagsRow = ViewBindings.findChildViewById(rootView, id);
      if (tagsRow == null) {
        break missingId;
      }
      LinearStubBinding binding_tagsRow = LinearStubBinding.bind(tagsRow);

      id = R.id.artist_price;
      View artistPrice = ViewBindings.findChildViewById(rootView, id);
      if (artistPrice == null) {
        break missingId;
      }
      LinearStubBinding binding_artistPrice = LinearStubBinding.bind(artistPrice);

      id = R.id.stats_section;
      View statsSection = ViewBindings.findChildViewById(rootView, id);
      if (statsSection == null) {
        break missingId;
      }
      LinearStubBinding binding_statsSection = LinearStubBinding.bind(statsSection);

      id = R.id.web_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All nested bindings already exist at this point, so construction happens only after every
      // child and every included layout has been resolved.
      return new ArtistDetailBinding((LinearLayout) rootView, binding_artistOrder,
          binding_areaSection, binding_filter, binding_header, back, binding_moneyRow,
          binding_statusRow, binding_profileSection, content, binding_tagsRow,
          binding_artistPrice, binding_statsSection, title);
    }
    // Reached only by a break; the message names the resource entry of the id recorded just before
    // that break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
