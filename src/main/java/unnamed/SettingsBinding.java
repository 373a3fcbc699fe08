/*
 * Inflates the side menu's layout once and looks up each of its views by id, exposing them as
 * final fields so the menu code does not repeat findViewById. An instance can only come from
 * inflate, because the constructor is private.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenvaro.eq.bassbooster.view.SwitchButton;

/** The views of the side menu. */
public final class SettingsBinding {
    /**
     * With attachToParent true, the inflater returns the parent instead of the layout's own root,
     * so this field and getRoot then hold the parent; the lookups still work because they search
     * that view's whole tree.
     */
    private final View rootView;
    public final View contentLayout;
    public final TextView headerLabel;
    public final TextView subHeaderLabel;
    public final TextView generalLabel;
    public final TextView otherLabel;
    public final TextView themeItem;
    public final TextView marqueeItem;
    /**
     * The whole vibration row, held apart from its label and switch so the row can be handled as
     * one view.
     */
    public final View vibrationItem;
    public final TextView vibrationLabel;
    public final SwitchButton vibrationSwitch;
    /**
     * The row of the 5/10-band switch, held apart from its label and switch like the vibration
     * row.
     */
    public final View sdkSwitchItem;
    public final TextView sdkSwitchLabel;
    public final SwitchButton sdkSwitch;
    public final TextView rateItem;
    public final TextView shareItem;
    public final TextView privacyItem;
    public final TextView feedbackItem;
    /**
     * The gift entry and its badge are separate views, so the badge can change without touching
     * the entry.
     */
    public final TextView giftItem;
    public final TextView giftBadge;
    /**
     * Held as a ViewGroup so other views can be added into it.
     */
    public final ViewGroup adContainer;

    private SettingsBinding(View rootView) {
        this.rootView = rootView;
        // Each lookup gives null when the id is not in the inflated tree, and the field then stays
        // null for the binding's whole life.
        contentLayout = rootView.findViewById(R.id.ll_menu_content);
        headerLabel = rootView.findViewById(R.id.tv_menu_header);
        subHeaderLabel = rootView.findViewById(R.id.tv_menu_sub_header);
        generalLabel = rootView.findViewById(R.id.tv_menu_general);
        otherLabel = rootView.findViewById(R.id.tv_menu_other);
        themeItem = rootView.findViewById(R.id.tv_menu_theme);
        marqueeItem = rootView.findViewById(R.id.tv_menu_marquee);
        vibrationItem = rootView.findViewById(R.id.ll_menu_vibration);
        vibrationLabel = rootView.findViewById(R.id.tv_menu_vibration);
        vibrationSwitch = rootView.findViewById(R.id.sb_menu_vibration);
        sdkSwitchItem = rootView.findViewById(R.id.ll_menu_sdk);
        sdkSwitchLabel = rootView.findViewById(R.id.tv_menu_sdk);
        sdkSwitch = rootView.findViewById(R.id.sb_menu_sdk);
        rateItem = rootView.findViewById(R.id.tv_menu_rate);
        shareItem = rootView.findViewById(R.id.tv_menu_share);
        privacyItem = rootView.findViewById(R.id.tv_menu_privacy);
        feedbackItem = rootView.findViewById(R.id.tv_menu_feedback);
        giftItem = rootView.findViewById(R.id.tv_menu_gift);
        giftBadge = rootView.findViewById(R.id.tv_menu_gift_badge);
        adContainer = rootView.findViewById(R.id.fl_menu_ad);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * The view the inflater returns becomes the root that every lookup below searches.
     */
    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new SettingsBinding(inflater.inflate(R.layout.fragment_settings, parent, attachToParent));
    }
}
