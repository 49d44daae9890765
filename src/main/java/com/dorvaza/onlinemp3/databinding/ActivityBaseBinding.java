/*
 * Binds the activity_base layout, whose root is a DrawerLayout, to typed public fields for an app
 * bar, a content frame, a constraint layout, four rounded image views, a navigation view, a
 * relative layout, a sliding-up panel layout and a toolbar. The inflate overloads inflate the
 * layout and pass its root to bind, which looks each child up by id in field order and throws a
 * NullPointerException naming the first id it cannot find. The drawerLayout field is not looked
 * up: it is the root itself, so drawerLayout and getRoot() return the same object.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.dorvaza.onlinemp3.R;

public final class ActivityBaseBinding implements ViewBinding {
  /**
   * Holds the same DrawerLayout instance as the public drawerLayout field.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout abl;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Set from the cast of the root in bind rather than from an id lookup, so it cannot be missing
   * on its own.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ConstraintLayout footerItem1;

  @NonNull
  public final RoundedImageView ivFb;

  @NonNull
  public final RoundedImageView ivInsta;

  @NonNull
  public final RoundedImageView ivTwitter;

  @NonNull
  public final RoundedImageView ivYt;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RelativeLayout rl;

  @NonNull
  public final SlidingUpPanelLayout slidingLayout;

  @NonNull
  public final MaterialToolbar toolbarOfflineMusic;

  /**
   * Takes the root twice, once as rootView and once as drawerLayout; in bind both arguments come
   * from casting the same view.
   */
  private ActivityBaseBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout abl,
      @NonNull FrameLayout contentFrame, @NonNull DrawerLayout drawerLayout,
      @NonNull ConstraintLayout footerItem1, @NonNull RoundedImageView ivFb,
      @NonNull RoundedImageView ivInsta, @NonNull RoundedImageView ivTwitter,
      @NonNull RoundedImageView ivYt, @NonNull NavigationView navView, @NonNull RelativeLayout rl,
      @NonNull SlidingUpPanelLayout slidingLayout, @NonNull MaterialToolbar toolbarOfflineMusic) {
    this.rootView = rootView;
    this.abl = abl;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.footerItem1 = footerItem1;
    this.ivFb = ivFb;
    this.ivInsta = ivInsta;
    this.ivTwitter = ivTwitter;
    this.ivYt = ivYt;
    this.navView = navView;
    this.rl = rl;
    this.slidingLayout = slidingLayout;
    this.toolbarOfflineMusic = toolbarOfflineMusic;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and the view is added by hand below, so the binding's root is
    // the inflated DrawerLayout itself, not the parent.
    View root = inflater.inflate(R.layout.activity_base, parent, false);
    // If attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // abl is looked up first, so when several views are missing the exception names abl and the
      // remaining lookups are skipped.
      id = R.id.abl;
      AppBarLayout abl = ViewBindings.findChildViewById(rootView, id);
      if (abl == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // The cast sits between the content_frame and footer_item_1 lookups, so a root that is not a
      // DrawerLayout throws ClassCastException once abl and content_frame are found, before the
      // later ids are checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.footer_item_1;
      ConstraintLayout footerItem1 = ViewBindings.findChildViewById(rootView, id);
      if (footerItem1 == null) {
        break missingId;
      }

      id = R.id.iv_fb;
      RoundedImageView ivFb = ViewBindings.findChildViewById(rootView, id);
      if (ivFb == null) {
        break missingId;
      }

      id = R.id.iv_insta;
      RoundedImageView ivInsta = ViewBindings.findChildViewById(rootView, id);
      if (ivInsta == null) {
        break missingId;
      }

      id = R.id.iv_twitter;
      RoundedImageView ivTwitter = ViewBindings.findChildViewById(rootView, id);
      if (ivTwitter == null) {
        break missingId;
      }

      id = R.id.iv_yt;
      RoundedImageView ivYt = ViewBindings.findChildViewById(rootView, id);
      if (ivYt == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.rl;
      RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.sliding_layout;
      SlidingUpPanelLayout slidingLayout = ViewBindings.findChildViewById(rootView, id);
      if (slidingLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_offline_music;
      MaterialToolbar toolbarOfflineMusic = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOfflineMusic == null) {
        break missingId;
      }

      // rootView is cast again for the first argument; this cannot fail, because the same cast
      // already passed above.
      return new ActivityBaseBinding((DrawerLayout) rootView, abl, contentFrame, drawerLayout,
          footerItem1, ivFb, ivInsta, ivTwitter, ivYt, navView, rl, slidingLayout,
          toolbarOfflineMusic);
    }
    // getResourceName yields the package:type/entry form, for example ending in id/nav_view when
    // the navigation view is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
