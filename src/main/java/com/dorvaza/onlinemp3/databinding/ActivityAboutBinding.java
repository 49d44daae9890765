/*
 * Binds the views of the activity_about layout into one object whose public final fields give
 * typed access to a logo image, four card views, a circular progress bar, six text views, a
 * toolbar and a web view. Callers either use an inflate overload, which inflates the layout and
 * hands the new root to bind, or call bind directly on a view tree they already have. bind looks
 * up each child by id in a fixed order and builds the object only when every lookup succeeds;
 * otherwise it throws a NullPointerException naming the first missing id. The root must be a
 * RelativeLayout, or the cast at construction fails.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.dorvaza.onlinemp3.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it already typed as a RelativeLayout
   * so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field is assigned once in the constructor and is never null, because the
   * constructor is private and bind only calls it after every lookup has passed its null check.
   */
  @NonNull
  public final ImageView imageViewAboutLogo;

  @NonNull
  public final CardView llCompany;

  @NonNull
  public final CardView llContact;

  @NonNull
  public final CardView llEmail;

  @NonNull
  public final CardView llWebsite;

  @NonNull
  public final CircularProgressBar pbAbout;

  @NonNull
  public final TextView textViewAboutAppname;

  @NonNull
  public final TextView textViewAboutAppversion;

  @NonNull
  public final TextView textViewAboutCompany;

  @NonNull
  public final TextView textViewAboutContact;

  @NonNull
  public final TextView textViewAboutEmail;

  @NonNull
  public final TextView textViewAboutSite;

  @NonNull
  public final MaterialToolbar toolbarAbout;

  @NonNull
  public final WebView webView;

  /**
   * Only bind calls this constructor, and the argument order here must match the order bind passes
   * the views in.
   */
  private ActivityAboutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewAboutLogo, @NonNull CardView llCompany,
      @NonNull CardView llContact, @NonNull CardView llEmail, @NonNull CardView llWebsite,
      @NonNull CircularProgressBar pbAbout, @NonNull TextView textViewAboutAppname,
      @NonNull TextView textViewAboutAppversion, @NonNull TextView textViewAboutCompany,
      @NonNull TextView textViewAboutContact, @NonNull TextView textViewAboutEmail,
      @NonNull TextView textViewAboutSite, @NonNull MaterialToolbar toolbarAbout,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.imageViewAboutLogo = imageViewAboutLogo;
    this.llCompany = llCompany;
    this.llContact = llContact;
    this.llEmail = llEmail;
    this.llWebsite = llWebsite;
    this.pbAbout = pbAbout;
    this.textViewAboutAppname = textViewAboutAppname;
    this.textViewAboutAppversion = textViewAboutAppversion;
    this.textViewAboutCompany = textViewAboutCompany;
    this.textViewAboutContact = textViewAboutContact;
    this.textViewAboutEmail = textViewAboutEmail;
    this.textViewAboutSite = textViewAboutSite;
    this.toolbarAbout = toolbarAbout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater creates no layout params for the layout's root, so its
   * layout_ attributes take no effect until the caller adds the root to a parent; use the
   * three-argument overload when a parent is known.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and the view is added by hand below, so the binding's root is
    // the inflated view itself rather than the parent, while the parent still supplies layout
    // params during inflation.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    // When attachToParent is true the parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so when a lookup returns null and the break runs, id
    // still holds that view's id for the message after the block. For example, if ll_email is
    // absent, the break at its check leaves id as the ll_email id, and none of the views after it
    // are looked up.
    missingId: {
      id = R.id.imageView_about_logo;
      ImageView imageViewAboutLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAboutLogo == null) {
        break missingId;
      }

      id = R.id.ll_company;
      CardView llCompany = ViewBindings.findChildViewById(rootView, id);
      if (llCompany == null) {
        break missingId;
      }

      id = R.id.ll_contact;
      CardView llContact = ViewBindings.findChildViewById(rootView, id);
      if (llContact == null) {
        break missingId;
      }

      id = R.id.ll_email;
      CardView llEmail = ViewBindings.findChildViewById(rootView, id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.ll_website;
      CardView llWebsite = ViewBindings.findChildViewById(rootView, id);
      if (llWebsite == null) {
        break missingId;
      }

      id = R.id.pb_about;
      CircularProgressBar pbAbout = ViewBindings.findChildViewById(rootView, id);
      if (pbAbout == null) {
        break missingId;
      }

      id = R.id.textView_about_appname;
      TextView textViewAboutAppname = ViewBindings.findChildViewById(rootView, id);
      if (textViewAboutAppname == null) {
        break missingId;
      }

      id = R.id.textView_about_appversion;
      TextView textViewAboutAppversion = ViewBindings.findChildViewById(rootView, id);
      if (textViewAboutAppversion == null) {
        break missingId;
      }

      id = R.id.textView_about_company;
      TextView textViewAboutCompany = ViewBindings.findChildViewById(rootView, id);
      if (textViewAboutCompany == null) {
        break missingId;
      }

      id = R.id.textView_about_contact;
      TextView textViewAboutContact = ViewBindings.findChildViewById(rootView, id);
      if (textViewAboutContact == null) {
        break missingId;
      }

      id = R.id.textView_about_email;
      TextView textViewAboutEmail = ViewBindings.findChildViewById(rootView, id);
      if (textViewAboutEmail == null) {
        break missingId;
      }

      id = R.id.textView_about_site;
      TextView textViewAboutSite = ViewBindings.findChildViewById(rootView, id);
      if (textViewAboutSite == null) {
        break missingId;
      }

      id = R.id.toolbar_about;
      MaterialToolbar toolbarAbout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAbout == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view; the cast to RelativeLayout throws
      // ClassCastException if the root has another type, even with every child present.
      return new ActivityAboutBinding((RelativeLayout) rootView, imageViewAboutLogo, llCompany,
          llContact, llEmail, llWebsite, pbAbout, textViewAboutAppname, textViewAboutAppversion,
          textViewAboutCompany, textViewAboutContact, textViewAboutEmail, textViewAboutSite,
          toolbarAbout, webView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message reads
    // like "Missing required view with ID: <package>:id/ll_email".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
