/*
 * Holds typed references to the views of the activity_main layout. inflate builds the layout from
 * a LayoutInflater and hands its root to bind. bind fetches each required child by id, wraps the
 * main play child in a MainPlayLayoutBinding and passes everything to the constructor. A missing
 * required child makes bind throw rather than return a partial binding. The constructor looks up
 * the playing indicator itself without that check, so that one field may be null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.marquee.view.MarqueeView;
import com.google.android.material.tabs.TabLayout;

import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView;
import net.fenvaro.eq.bassbooster.view.AdFrameLayout;
import net.fenvaro.eq.bassbooster.view.SwitchButton;

public final class ActivityMainBinding {
  /**
   * The layout's root; bind casts the view it receives to ConstraintLayout, so a root of another
   * type fails with ClassCastException.
   */
  public final ConstraintLayout rootView;

  public final AdFrameLayout adLayout;

  public final ConstraintLayout contentLayout;

  public final ConstraintLayout guideLayout;

  public final ConstraintLayout playLayout;

  public final DrawerLayout drawerLayout;

  public final GiftBadgeActionView giftBadgeView;

  public final SwitchButton eqStatusButton;

  public final ImageView giftDotImage;

  public final ImageView guideImage;

  public final ImageView titleImage;

  /**
   * A nested binding over the main_play_layout child rather than a view; that layout's views are
   * reached through it.
   */
  public final MainPlayLayoutBinding mainPlayBinding;

  public final ImageButton menuButton;

  public final FrameLayout menuLayout;

  public final RelativeLayout playRootLayout;

  public final MarqueeView swipeView;

  public final TabLayout tabLayout;

  public final TextView guideText;

  public final TextView titleText;

  public final View dividerView;

  public final ViewPager2 viewPager;

  /**
   * Filled by the constructor rather than bind, and null when the root holds no view with the
   * img_playing_indicator id.
   */
  public final ImageView playingIndicator;

  /**
   * Stores the views as given with no null checks; only bind guarantees that they are non-null.
   */
  public ActivityMainBinding(ConstraintLayout rootView, AdFrameLayout adLayout,
      ConstraintLayout contentLayout, ConstraintLayout guideLayout,
      ConstraintLayout playLayout, DrawerLayout drawerLayout,
      GiftBadgeActionView giftBadgeView, SwitchButton eqStatusButton,
      ImageView giftDotImage, ImageView guideImage, ImageView titleImage,
      MainPlayLayoutBinding mainPlayBinding, ImageButton menuButton,
      FrameLayout menuLayout, RelativeLayout playRootLayout,
      MarqueeView swipeView, TabLayout tabLayout, TextView guideText,
      TextView titleText, View dividerView, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.contentLayout = contentLayout;
    this.guideLayout = guideLayout;
    this.playLayout = playLayout;
    this.drawerLayout = drawerLayout;
    this.giftBadgeView = giftBadgeView;
    this.eqStatusButton = eqStatusButton;
    this.giftDotImage = giftDotImage;
    this.guideImage = guideImage;
    this.titleImage = titleImage;
    this.mainPlayBinding = mainPlayBinding;
    this.menuButton = menuButton;
    this.menuLayout = menuLayout;
    this.playRootLayout = playRootLayout;
    this.swipeView = swipeView;
    this.tabLayout = tabLayout;
    this.guideText = guideText;
    this.titleText = titleText;
    this.dividerView = dividerView;
    this.viewPager = viewPager;
    this.playingIndicator = rootView.findViewById(R.id.img_playing_indicator);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root with the
    // parent's layout params rather than the parent itself; attaching, if asked, is done by
    // addView so bind still receives the layout root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // With attachToParent true, a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the child that
    // was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below, so the first
    // missing id in this fixed order is the one reported.
    missingId: {
      id = R.id.adLayout;
      AdFrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.cl_content;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.cl_guide;
      ConstraintLayout guideLayout = ViewBindings.findChildViewById(rootView, id);
      if (guideLayout == null) {
        break missingId;
      }

      id = R.id.cl_play;
      ConstraintLayout playLayout = ViewBindings.findChildViewById(rootView, id);
      if (playLayout == null) {
        break missingId;
      }

      id = R.id.drawerLayout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.gift_badge_view;
      GiftBadgeActionView giftBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (giftBadgeView == null) {
        break missingId;
      }

      id = R.id.img_eq_status;
      SwitchButton eqStatusButton = ViewBindings.findChildViewById(rootView, id);
      if (eqStatusButton == null) {
        break missingId;
      }

      id = R.id.img_gift_dot;
      ImageView giftDotImage = ViewBindings.findChildViewById(rootView, id);
      if (giftDotImage == null) {
        break missingId;
      }

      id = R.id.img_guide;
      ImageView guideImage = ViewBindings.findChildViewById(rootView, id);
      if (guideImage == null) {
        break missingId;
      }

      id = R.id.img_title_icon;
      ImageView titleImage = ViewBindings.findChildViewById(rootView, id);
      if (titleImage == null) {
        break missingId;
      }

      id = R.id.main_play_layout;
      // Fetched as a plain View and checked for null here before MainPlayLayoutBinding.bind wraps
      // it.
      View mainPlayView = ViewBindings.findChildViewById(rootView, id);
      if (mainPlayView == null) {
        break missingId;
      }
      MainPlayLayoutBinding mainPlayBinding = MainPlayLayoutBinding.bind(mainPlayView);

      id = R.id.menuBtn;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.menuLayout;
      FrameLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.rl_play_root;
      RelativeLayout playRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (playRootLayout == null) {
        break missingId;
      }

      id = R.id.swe_view;
      MarqueeView swipeView = ViewBindings.findChildViewById(rootView, id);
      if (swipeView == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_guide;
      TextView guideText = ViewBindings.findChildViewById(rootView, id);
      if (guideText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.view_pager2;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the root itself to be a
      // ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, adLayout, contentLayout,
          guideLayout, playLayout, drawerLayout, giftBadgeView, eqStatusButton, giftDotImage,
          guideImage, titleImage, mainPlayBinding, menuButton, menuLayout, playRootLayout,
          swipeView, tabLayout, guideText, titleText, dividerView, viewPager);
    }
    // getResourceName turns the numeric id into a name of the form package:type/entry, so a
    // missing adLayout child gives a message ending in id/adLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
