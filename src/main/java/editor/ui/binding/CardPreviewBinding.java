package editor.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.huajia.R;

/**
 * Binds acrylic_card_preview, the acrylic card's two sides side by side with their labels, which
 * meldeVik.MeldeVikFragment draws into one preview picture; no file of the tree holds it.
 */
public final class CardPreviewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView frontLabel, backLabel;

  @NonNull
  public final ImageView frontImage, backImage;

  private CardPreviewBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.frontLabel = rootView.findViewById(R.id.frontLabel);
    this.backLabel = rootView.findViewById(R.id.backLabel);
    this.frontImage = rootView.findViewById(R.id.frontImage);
    this.backImage = rootView.findViewById(R.id.backImage);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return new CardPreviewBinding(inflater.inflate(R.layout.acrylic_card_preview, null, false));
  }
}
