/*
 * Lets the user pick between two themes, index 0 and index 1, by running a MotionLayout transition
 * between its start and end states. Reaching a state sets themeMode and restyles the screen to
 * match. Pressing the start button saves that index through ThemePrefs. On the first launch,
 * either button clears the first-launch flag and opens MainActivity before this screen closes. The
 * first-launch flag also decides whether the skip link or the toolbar is shown, and whether going
 * back can show an interstitial ad. A receiver closes the screen when the service-destroyed action
 * arrives.
 */
package net.fenvaro.eq.bassbooster

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.WindowCompat

import com.fenvaro.promotion.ads.helper.AdsHelper

import unnamed.ActionConfig
import unnamed.ActivityThemeBinding
import unnamed.AdCallback
import unnamed.BaseActivity
import unnamed.ColorHelper
import unnamed.ContextColors
import unnamed.DrawableResourceIds
import unnamed.EdgeToEdgeHelper
import unnamed.IntentHelper
import unnamed.PromotionManager
import unnamed.ThemePrefs

class ThemeActivity : BaseActivity(), View.OnClickListener, MotionLayout.TransitionListener {

    private lateinit var binding: ActivityThemeBinding
    private var firstLaunch: Boolean = true

    /**
     * Finishes the activity when the service-destroyed action is received.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action ?: return) {
                ActionConfig.getInstance(context).getServiceDestroyedAction() -> finish()
            }
        }
    }
    /**
     * Indexed by theme index, so both arrays must have one entry for index 0 and one for index 1.
     */
    private val themeNameResIds = intArrayOf(
        R.string.equalizer2_dark_mode,
        R.string.equalizer2_light_mode
    )
    private val themeBgColorIds = intArrayOf(
        R.color.theme_bg_color,
        R.color.theme_bg_color02
    )
    /**
     * 0 while the transition rests at its start state and 1 at its end state. This is the value
     * that the start button saves.
     */
    private var themeMode = 0

    /**
     * Position must be 0 or 1, because it indexes both two-entry arrays. Index 0 uses white text
     * and dark bar icons. Index 1 uses black text and light bar icons.
     */
    private fun applyTheme(position: Int) {
        binding.tvThemeName.text = resources.getString(themeNameResIds[position])
        WindowCompat.getInsetsController(window, window.decorView)?.setAppearanceLightStatusBars(position != 0)
        WindowCompat.getInsetsController(window, window.decorView)?.setAppearanceLightNavigationBars(position != 0)
        binding.themeBackground.setBackgroundColor(ContextColors.getColor(this, themeBgColorIds[position]))
        val textColor = ContextColors.getColor(this, if (position == 0) android.R.color.white else android.R.color.black)
        binding.tvThemeName.setTextColor(textColor)
        binding.tvSkip.setTextColor(textColor)
        // Tints the back arrow with the same color as the text.
        var drawable= ColorHelper.tintDrawable(
            this, DrawableResourceIds.btn_top_return_white,
            ContextColors.getColor(this, if (position == 0) android.R.color.white else android.R.color.black)
        )

        supportActionBar?.setHomeAsUpIndicator(
            drawable
        )
    }

    override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
        // Mirrors the drag progress, from 0 to 1, in the progress view.
        binding.progressView.setProgress(progress)
    }

    /**
     * Only the start and end states change the theme. Any other id leaves themeMode as it was.
     */
    override fun onTransitionCompleted(motionLayout: MotionLayout, id: Int) {
        if (id == R.id.start) {
            themeMode = 0
            applyTheme(0)
        } else if (id == R.id.end) {
            themeMode = 1
            applyTheme(1)
        }
        // Sets the transition's duration to 1500 ms after each completed transition.
        binding.motionLayout.getTransition(
            R.id.transition).setDuration(1500
        )
    }

    override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
    }

    override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {
    }

    override fun onBackPressed() {
        // No ad is offered on the first launch.
        if (firstLaunch) {
            super.onBackPressed()
        } else if (!AdsHelper.getInstance(getApplication()).showInterstitialAd(this, "", true, object : AdCallback {
                override fun onAdClosed() {
                    if (!isFinishing && !isDestroyed) {
                        super@ThemeActivity.onBackPressed()
                    }
                }

                override fun onAdShowed() {}
            })
        ) {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        // The start button keeps the chosen index. On the first launch it also clears the flag and
        // opens MainActivity before this screen closes.
        if (id == R.id.btn_start) {
            ThemePrefs.saveThemeIndex(this, themeMode)
            if (firstLaunch) {
                ThemePrefs.setFirstLaunch(this,false)
                startActivity(IntentHelper.createIntent(this, MainActivity::class.java))
            }
            onBackPressed()
        } else if (id == R.id.tv_skip) {
            ThemePrefs.setFirstLaunch(this,false)
            startActivity(IntentHelper.createIntent(this, MainActivity::class.java))
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EdgeToEdgeHelper.enable(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false)
        }
        super.onCreate(savedInstanceState)

        this.binding = ActivityThemeBinding.inflate(layoutInflater)

        setContentView(binding.root)

        this.binding.toolbar.title = ""
        setSupportActionBar(this.binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Reads the saved index before the transition and the colors are set from it.
        this.themeMode = ThemePrefs.getThemeIndex(this)
        this.firstLaunch = ThemePrefs.isFirstLaunch(this)
        // The skip link shows only on the first launch. The toolbar with its back arrow shows only
        // after it.
        this.binding.tvSkip.visibility = if (firstLaunch) View.VISIBLE else View.INVISIBLE
        this.binding.toolbar.visibility = if (firstLaunch) View.INVISIBLE else View.VISIBLE

        this.binding.motionLayout.setTransitionListener(this)
        this.binding.btnStart.setOnClickListener(this)
        this.binding.tvSkip.setOnClickListener(this)

        if (this.themeMode == 0) {
            this.binding.motionLayout.transitionToStart()
        } else {
            this.binding.motionLayout.transitionToEnd()
        }

        applyTheme(themeMode)
        // Dims the start button's text to alpha 127 of 255 while it is pressed and restores full
        // alpha on release, using the start color that matches themeMode.
        this.binding.btnStart.setOnTouchListener { v, event -> val color: Int
            val red: Int
            val green: Int
            val blue: Int
            if (themeMode == 0) {
                color = ContextColors.getColor(
                    this, R.color.theme_start_color
                )
                red = Color.red(color)
                green = Color.green(color)
                blue = Color.blue(color)
            } else {
                color = ContextColors.getColor(
                    this, R.color.theme_start_color02
                )
                red = Color.red(color)
                green = Color.green(color)
                blue = Color.blue(color)
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> binding.btnStart.setTextColor(
                    Color.argb(127, red, green, blue)
                )
                MotionEvent.ACTION_UP -> binding.btnStart.setTextColor(
                    Color.argb(255, red, green, blue)
                )
            }
            // Returning false leaves the touch unconsumed, so the click listener still fires.
            return@setOnTouchListener false
            
        }
        val filter = IntentFilter()
        filter.addAction(ActionConfig.getInstance(this).getServiceDestroyedAction())

        // From Android 13 onward the receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag is still set only if neither button was pressed, in which case the promotion
        // manager is released.
        if (ThemePrefs.isFirstLaunch(this)) {
            PromotionManager.release(application)
        }
        unregisterReceiver(receiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow takes the same path as the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
