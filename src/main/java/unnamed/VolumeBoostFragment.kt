/*
 * A fragment drives a two-part volume knob: the lower half of the arc maps to the system music
 * stream volume, and the upper half (above 100%) holds the stream at its maximum while a boost
 * value is passed to the host. User drags, preset button taps and outside volume changes all end
 * in the same state: currentVolume, volumePercent, the arc progress, the percent label, the icon
 * and the preset selection. The host (an EqualizerHost, captured in onAttach) gets progress and
 * boost updates. It also gets intercept requests, which resetRunnable releases 500 ms after an
 * interaction ends. The left visualizer feeds bar levels to the right one.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.fenvaro.eq.bassbooster.view.ArcProgressView
import net.fenvaro.eq.bassbooster.view.LeftVisualizerView
import net.fenvaro.eq.bassbooster.view.RightVisualizerView

/**
 * Listens to preset button taps from VolumeAdapter and to bar levels from the left visualizer.
 */
class VolumeBoostFragment : BaseFragment(), VolumeAdapter.VolumeAdapterListener, LeftVisualizerView.VisualizerListener {

    /**
     * Set only when the attaching context implements EqualizerHost, and cleared on detach, so
     * every host call is null-safe and skipped while detached.
     */
    private var volumeListener: EqualizerHost? = null
    private var percentText: TextView? = null
    private var arcView: ArcProgressView? = null
    private var buttonList: RecyclerView? = null
    private var volumeIcon: ImageView? = null
    private var leftVisualizer: LeftVisualizerView? = null
    private var rightVisualizer: RightVisualizerView? = null

    private var audioManager: AudioManager? = null
    private var adapter: VolumeAdapter? = null

    /**
     * Boost amount in arc progress units, derived from the part of the knob above 100%; 0 means no
     * boost.
     */
    private var volumePercent = 0
    /**
     * Stream maximum, read once in onCreate and used as the divisor when system volume is turned
     * into arc progress.
     */
    private var maxVolume = 0
    private var currentVolume = 0

    /**
     * Main-looper handler, so resetRunnable runs on the UI thread and can be cancelled by any
     * later touch or tap.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Ends an interaction by telling the host to stop intercepting.
     */
    private val resetRunnable = Runnable { clearBoostState() }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The music stream maximum is read here, before onCreateView runs setup, which depends on
        // maxVolume.
        audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is EqualizerHost) {
            volumeListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        volumeListener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_volume, container, false)
        // Views must be bound before setup, because setup reads and writes them.
        bindViews(view)
        setup()
        return view
    }

    override fun onPause() {
        super.onPause()
        AppLog.warn("onPause")
        // Stops visualizer capture while the fragment is not in the foreground; onResume starts it
        // again.
        leftVisualizer?.setCapturing(false, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.d("onDestroy")
        leftVisualizer?.release()
    }

    override fun onResume() {
        super.onResume()
        // Restarts capture and passes whether music is currently playing.
        leftVisualizer?.setCapturing(true, audioManager?.isMusicActive == true)
    }

    // ==================== Init ====================

    fun onFinishInflate() {
        // Reapplies the theme and then tells the host the fragment is ready.
        AppLog.d("onFinishInflate")
        initTheme()
        volumeListener?.onInitialized()
    }

    /**
     * Picks the icon from the arc's percent: above 100 shows the boost icon, 1 to 100 the "on"
     * icon and 0 the "off" icon. It also recolors the label and redraws the preset buttons.
     */
    fun initTheme() {
        val context = context ?: return
        val theme = ThemeManager.currentTheme()

        arcView?.apply {
            setEnable(true)
            applyTheme()
            volumeIcon?.setImageResource(
                if (percent <= 100) {
                    if (percent > 0) theme!!.volumeOnIcon else theme!!.volumeOffIcon
                } else theme!!.boostIcon
            )
        }

        percentText?.setTextColor(ContextColors.getColor(context, theme!!.boostTextColor))
        adapter?.notifyDataSetChanged()

        if (audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }

        leftVisualizer?.refresh()
        rightVisualizer?.refresh()
    }

    /**
     * Builds the initial knob state from the system volume and the saved boost, then wires the
     * knob callbacks and marks the matching preset.
     */
    private fun setup() {
        val context = context ?: return

        leftVisualizer?.setOnLeftVisualizerViewChangeListener(this)

        if (audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }

        // Any failure leaves currentVolume at its previous value, which is 0 on first setup.
        try {
            currentVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        buttonList?.layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        buttonList?.itemAnimator = DefaultItemAnimator()
        adapter = VolumeAdapter(context).apply { setListener(this@VolumeBoostFragment) }
        buttonList?.adapter = adapter

        val theme = ThemeManager.currentTheme()

        arcView?.apply {
            // At or above the stream maximum, the saved boost is restored into the upper half of
            // the arc. For example, with maxProgress 200 and a saved boost of 50, percentFloat is
            // 0.25 and progress is (1.25 / 2) * 200 = 125. This is the inverse of updateVolume,
            // which maps percent 125 back to a boost of 50.
            if (currentVolume >= maxVolume) {
                volumePercent = VolumePrefs.getLinearVolume(context)
                val percentFloat = 1.0f * volumePercent / maxProgress
                setProgress(((percentFloat + 1) / 2.0f * maxProgress).toInt())
            } else {
                // Below the maximum, any boost is dropped and saved as 0, and the system volume
                // fills only the lower half. For example, volume 5 of 15 gives progress 200 / 2 *
                // 0.333 = 33 when maxProgress is 200.
                volumePercent = 0
                val percentFloat = currentVolume * 1.0f / maxVolume
                setProgress((percentFloat * (maxProgress / 2.0f)).toInt())
                VolumePrefs.setLinearVolume(context, volumePercent)
            }

            if (theme != null) {
                volumeIcon?.setImageResource(
                    if (percent <= 100) {
                        if (percent > 0) theme.volumeOnIcon else theme.volumeOffIcon
                    } else theme.boostIcon
                )
            }

            volumeListener?.let {
                // The coroutine reads volumeListener and volumePercent when it runs, not when it
                // is launched, so it sends the values current at that moment.
                CoroutineScope(Dispatchers.Main).launch { volumeListener?.setBassLevel(volumePercent) }
            }

            percentText?.text = String.format(
                context.getString(R.string.equalizer2_format_big_notification_subtitle),
                percent
            )
            volumeListener?.updateProgress(percent)

            // The knob calls back while it is dragged, when it is committed, and on each move.
            setOnPercentChangeListener(object : BaseArcKnob.OnPercentChangeListener {
                override fun onDisabledTouch() {}

                // Applies the new percent to the system volume and the boost at once. fromUser is
                // passed as isPressed, so the host only gets the boost for changes made by the
                // user.
                override fun onPercentChanged(percent: Int, fromUser: Boolean) {
                    updateVolume(percent, fromUser)
                    percentText?.text = String.format(
                        context.getString(R.string.equalizer2_format_big_notification_subtitle), percent
                    )
                    adapter?.refresh()
                }

                // On release, the boost is saved and the label text is matched against each
                // preset's formatted text. A match selects that preset; each miss refreshes the
                // adapter.
                override fun onPercentCommitted(percent: Int) {
                    AppLog.d("volumePercent=$volumePercent")
                    VolumePrefs.setLinearVolume(context, volumePercent)

                    for (i in VolumeAdapter.percents.indices) {
                        val current = percentText?.text.toString()
                        val candidate = String.format(
                            context.getString(R.string.equalizer2_format_big_notification_subtitle),
                            VolumeAdapter.percents[i]
                        )
                        if (current == candidate) {
                            adapter?.onVolumeSelectedIndex(i)
                            break
                        } else {
                            adapter?.refresh()
                        }
                    }

                    volumeListener?.updateProgress(this@apply.percent)
                    // Restarting the delay keeps the host intercepting for 500 ms after the last
                    // commit.
                    handler.removeCallbacks(resetRunnable)
                    handler.postDelayed(resetRunnable, 500)
                }

                // While dragging, any pending release is cancelled and intercept is held on, so it
                // lasts until the next commit schedules resetRunnable.
                override fun onTouchMoved() {
                    if (volumeListener != null) {
                        volumeListener?.vibrateFeedback()
                        handler.removeCallbacks(resetRunnable)
                        volumeListener?.setIntercept(true)
                    }
                }
            })
        }

        // A preset is chosen by comparing formatted label strings, so it only matches when the
        // arc's percent equals a preset value exactly.
        for (i in VolumeAdapter.percents.indices) {
            val current = percentText?.text.toString()
            val candidate = String.format(
                context.getString(R.string.equalizer2_format_big_notification_subtitle),
                VolumeAdapter.percents[i]
            )
            if (current == candidate) {
                adapter?.onVolumeSelectedIndex(i)
                return
            }
        }
    }

    // ==================== 音量操作 ====================

    /** 系统音量变化时同步界面 */
    fun onSystemVolumeChanged(volume: Int) {
        // Returns early when detached, so the view is not updated.
        val context = context ?: return
        AppLog.d("volume=${volume}_mVolume=$currentVolume")
        // Only a real change is handled, which skips the echo when setSystemVolume has already set
        // this same value.
        if (volume != currentVolume) {
            currentVolume = volume
            val theme = ThemeManager.currentTheme()
            if (theme != null) {
                volumeIcon?.setImageResource(
                    if (currentVolume > 0) theme.volumeOnIcon else theme.volumeOffIcon
                )
            }

            // Any boost is cleared locally and the arc is moved into the lower half. The host's
            // bass level is not sent here.
            volumePercent = 0
            arcView?.let {
                val percentFloat = currentVolume * 1.0f / maxVolume
                it.setProgress((percentFloat * (it.maxProgress / 2.0f)).toInt())
                percentText?.text = String.format(
                    context.getString(R.string.equalizer2_format_big_notification_subtitle),
                    it.percent
                )
                volumeListener?.updateProgress(it.percent)
            }

            // Unlike setup, this loop refreshes the adapter after each preset that does not match,
            // and stops at the first match.
            for (i in VolumeAdapter.percents.indices) {
                val current = percentText?.text.toString()
                val candidate = String.format(
                    context.getString(R.string.equalizer2_format_big_notification_subtitle),
                    VolumeAdapter.percents[i]
                )
                if (current == candidate) {
                    adapter?.onVolumeSelectedIndex(i)
                    return
                }
                adapter?.refresh()
            }
        }
    }

    /**
     * Changes the music stream with no flags. A SecurityException, which AudioManager can throw
     * when the volume may not be changed, is printed and ignored.
     */
    fun setSystemVolume(volume: Int) {
        context ?: return
        try {
            if (audioManager == null) {
                audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            }
            audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * 更新音量 UI 与系统音量
     *
     * @param percent  调整至的百分比位置
     * @param isPressed 是否通知宿主提交 Boost 百分比
     */
    fun updateVolume(percent: Int, isPressed: Boolean) {
        val theme = ThemeManager.currentTheme()

        if (percent <= 100) {
            // 正常音量范围
            if (theme != null) {
                volumeIcon?.setImageResource(
                    if (percent > 0) theme.volumeOnIcon else theme.volumeOffIcon
                )
            }

            // Maps the knob percent onto stream steps and rounds to the nearest step. For example,
            // maxVolume 15 at 50% gives 7.5, which rint rounds to 8.
            val exactVolume = maxVolume * percent / 100.0f
            currentVolume = Math.rint(exactVolume.toDouble()).toInt()
            setSystemVolume(currentVolume)

            // 回到百分比区间则立即清除 Boost 百分比
            if (isPressed && volumeListener != null && volumePercent > 0) {
                // Leaving the boost zone by user action resets the boost to 0 and sends it to the
                // host, but only if a boost was active.
                volumePercent = 0
                CoroutineScope(Dispatchers.Main).launch {
                    volumeListener?.setBassLevel(volumePercent)
                }
            }

        } else {
            // 进入 Boost 区间（> 100%）
            if (theme != null) {
                volumeIcon?.setImageResource(theme.boostIcon)
            }

            // Boost always needs the stream at its maximum, so the stream is raised first if it is
            // lower.
            if (currentVolume < maxVolume) {
                currentVolume = maxVolume
                setSystemVolume(currentVolume)
            }

            arcView?.let {
                // For example, with maxProgress 200 and percent 125, the boost is 200 * 25 / 100 =
                // 50.
                volumePercent = (it.maxProgress * (percent - 100) / 100.0f).toInt()
                if (isPressed && volumeListener != null) {
                    CoroutineScope(Dispatchers.Main).launch {
                        volumeListener?.setBassLevel(volumePercent)
                    }
                }
            }
        }
    }

    /**
     * Re-reads the system volume only when a boost is saved, then discards that boost and saves 0
     * for it.
     */
    fun syncVolumeFromSystem() {
        val context = context ?: return
        // A saved boost of 0 or less means the knob already follows the system volume, so nothing
        // is done.
        if (VolumePrefs.getLinearVolume(context) <= 0) return

        try {
            currentVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val theme = ThemeManager.currentTheme()
        if (theme != null) {
            volumeIcon?.setImageResource(
                if (currentVolume > 0) theme.volumeOnIcon else theme.volumeOffIcon
            )
        }

        // Same progress mapping as onSystemVolumeChanged, so the knob ends in the lower half.
        volumePercent = 0
        arcView?.let {
            val percentFloat = currentVolume * 1.0f / maxVolume
            it.setProgress((percentFloat * (it.maxProgress / 2.0f)).toInt())
            percentText?.text = String.format(
                context.getString(R.string.equalizer2_format_big_notification_subtitle),
                it.percent
            )
            volumeListener?.updateProgress(it.percent)
        }

        VolumePrefs.setLinearVolume(context, volumePercent)

        for (i in VolumeAdapter.percents.indices) {
            val current = percentText?.text.toString()
            val candidate = String.format(
                context.getString(R.string.equalizer2_format_big_notification_subtitle),
                VolumeAdapter.percents[i]
            )
            if (current == candidate) {
                adapter?.onVolumeSelectedIndex(i)
                break
            }
        }
    }

    /** 由外部直接设置百分比、系统音量与 Boost 百分比 */
    fun setVolumeState(percent: Int, volume: Int, volumePercent: Int) {
        // Applies the given state as it is, without recomputing it. The system volume is not
        // changed and the host is not notified.
        currentVolume = volume
        this.volumePercent = volumePercent
        val theme = ThemeManager.currentTheme()
        if (percent <= 100) {
            if (theme != null) {
                volumeIcon?.setImageResource(
                    if (percent > 0) theme.volumeOnIcon else theme.volumeOffIcon
                )
            }
        } else if (theme != null) {
            volumeIcon?.setImageResource(theme.boostIcon)
        }

        // percent runs from 0 to 200 across the whole arc, so 100 lands at half of maxProgress.
        arcView?.let { it.setProgress((it.maxProgress * percent / 200.0f).toInt()) }

        // Returning here when detached skips the label and preset sync, but the icon and arc have
        // already been updated.
        val context = context ?: return
        percentText?.text = String.format(
            context.getString(R.string.equalizer2_format_big_notification_subtitle), percent
        )

        for (i in VolumeAdapter.percents.indices) {
            val current = percentText?.text.toString()
            val candidate = String.format(
                context.getString(R.string.equalizer2_format_big_notification_subtitle),
                VolumeAdapter.percents[i]
            )
            if (current == candidate) {
                adapter?.onVolumeSelectedIndex(i)
                return
            }
            adapter?.refresh()
        }
    }

    /**
     * Used only through resetRunnable, so the host's intercept is released after the 500 ms delay.
     */
    private fun clearBoostState() = volumeListener?.setIntercept(false)

    // ==================== UI 辅助 ====================

    fun bindViews(view: View) {
        // Every view reference is nullable, so the methods that run before or without a view skip
        // their UI work.
        percentText      = view.findViewById(R.id.tv_boost_value)
        arcView          = view.findViewById(R.id.apv_volume)
        buttonList       = view.findViewById(R.id.rv_btn)
        leftVisualizer   = view.findViewById(R.id.volume_visualizer_left)
        rightVisualizer  = view.findViewById(R.id.volume_visualizer_right)
        volumeIcon       = view.findViewById(R.id.img_volume_boost)
    }

    /**
     * Resets the left visualizer; onDestroy calls release on it separately.
     */
    fun releaseVisualizer() = leftVisualizer?.reset()

    /** 系统音量已达最大且页面可见时显示提示 */
    fun showMaxVolumeHint() {
        AppLog.d("isVisible()=$isVisible")
        // Shakes the arc and vibrates only when the stream is at its maximum and the fragment is
        // visible.
        if (currentVolume == maxVolume && isVisible) {
            volumeListener?.vibrateFeedback()
            arcView?.playShakeAnimation()
        }
    }

    /**
     * Tells the arc to dismiss its hint.
     */
    fun dismissArcProgress() {
        arcView?.dismissHint()
    }

    // ==================== VisualizerListener ====================

    override fun onBarLevel(value: Byte) {
        // Forwards each level from the left visualizer to the right one for display.
        rightVisualizer?.setVisualizerVal(value)
    }

    // ==================== VolumeAdapterListener ====================

    /**
     * 点击预设百分比按钮，最后一项先提示风险
     */
    override fun onVolumeSelected(index: Int, percent: Int) {
        val context = context ?: return

        // Tapping the preset that is already selected does nothing.
        if (adapter?.selectedIndex() == index) return

        // The last preset opens a confirmation dialog while EqualizerPrefs.shouldShowMaxTip allows
        // it. Any other preset, or this one once the tip is off, is applied at once.
        if (index == VolumeAdapter.percents.size - 1 && EqualizerPrefs.shouldShowMaxTip(context)) {
            // 最后一项弹出风险提示
            val theme = ThemeManager.currentTheme()
            val dialog = AlertDialog.Builder(context)
                .setTitle(resources.getString(R.string.promotion_tips))
                .setMessage(resources.getString(R.string.equalizer2_tips_max_volume))
                .setPositiveButton(resources.getString(android.R.string.ok), null)
                .setNegativeButton(resources.getString(android.R.string.cancel), null)
                .setCancelable(true)
                .show()

            // A listener set after show replaces the default handling, so the dialog stays open
            // until this code has applied the preset and dismissed it.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                context?.let { EqualizerPrefs.setMaxTipShown(it, false) }
                adapter?.onVolumeSelectedIndex(index)
                updateVolume(percent, true)
                arcView?.let { arc -> arc.setProgress((arc.maxProgress * percent / 200.0f).toInt()) }
                percentText?.text = String.format(
                    context.getString(R.string.equalizer2_format_big_notification_subtitle), percent
                )
                volumeListener?.updateProgress(percent)
                volumeListener?.vibrateFeedback()
                VolumePrefs.setLinearVolume(context, volumePercent)
                dialog.dismiss()
            }

            // Cancel only dismisses the dialog and leaves the volume unchanged.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(DismissClickListener(dialog))
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ContextColors.getColor(context, theme!!.dialogButtonColor)
            )
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextColors.getColor(context, theme.dialogButtonColor)
            )

        } else {
            // Same order as a drag: cancel the pending release, hold intercept, apply the volume
            // and boost, then schedule the release 500 ms later.
            handler.removeCallbacks(resetRunnable)
            volumeListener?.setIntercept(true)
            adapter?.onVolumeSelectedIndex(index)
            updateVolume(percent, true)
            arcView?.let { it.setProgress((it.maxProgress * percent / 200.0f).toInt()) }
            percentText?.text = String.format(
                context.getString(R.string.equalizer2_format_big_notification_subtitle), percent
            )
            volumeListener?.updateProgress(percent)
            volumeListener?.vibrateFeedback()
            context?.let { ctx -> VolumePrefs.setLinearVolume(ctx, volumePercent) }
            handler.postDelayed(resetRunnable, 500)
        }
    }

    // ==================== DismissClickListener ====================

    class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {
        /**
         * Dismisses the given dialog on any click.
         */
        override fun onClick(v: View) = dialog.dismiss()
    }

}
