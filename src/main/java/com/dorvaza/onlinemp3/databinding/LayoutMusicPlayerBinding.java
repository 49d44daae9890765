/*
 * Binds the layout_music_player layout, whose RelativeLayout root holds a song ViewPager,
 * background and blur images, a like image, an ad container and four included sub-layouts. Each
 * included sub-layout is found by id and at once wrapped in its own binding class, so callers
 * reach nested views through fields such as bottomPalyLayout2.ivMusicDownload. inflate creates the
 * view tree and delegates to bind, which either returns a complete binding or throws for the first
 * view it cannot find. Two fields, rootView and includeSlidingPanelChildtwo, point at the same
 * view.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dorvaza.onlinemp3.R;

public final class LayoutMusicPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LayoutMusicBinding bottomPalyLayout;

  /**
   * Binding for the included options layout. Its views are reached through this object rather than
   * directly from this class.
   */
  @NonNull
  public final LayoutMusicOptionsBinding bottomPalyLayout2;

  /**
   * Not a child lookup but the root itself, so it is always the object getRoot returns.
   */
  @NonNull
  public final RelativeLayout includeSlidingPanelChildtwo;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivMusicBg;

  @NonNull
  public final ImageView ivMusicWhiteBlur;

  @NonNull
  public final LinearLayout llAdView;

  @NonNull
  public final LayoutMusicMaxHeaderBinding llMaxHeader;

  @NonNull
  public final RelativeLayout rl;

  @NonNull
  public final LayoutMusicMinHeaderBinding rlMinHeader;

  @NonNull
  public final RelativeLayout rlSmall;

  @NonNull
  public final View vBgLike;

  @NonNull
  public final ViewPager viewPagerSong;

  /**
   * Private. Instances come only from bind, once every lookup and every nested bind has succeeded.
   */
  private LayoutMusicPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutMusicBinding bottomPalyLayout,
      @NonNull LayoutMusicOptionsBinding bottomPalyLayout2,
      @NonNull RelativeLayout includeSlidingPanelChildtwo, @NonNull ImageView ivLike,
      @NonNull ImageView ivMusicBg, @NonNull ImageView ivMusicWhiteBlur,
      @NonNull LinearLayout llAdView, @NonNull LayoutMusicMaxHeaderBinding llMaxHeader,
      @NonNull RelativeLayout rl, @NonNull LayoutMusicMinHeaderBinding rlMinHeader,
      @NonNull RelativeLayout rlSmall, @NonNull View vBgLike, @NonNull ViewPager viewPagerSong) {
    this.rootView = rootView;
    this.bottomPalyLayout = bottomPalyLayout;
    this.bottomPalyLayout2 = bottomPalyLayout2;
    this.includeSlidingPanelChildtwo = includeSlidingPanelChildtwo;
    this.ivLike = ivLike;
    this.ivMusicBg = ivMusicBg;
    this.ivMusicWhiteBlur = ivMusicWhiteBlur;
    this.llAdView = llAdView;
    this.llMaxHeader = llMaxHeader;
    this.rl = rl;
    this.rlMinHeader = rlMinHeader;
    this.rlSmall = rlSmall;
    this.vBgLike = vBgLike;
    this.viewPagerSong = viewPagerSong;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMusicPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMusicPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. With attachToParent true, the parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_music_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMusicPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The variable id is set before each lookup so that, after a break, it identifies the missing
    // view for the message below.
    missingId: {
      id = R.id.bottom_palyLayout;
      View bottomPalyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomPalyLayout == null) {
        break missingId;
      }
      // The nested binding is built right away. If the included layout itself lacks a required
      // view, its own bind throws with that inner id before any later id here is checked.
      LayoutMusicBinding binding_bottomPalyLayout = LayoutMusicBinding.bind(bottomPalyLayout);

      id = R.id.bottom_palyLayout2;
      View bottomPalyLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (bottomPalyLayout2 == null) {
        break missingId;
      }
      // LayoutMusicOptionsBinding.bind casts this view to LinearLayout, so the include at
      // bottom_palyLayout2 must have a LinearLayout root holding all eleven of that class's views.
      LayoutMusicOptionsBinding binding_bottomPalyLayout2 = LayoutMusicOptionsBinding.bind(bottomPalyLayout2);

      // Taken from rootView with no id lookup, so it cannot cause a missing-view error. The cast
      // throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout includeSlidingPanelChildtwo = (RelativeLayout) rootView;

      id = R.id.ivLike;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.iv_music_bg;
      ImageView ivMusicBg = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicBg == null) {
        break missingId;
      }

      id = R.id.iv_music_white_blur;
      ImageView ivMusicWhiteBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicWhiteBlur == null) {
        break missingId;
      }

      id = R.id.ll_adView;
      LinearLayout llAdView = ViewBindings.findChildViewById(rootView, id);
      if (llAdView == null) {
        break missingId;
      }

      id = R.id.ll_max_header;
      View llMaxHeader = ViewBindings.findChildViewById(rootView, id);
      if (llMaxHeader == null) {
        break missingId;
      }
      // As with the other included layouts, this one is wrapped at once, so a failure inside it
      // surfaces from that binding's own bind.
      LayoutMusicMaxHeaderBinding binding_llMaxHeader = LayoutMusicMaxHeaderBinding.bind(llMaxHeader);

      id = R.id.rl;
      RelativeLayout rl = ViewBindings.findChildViewById(rootView, id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.rl_min_header;
      View rlMinHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlMinHeader == null) {
        break missingId;
      }
      // Wrapped immediately like the header above, so its inner views are checked before rl_small
      // and the lookups after it.
      LayoutMusicMinHeaderBinding binding_rlMinHeader = LayoutMusicMinHeaderBinding.bind(rlMinHeader);

      id = R.id.rl_small;
      RelativeLayout rlSmall = ViewBindings.findChildViewById(rootView, id);
      if (rlSmall == null) {
        break missingId;
      }

      id = R.id.vBgLike;
      View vBgLike = ViewBindings.findChildViewById(rootView, id);
      if (vBgLike == null) {
        break missingId;
      }

      id = R.id.viewPager_song;
      ViewPager viewPagerSong = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerSong == null) {
        break missingId;
      }

      return new LayoutMusicPlayerBinding((RelativeLayout) rootView, binding_bottomPalyLayout,
          binding_bottomPalyLayout2, includeSlidingPanelChildtwo, ivLike, ivMusicBg,
          ivMusicWhiteBlur, llAdView, binding_llMaxHeader, rl, binding_rlMinHeader, rlSmall,
          vBgLike, viewPagerSong);
    }
    // Only reached after a break, so id holds the first missing view in the order of the lookups
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
