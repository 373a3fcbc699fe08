/*
 * Runs the settings screen: it shows stored switch states, sends row taps to toggles, other
 * screens, rate and share actions or an interstitial ad, and paints every row in the current
 * theme. The host activity is captured in onAttach. onCreateView inflates the binding and caches
 * the promotion views by id. onViewCreated then fills switch states, attaches listeners, sets
 * backgrounds and applies the theme, and onActivityCreated attaches the remaining row listeners.
 * On each onResume the promotion data is refreshed, updateRunnable is posted and the gift badge is
 * recomputed. The binding, the cached promotion views and the resumed flag are shared across these
 * steps.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.fenvaro.promotion.ads.helper.AdsHelper
import net.fenvaro.android.xmlparser.PrivacyActivity
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity
import net.fenvaro.eq.bassbooster.MarqueeSettings2ActivityImp
import net.fenvaro.eq.bassbooster.ThemeActivity

class SettingsFragment : Fragment() {

    companion object {

        /**
         * Creates the fragment with no arguments Bundle, so there is no argument state to restore.
         */
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    /**
     * This is assigned in onCreateView. Any public method here that reads it earlier, such as
     * updateBadge or updateSwitchState, throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: SettingsBinding
    private lateinit var menuCallBack: SettingsListener
    /**
     * The promotion views are nullable because findViewById returns null when the layout lacks the
     * id. Most uses go through safe calls, so a missing view is skipped.
     */
    private var promotionIcon: View? = null
    private var promotionPlayIconLayout: View? = null
    private var promotionPlayIconLayoutIcon: ImageView? = null
    private var promotionAppInfo: TextView? = null
    /**
     * Set true in onResume before updateRunnable is posted and false in onPause, so a post that
     * runs after pausing binds nothing.
     */
    private var resumed = false
    private var adsImage: ImageView? = null
    /**
     * Bound to the main looper, so updateRunnable runs on the UI thread after the current onResume
     * returns.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Refreshes the promotion icon only while the fragment is resumed
    private val updateRunnable: Runnable =
        Runnable {
            if (resumed) {
                PromotionSdk.bindPlayIcon(activity, promotionPlayIconLayout, promotionPlayIconLayoutIcon, promotionAppInfo)
            }
        }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // menuCallBack is set only when the host activity implements SettingsListener; otherwise the
        // switch and row handlers fail on the uninitialized property.
        if (context is SettingsListener) {
            this.menuCallBack = context
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = SettingsBinding.inflate(layoutInflater, viewGroup, false)
        val root = binding.root
        bindPromotionViews(root)
        return root
    }

    /**
     * Looks the promotion views up once from the inflated root. This must run before setupViews
     * and onActivityCreated, which read the cached fields.
     */
    private fun bindPromotionViews(root: View) {
        promotionIcon = root.findViewById(R.id.promotion_icon)
        promotionPlayIconLayout = root.findViewById(R.id.promotion_play_icon_layout)
        promotionPlayIconLayoutIcon = root.findViewById(R.id.promotion_play_icon_layout_icon)
        promotionAppInfo = root.findViewById(R.id.promotion_play_icon_layout_app_info)
        adsImage = root.findViewById(R.id.iv_ads)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        initTheme()
    }

    private fun setupViews() {
        context?.let { ctx ->
            binding.sdkSwitch.setIsShow(EqualizerPrefs.isSdkSwitchOn(ctx))
            // The vibration state is read from the "setting_preference" file and is on by default
            // when the key has never been written.
            binding.vibrationSwitch.setIsShow(ctx.getSharedPreferences("setting_preference", Context.MODE_PRIVATE).getBoolean("is_vibration", true))
        }
        // Clearing the touch listener leaves the switch to react only through the row's click
        // handler, so its state changes in one place, toggleSdkSwitch.
        binding.sdkSwitch.setOnTouchListener(null)

        // Hides the whole SDK switch row on devices older than the minimum version reported by
        // SdkConfig, so toggleSdkSwitch cannot be reached there.
        if (Build.VERSION.SDK_INT < SdkConfig.getInstance().minSdkVersion()) {
            binding.sdkSwitchItem.visibility = View.GONE
        }

        loadAdBanner()

        context?.let { ctx ->
            binding.giftItem.setOnClickListener { view ->
                openGift(ctx, view)
            }
        }

        promotionIcon?.visibility = View.VISIBLE
        // Converts 30dp to pixels for both sides of the icon: at density 3.0 this gives 90px, and
        // at 1.5 it gives 45px.
        promotionPlayIconLayoutIcon?.layoutParams?.width = (30 * resources.displayMetrics.density).toInt()
        promotionPlayIconLayoutIcon?.layoutParams?.height = (30 * resources.displayMetrics.density).toInt()
        (promotionAppInfo?.layoutParams as ConstraintLayout.LayoutParams).setMargins(
            (15 * resources.displayMetrics.density).toInt(), 0, 0, 0
        )
        // TextView.setTextSize without a unit treats the value as sp.
        promotionAppInfo?.textSize = 16f
        // initTheme runs after setupViews and overwrites this white with the theme text color.
        promotionAppInfo?.setTextColor(Color.WHITE)

        binding.vibrationItem.setOnClickListener { view -> toggleVibration(this, view) }

        // onIgnoredClick is left empty, so clicks the listener rejects have no effect.
        binding.themeItem.setOnClickListener(object : DebounceClickListener() {
            override fun onIgnoredClick() {}

            override fun onValidClick() {
                val activity = activity ?: return
                // Because the request goes through the activity, the result arrives in the
                // activity's onActivityResult, not in this fragment. The interstitial is requested
                // right after launching and is skipped once ads are removed.
                activity.startActivityForResult(
                    IntentHelper.createIntent(activity, ThemeActivity::class.java),
                    REQUEST_CODE_OPEN_MARQUEE_THEME
                )
                if (!AdsHelper.getInstance(activity.application).isAdsRemoved()) {
                    AdsHelper.getInstance(activity.application).showInterstitialAd(activity)
                }
            }
        })

        binding.sdkSwitchItem.setOnClickListener { view -> toggleSdkSwitch(this, view) }

        applyBackgrounds()

        // The listener is installed on contentLayout, so only that view gets the navigation-bar
        // padding.
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout) { view, insets ->
            applyWindowInsets(view, insets)
        }

    }

    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // Keeps the other paddings and replaces only the bottom one. For example, a 126px
        // navigation bar gives a bottom padding of 126px. The insets are returned unconsumed, so
        // children still receive them.
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, navInsets.bottom)
        return insets
    }

    private fun openGift(context: Context, view: View) {
        context.startActivity(IntentHelper.createIntent(context, GiftWithGameActivity::class.java))
    }

    /**
     * Flips the displayed state first and then reports the new value to the host, so the host sees
     * the state after the toggle.
     */
    private fun toggleVibration(fragment: SettingsFragment, view: View) {
        fragment.binding.vibrationSwitch.setIsShow(!fragment.binding.vibrationSwitch.isShow())
        fragment.menuCallBack.onVibrationChanged(fragment.binding.vibrationSwitch.isShow())

    }

    /**
     * The host is notified before the stored value changes. The value written is the inverse of
     * what the switch currently shows, and the switch view itself is not changed here;
     * updateSwitchState re-reads the stored value into it.
     */
    private fun toggleSdkSwitch(fragment: SettingsFragment, view: View) {
        fragment.menuCallBack.onSdkSwitchItemClick()
        fragment.context?.let { ctx ->
            SdkSwitchManager.setEnabled(ctx, !fragment.binding.sdkSwitch.isShow())
        }
    }


    /**
     * Runs after onViewCreated, so the binding and the cached promotion views already exist when
     * these listeners are attached.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        this.binding.vibrationSwitch.setOnchangeListener { view, isOn -> onSwitchChanged(this, view, isOn) }
        this.binding.rateItem.setOnClickListener { view -> onRateClick(this, view) }
        // A tap on the play-icon layout is forwarded as a click on promotionIcon, so both views
        // share the promotion icon's click handling.
        this.promotionPlayIconLayout?.setOnClickListener { view -> onPromotionPlayClick(this, view) }
        this.binding.privacyItem.setOnClickListener(object : DebounceClickListener() {
            override fun onIgnoredClick() {}

            override fun onValidClick() {
                // When the fragment has no context, the elvis return leaves the click without
                // effect, and the privacy screen is not started.
                PrivacyActivity.start(
                    context ?: return,
                    "https://policy.example/privacy"
                )
            }
        })

        binding.shareItem.setOnClickListener(object : DebounceClickListener() {
            override fun onIgnoredClick() {}

            public override fun onValidClick() {
                PromotionSdk.shareApp(activity ?: return)
            }
        })

        binding.feedbackItem.setOnClickListener(object : DebounceClickListener() {
            override fun onIgnoredClick() {}

            override fun onValidClick() {
                FeedbackActivity.start(activity ?: return, AppInfo.getFeedbackConfig())
            }
        })

        binding.marqueeItem.setOnClickListener(object : DebounceClickListener() {
            override fun onIgnoredClick() {}

            override fun onValidClick() {
                // The marquee config is built before the activity null check, so it is still built
                // when the fragment is detached.
                launchMarqueeSettings()
                val activity = activity ?: return
                activity.startActivityForResult(
                    IntentHelper.createIntent(activity, MarqueeSettings2ActivityImp::class.java),
                    REQUEST_CODE_MARQUEE_SETTINGS
                )
                if (!AdsHelper.getInstance(activity.application).isAdsRemoved()) {
                    AdsHelper.getInstance(activity.application).showInterstitialAd(activity)
                }
            }
        })
    }

    private fun onSwitchChanged(fragment: SettingsFragment, v: View, isOn: Boolean) {
        fragment.menuCallBack.onVibrationChanged(isOn)
    }

    private fun onRateClick(fragment: SettingsFragment, view: View) {
        PromotionSdk.openRate(fragment.activity ?: return)
    }

    private fun onPromotionPlayClick(fragment: SettingsFragment, view: View) {
        fragment.promotionIcon?.performClick()
    }

    /**
     * Builds the marquee screen's config from the current theme. Dark themes get white text and
     * icons, and light themes get black. When the context is null, only the back and fullscreen
     * flags and the switch images are set.
     */
    fun launchMarqueeSettings() {
        val builder = MarqueeConfig.newBuilder()
        builder.setShowBack(true).setFullscreen(false)
        val currentTheme = ThemeManager.currentTheme()
        val textColor = if (currentTheme.isDarkTheme()) Color.WHITE else Color.BLACK
        // Each color is resolved from a resource id through the context. The accent is also passed
        // as "#%08X", eight uppercase ARGB digits, so an opaque 0xFF3366CC becomes "#FF3366CC".
        context?.let { ctx ->
            builder.setToolbarColor(ContextColors.getColor(ctx, currentTheme.getPrimaryColor()))
                .setSeekBarOffColor(ContextColors.getColor(ctx, R.color.color_marquee_seek_bar_off))
                .setSeekBarBackgroundColor(ContextColors.getColor(ctx, R.color.color_marquee_seek_bar_bg))
                .setSeekBarThumbOffColor(ContextColors.getColor(ctx, R.color.color_marquee_seek_bar_off))
                .setAccentColor(ContextColors.getColor(ctx, currentTheme.getAccentColor()))
                .setSeekBarOnColor(ContextColors.getColor(ctx, currentTheme.getAccentColor()))
                .setSeekBarThumbOnColor(ContextColors.getColor(ctx, currentTheme.getAccentColor()))
                .setDarkMode(currentTheme.isDarkTheme())
                .setBackgroundColor(ContextColors.getColor(ctx, currentTheme.getPrimaryColor()))
                .setTextColor(textColor)
                .setIconColor(textColor)
                .setDialogBackgroundColor(ContextColors.getColor(ctx, currentTheme.getPrimaryColor()))
                .setAccentColorHex(
                    String.format(
                        "#%08X",
                        ContextColors.getColor(
                            ctx,
                            currentTheme.getAccentColor()
                        )
                    )
                )
        }
        // The checkbox reuses the switch images: the off image for unchecked and the on image for
        // checked.
        builder.setSwitchOffImage(currentTheme.getSwitchOffImage())
            .setCheckOffImage(currentTheme.getSwitchOffImage())
            .setSwitchOnImage(currentTheme.getSwitchOnImage())
            .setCheckOnImage(currentTheme.getSwitchOnImage())
        builder.build()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Clearing the flag here means a runnable still queued on the handler will skip binding.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        // The promotion data is refreshed before the deferred bind posted below reads it.
        activity?.let { PromotionSdk.refresh(it) }
        resumed = true
        handler.post(updateRunnable)
        updateBadge()
    }

    /**
     * Binds the play icon immediately, without the resumed check that updateRunnable applies. It
     * returns when the fragment is detached.
     */
    fun refreshPromotionInfo() {
        val activity = this.activity ?: return
        PromotionSdk.bindPlayIcon(activity, this.promotionPlayIconLayout, this.promotionPlayIconLayoutIcon, this.promotionAppInfo)
    }

    /**
     * The gift row shows only when gifts are enabled and the user is not VIP, and the badge also
     * needs a positive count. For example, if gifts are enabled, the user is not VIP and the count
     * is 0, the row shows and the badge is hidden; for a VIP, both are hidden. The badge text is
     * set even when it is hidden.
     */
    fun updateBadge() {
        val context = this.context ?: return
        val isGifts: Boolean = GiftConfig.isGiftEnabled(context)
        val isShow = isGifts && !PromotionSdk.isVip()
        if (binding.giftBadge != null) {
            binding.giftBadge.setText(PromotionSdk.getGiftCount().toString())
            binding.giftBadge.visibility = if (isShow && PromotionSdk.getGiftCount() > 0) View.VISIBLE else View.GONE
        }
        if (binding.giftItem != null) {
            binding.giftItem.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    /**
     * Returns silently when detached; otherwise the banner is loaded into adContainer.
     */
    fun loadAdBanner() {
        val context = this.context ?: return
        BannerAdHelper.load(context, this.binding.adContainer)
    }

    /**
     * Gives eight rows the theme's item background and returns when there is no current theme. The
     * SDK switch row is not included here; initTheme sets it.
     */
    fun applyBackgrounds() {
        val theme = ThemeManager.currentTheme() ?: return
        binding.themeItem.setBackgroundResource(theme.getItemBackground())
        binding.vibrationItem.setBackgroundResource(theme.getItemBackground())
        binding.rateItem.setBackgroundResource(theme.getItemBackground())
        binding.privacyItem.setBackgroundResource(theme.getItemBackground())
        binding.shareItem.setBackgroundResource(theme.getItemBackground())
        binding.feedbackItem.setBackgroundResource(theme.getItemBackground())
        binding.marqueeItem.setBackgroundResource(theme.getItemBackground())
        binding.giftItem.setBackgroundResource(theme.getItemBackground())
    }


    /**
     * Returns when there is no current theme. The menu icon array is read at indexes 0 to 9 except
     * 3, so it needs at least ten entries or an index exception is thrown. The background and icon
     * steps are skipped when the context is null.
     */
    fun initTheme() {
        val theme = ThemeManager.currentTheme() ?: return
        context?.let { ctx ->
            binding.contentLayout.setBackgroundColor(ContextColors.getColor(ctx, theme.getPrimaryColor()))
        }
        context?.let { ctx ->
            binding.headerLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextColors.getDrawable(ctx, theme.getMenuIcons()[0]), null, null, null)
            binding.subHeaderLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextColors.getDrawable(ctx, theme.getMenuIcons()[1]), null, null, null)
            binding.themeItem.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextColors.getDrawable(ctx, theme.getMenuIcons()[2]), null, null, null)
            binding.rateItem.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextColors.getDrawable(ctx, theme.getMenuIcons()[4]), null, null, null)
            binding.privacyItem.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextColors.getDrawable(ctx, theme.getMenuIcons()[5]), null, null, null)
            binding.generalLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextColors.getDrawable(ctx, theme.getMenuIcons()[6]), null, null, null)
            binding.otherLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextColors.getDrawable(ctx, theme.getMenuIcons()[7]), null, null, null)
            binding.shareItem.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextColors.getDrawable(ctx, theme.getMenuIcons()[8]), null, null, null)
            binding.feedbackItem.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextColors.getDrawable(ctx, theme.getMenuIcons()[9]), null, null, null)
            val textColor = ContextColors.getColor(ctx, theme.getTextColor())
            binding.headerLabel.setTextColor(textColor)
            binding.subHeaderLabel.setTextColor(textColor)
            binding.themeItem.setTextColor(textColor)
            binding.rateItem.setTextColor(textColor)
            binding.privacyItem.setTextColor(textColor)
            binding.generalLabel.setTextColor(textColor)
            binding.otherLabel.setTextColor(textColor)
            binding.shareItem.setTextColor(textColor)
            binding.feedbackItem.setTextColor(textColor)
            binding.marqueeItem.setTextColor(textColor)
            binding.vibrationLabel.setTextColor(textColor)
            binding.sdkSwitchLabel.setTextColor(textColor)
            promotionAppInfo?.setTextColor(textColor)
            // The ads image is tinted with the text color so it matches the row labels.
            adsImage?.setColorFilter(textColor)
            binding.vibrationItem.setBackgroundResource(theme.getItemBackground())
            binding.sdkSwitchItem.setBackgroundResource(theme.getItemBackground())
            binding.themeItem.setBackgroundResource(theme.getItemBackground())
            binding.rateItem.setBackgroundResource(theme.getItemBackground())
            binding.privacyItem.setBackgroundResource(theme.getItemBackground())
            binding.marqueeItem.setBackgroundResource(theme.getItemBackground())
            binding.giftItem.setBackgroundResource(theme.getItemBackground())
            binding.shareItem.setBackgroundResource(theme.getItemBackground())
            binding.feedbackItem.setBackgroundResource(theme.getItemBackground())
            // Both switches take their on and off bitmaps from the theme, so a theme change needs
            // initTheme to run again to update them.
            binding.vibrationSwitch.setOnBitmap(theme.getSwitchOnImage())
            binding.vibrationSwitch.setOffBitmap(theme.getSwitchOffImage())
            binding.sdkSwitch.setOnBitmap(theme.getSwitchOnImage())
            binding.sdkSwitch.setOffBitmap(theme.getSwitchOffImage())
        }
    }

    /**
     * Re-reads the stored SDK switch state into the view, which keeps it in step with the value
     * toggleSdkSwitch writes.
     */
    fun updateSwitchState() {
        context?.let { ctx ->
            binding.sdkSwitch.setIsShow(EqualizerPrefs.isSdkSwitchOn(ctx))
        }
    }

    /**
     * The request codes passed with the theme and marquee launches let the receiving
     * onActivityResult tell the two results apart.
     */
    private val REQUEST_CODE_OPEN_MARQUEE_THEME: Int = 455
    private val REQUEST_CODE_MARQUEE_SETTINGS: Int = 57

}
