/*
 * Wraps a search layout rooted in a RelativeLayout and exposes thirteen child views. Among them
 * are an EditText, two ImageViews, a TextView, a banner ad view, two progress bars, an error
 * frame, a RecyclerView and a SwipeRefreshLayout. inflate creates the tree, and bind resolves
 * every child by id, constructing the immutable binding only when all thirteen lookups succeed.
 * Callers get either a fully populated object or a NullPointerException naming the first absent
 * id.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaza.onlinemp3.R;
import com.yandex.mobile.ads.banner.BannerAdView;

public final class FragmentVkSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout SearchLayout;

  /**
   * This field is typed as BannerAdView, so the view at banner_ad_view must be that class. Any
   * other type at that id makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final BannerAdView bannerAdView;

  @NonNull
  public final FrameLayout errorFrame;

  @NonNull
  public final LinearLayout hintContainer;

  @NonNull
  public final LinearLayout hintFaqLink;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView ivMenu2;

  /**
   * progressBar2 and progressBar4 are separate required views checked independently, so if either
   * is absent, binding aborts.
   */
  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final ProgressBar progressBar4;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView searchButton2;

  @NonNull
  public final EditText searchText2;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  /**
   * The constructor is private, so the only route to an instance is bind, which ensures every
   * argument is non-null.
   */
  private FragmentVkSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout SearchLayout, @NonNull BannerAdView bannerAdView,
      @NonNull FrameLayout errorFrame, @NonNull LinearLayout hintContainer,
      @NonNull LinearLayout hintFaqLink, @NonNull TextView hintText, @NonNull ImageView ivMenu2,
      @NonNull ProgressBar progressBar2, @NonNull ProgressBar progressBar4,
      @NonNull RecyclerView recyclerView, @NonNull ImageView searchButton2,
      @NonNull EditText searchText2, @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.SearchLayout = SearchLayout;
    this.bannerAdView = bannerAdView;
    this.errorFrame = errorFrame;
    this.hintContainer = hintContainer;
    this.hintFaqLink = hintFaqLink;
    this.hintText = hintText;
    this.ivMenu2 = ivMenu2;
    this.progressBar2 = progressBar2;
    this.progressBar4 = progressBar4;
    this.recyclerView = recyclerView;
    this.searchButton2 = searchButton2;
    this.searchText2 = searchText2;
    this.swiperefresh = swiperefresh;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVkSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVkSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached. When attachToParent is true, the root is added to parent
    // afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vk_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVkSearchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, from SearchLayout to swiperefresh, and each one assigns id
    // first. A break therefore leaves id on the earliest missing view: if hint_text and
    // swiperefresh are both absent, only hint_text is reported.
    missingId: {
      id = R.id.SearchLayout;
      LinearLayout SearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (SearchLayout == null) {
        break missingId;
      }

      id = R.id.banner_ad_view;
      BannerAdView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.error_frame;
      FrameLayout errorFrame = ViewBindings.findChildViewById(rootView, id);
      if (errorFrame == null) {
        break missingId;
      }

      id = R.id.hint_container;
      LinearLayout hintContainer = ViewBindings.findChildViewById(rootView, id);
      if (hintContainer == null) {
        break missingId;
      }

      id = R.id.hint_faq_link;
      LinearLayout hintFaqLink = ViewBindings.findChildViewById(rootView, id);
      if (hintFaqLink == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // The resource id is spelled iv_Menu2, which differs in case from the field ivMenu2. Any
      // layout change must keep this exact id.
      id = R.id.iv_Menu2;
      ImageView ivMenu2 = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu2 == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.progressBar4;
      ProgressBar progressBar4 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar4 == null) {
        break missingId;
      }

      // recycler_view and error_frame are also looked up by the playlists binding. Each binding
      // searches only its own rootView, so the shared names do not conflict.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchButton2;
      ImageView searchButton2 = ViewBindings.findChildViewById(rootView, id);
      if (searchButton2 == null) {
        break missingId;
      }

      id = R.id.searchText2;
      EditText searchText2 = ViewBindings.findChildViewById(rootView, id);
      if (searchText2 == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      return new FragmentVkSearchBinding((RelativeLayout) rootView, SearchLayout, bannerAdView,
          errorFrame, hintContainer, hintFaqLink, hintText, ivMenu2, progressBar2, progressBar4,
          recyclerView, searchButton2, searchText2, swiperefresh);
    }
    // getResourceName turns the failing numeric id into its full resource name for the message. A
    // missing view is reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
