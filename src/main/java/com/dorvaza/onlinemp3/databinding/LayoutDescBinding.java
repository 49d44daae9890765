/*
 * Binds the description layout, giving typed access to a close button, a title text view and a
 * WebView under a LinearLayout root. inflate inflates R.layout.layout_desc and delegates to bind.
 * bind finds each child by id in order. It throws a NullPointerException carrying the resource
 * name of the first missing id, so callers never receive a partly bound instance.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaza.onlinemp3.R;

public final class LayoutDescBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton buttonDetailClose;

  @NonNull
  public final TextView tvDescTitle;

  @NonNull
  public final WebView webViewBottom;

  /**
   * The WebView is kept as the same object found in the layout, so content loaded through this
   * field appears in the inflated view.
   */
  private LayoutDescBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton buttonDetailClose, @NonNull TextView tvDescTitle,
      @NonNull WebView webViewBottom) {
    this.rootView = rootView;
    this.buttonDetailClose = buttonDetailClose;
    this.tvDescTitle = tvDescTitle;
    this.webViewBottom = webViewBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation is done with attachment off and the view is added only when asked; attachToParent
   * true needs a non-null parent.
   */
  @NonNull
  public static LayoutDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDescBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.button_detail_close;
      AppCompatButton buttonDetailClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonDetailClose == null) {
        break missingId;
      }

      id = R.id.tv_desc_title;
      TextView tvDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDescTitle == null) {
        break missingId;
      }

      // This id mixes case, so the resource name in a failure message would read webView_bottom as
      // written.
      id = R.id.webView_bottom;
      WebView webViewBottom = ViewBindings.findChildViewById(rootView, id);
      if (webViewBottom == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every child is found, so a different
      // root type fails with ClassCastException.
      return new LayoutDescBinding((LinearLayout) rootView, buttonDetailClose, tvDescTitle,
          webViewBottom);
    }
    // id holds the lookup that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
