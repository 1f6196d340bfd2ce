/*
 * Holds typed references to the views of the applied_artist layout so callers can reach them
 * without repeated lookups. inflate builds the layout detached, optionally adds it to the parent,
 * and then hands the new root to bind. bind looks up each required child by id, throws naming the
 * first one it cannot find, and otherwise passes them all to the private constructor. The root
 * ConstraintLayout is stored twice: once as the value getRoot returns and once as the public back
 * field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;
import com.netease.huajia.project_station_detail.employer.ui.AppliedArtistSelectorLayout;

public final class AppliedArtistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView artists;

  @NonNull
  public final AppliedArtistSelectorLayout artistsSingle;

  @NonNull
  public final ImageView arrows;

  @NonNull
  public final ImageView endArrows;

  @NonNull
  public final ConstraintLayout back;

  @NonNull
  public final View noneIcon;

  @NonNull
  public final TextView title;

  private AppliedArtistBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView artists,
      @NonNull AppliedArtistSelectorLayout artistsSingle, @NonNull ImageView arrows,
      @NonNull ImageView endArrows, @NonNull ConstraintLayout back, @NonNull View noneIcon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.artists = artists;
    this.artistsSingle = artistsSingle;
    this.arrows = arrows;
    this.endArrows = endArrows;
    this.back = back;
    this.noneIcon = noneIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppliedArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the new root instead of the parent, and parent still supplies layout
    // params for it, so bind always receives the layout's own top view.
    View root = inflater.inflate(R.layout.applied_artist, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppliedArtistBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before searching, and a failed lookup breaks out of this
    // block, so the code after the block sees the id of the first view that is absent; for
    // example, if artists_single is not found, id still holds R.id.artists_single and arrows is
    // never searched.
    missingId: {
      id = R.id.back;
      // findChildViewById searches only the descendants of rootView, never rootView itself, which
      // is why the root is taken by a cast below rather than by a lookup.
      ImageView artists = ViewBindings.findChildViewById(rootView, id);
      if (artists == null) {
        break missingId;
      }

      id = R.id.artists_single;
      AppliedArtistSelectorLayout artistsSingle = ViewBindings.findChildViewById(rootView, id);
      if (artistsSingle == null) {
        break missingId;
      }

      id = R.id.arrows;
      ImageView arrows = ViewBindings.findChildViewById(rootView, id);
      if (arrows == null) {
        break missingId;
      }

      id = R.id.end_arrows;
      ImageView endArrows = ViewBindings.findChildViewById(rootView, id);
      if (endArrows == null) {
        break missingId;
      }

      // The root view itself is also exposed as a field.
      ConstraintLayout back = (ConstraintLayout) rootView;

      id = R.id.none_icon;
      View noneIcon = ViewBindings.findChildViewById(rootView, id);
      if (noneIcon == null) {
        break missingId;
      }

      id = R.id.applied_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // back fills both the root slot and the back field, so getRoot() and the back field return
      // the same view.
      return new AppliedArtistBinding(back, artists, artistsSingle, arrows,
          endArrows, back, noneIcon, title);
    }
    // Reached only through a break; getResourceName turns the failing id into its
    // package:type/name form for the message, and throws Resources.NotFoundException if the id
    // matches no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
