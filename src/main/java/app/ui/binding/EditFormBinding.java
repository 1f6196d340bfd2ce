/*
 * Binds the edit_form layout, whose root is a FrameLayout, to sixteen typed child views plus the
 * root. bind searches the descendants of the root by id in a fixed order and throws at the first
 * one that is absent. The root is not looked up; it is cast and then used both as the value
 * getRoot returns and as the editPanel field. inflate builds the layout detached, optionally adds
 * it to the parent, and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.huajia.R;

public final class EditFormBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout back;

  @NonNull
  public final EditText content;

  @NonNull
  public final ImageView copyButton;

  @NonNull
  public final EditText descEdit;

  @NonNull
  public final EditText noteEdit;

  @NonNull
  public final FrameLayout editPanel;

  @NonNull
  public final EditText titleEdit;

  /**
   * titleEdit, descEdit, noteEdit and valueEdit are four distinct EditText children, each resolved
   * from its own id.
   */
  @NonNull
  public final EditText valueEdit;

  @NonNull
  public final TextView voiceButton;

  @NonNull
  public final TextView voiceText;

  @NonNull
  public final LinearLayout fakeEditor;

  @NonNull
  public final ImageView fakeVoiceIcon;

  @NonNull
  public final TextView fakeVoiceLabel;

  @NonNull
  public final LinearLayout tagsEdit;

  @NonNull
  public final TextView addButton;

  @NonNull
  public final RelativeLayout toolbar;

  private EditFormBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout back,
      @NonNull EditText content, @NonNull ImageView copyButton, @NonNull EditText descEdit,
      @NonNull EditText noteEdit, @NonNull FrameLayout editPanel, @NonNull EditText titleEdit,
      @NonNull EditText valueEdit, @NonNull TextView voiceButton, @NonNull TextView voiceText,
      @NonNull LinearLayout fakeEditor, @NonNull ImageView fakeVoiceIcon,
      @NonNull TextView fakeVoiceLabel, @NonNull LinearLayout tagsEdit, @NonNull TextView addButton,
      @NonNull RelativeLayout toolbar) {
    this.rootView = rootView;
    this.back = back;
    this.content = content;
    this.copyButton = copyButton;
    this.descEdit = descEdit;
    this.noteEdit = noteEdit;
    this.editPanel = editPanel;
    this.titleEdit = titleEdit;
    this.valueEdit = valueEdit;
    this.voiceButton = voiceButton;
    this.voiceText = voiceText;
    this.fakeEditor = fakeEditor;
    this.fakeVoiceIcon = fakeVoiceIcon;
    this.fakeVoiceLabel = fakeVoiceLabel;
    this.tagsEdit = tagsEdit;
    this.addButton = addButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the FrameLayout root rather than parent, which the cast in bind
    // relies on.
    View root = inflater.inflate(R.layout.edit_form, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditFormBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups fixes which id is reported when several are absent, because the first
    // failure breaks out and later ids are never written.
    missingId: {
      id = R.id.back;
      RelativeLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.content;
      // Each lookup returns the view already typed to the local variable, so a widget of another
      // type under this id throws ClassCastException instead of the missing-view exception.
      EditText content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.copy_button;
      ImageView copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.desc_edit;
      EditText descEdit = ViewBindings.findChildViewById(rootView, id);
      if (descEdit == null) {
        break missingId;
      }

      id = R.id.note_edit;
      EditText noteEdit = ViewBindings.findChildViewById(rootView, id);
      if (noteEdit == null) {
        break missingId;
      }

      // The root view itself is also exposed as the edit panel.
      FrameLayout editPanel = (FrameLayout) rootView;

      id = R.id.title_edit;
      EditText titleEdit = ViewBindings.findChildViewById(rootView, id);
      if (titleEdit == null) {
        break missingId;
      }

      id = R.id.value_edit;
      EditText valueEdit = ViewBindings.findChildViewById(rootView, id);
      if (valueEdit == null) {
        break missingId;
      }

      id = R.id.voice_button;
      TextView voiceButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceButton == null) {
        break missingId;
      }

      id = R.id.voice_text;
      TextView voiceText = ViewBindings.findChildViewById(rootView, id);
      if (voiceText == null) {
        break missingId;
      }

      id = R.id.fake_editor;
      LinearLayout fakeEditor = ViewBindings.findChildViewById(rootView, id);
      if (fakeEditor == null) {
        break missingId;
      }

      id = R.id.fake_voice_icon;
      ImageView fakeVoiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (fakeVoiceIcon == null) {
        break missingId;
      }

      id = R.id.fake_voice_label;
      TextView fakeVoiceLabel = ViewBindings.findChildViewById(rootView, id);
      if (fakeVoiceLabel == null) {
        break missingId;
      }

      id = R.id.tags_edit;
      LinearLayout tagsEdit = ViewBindings.findChildViewById(rootView, id);
      if (tagsEdit == null) {
        break missingId;
      }

      id = R.id.add_button;
      TextView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // editPanel appears twice: first as the root for getRoot and again as the editPanel field.
      return new EditFormBinding(editPanel, back, content, copyButton, descEdit,
          noteEdit, editPanel, titleEdit, valueEdit, voiceButton, voiceText, fakeEditor,
          fakeVoiceIcon, fakeVoiceLabel, tagsEdit, addButton, toolbar);
    }
    // Reached only by a break; getResourceName turns the recorded id into a readable name and
    // throws Resources.NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
