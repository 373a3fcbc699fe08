/*
 * Shows two arc knobs, one for bass boost and one for virtualizer, each with an on/off switch, and
 * links them to the host activity and EqualizerPrefs. onAttach picks up the host, onCreateView
 * inflates the binding, and onViewCreated registers the switches. onActivityCreated then restores
 * the saved strengths and attaches the knob listeners. Knob changes are scaled by ten and pushed
 * to the host on background coroutines, and the final pair is sent when a drag is committed.
 * Switch toggles update the knob UI, notify the host and persist the flag, while onPause stores
 * the knob progress.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.fenvaro.eq.bassbooster.MainActivity
import net.fenvaro.eq.bassbooster.view.SwitchButton

class BassVirtualizerFragment : BaseFragment(), SwitchButton.OnChangeListener, View.OnClickListener {

    /**
     * Assigned only in onCreateView, so any method reading it must run after that or it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentBassBinding
    /**
     * Stays null unless the attached context implements EqualizerHost, in which case every host
     * call below quietly does nothing.
     */
    private var listener: EqualizerHost? = null
    private var activity: MainActivity? = null

    // Biến lưu giá trị hiện tại
    var bassLevel = 0
        private set
    /**
     * Like bassLevel, this holds a raw stored or knob progress value when set from prefs or
     * updateVirtualizerProgress, but percent times ten when set by a knob callback.
     */
    var virtualizerLevel = 0
        private set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = FragmentBassBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Reads both enabled flags from the host, treating a missing host as disabled, then applies
     * them along with the theme.
     */
    fun onFinishInflate() {
        val isBassEnabled = listener?.isBassBoostEnabled() ?: false
        val isVirtualizerEnabled = listener?.isVirtualizerEnabled() ?: false
        applyEnabledStates(isBassEnabled, isVirtualizerEnabled)
    }

    override fun onPause() {
        super.onPause()

        // Saves the knob's own progress rather than the level fields, writing 0 when the knob view
        // is absent, and onActivityCreated reads these values back.
        EqualizerPrefs.saveBassStrength(activity, binding.bassKnob?.progress ?: 0)
        EqualizerPrefs.saveVirtualizerStrength(activity, binding.virtualizerKnob?.progress ?: 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The fragment handles both switches itself, and onChanged tells them apart by view id.
        binding.sbBass?.setOnchangeListener(this)
        binding.sbVirtualizer?.setOnchangeListener(this)

        initViews()
    }

    private fun initViews() {

    }

    /**
     * For each switch the UI is updated first, then the host is told synchronously, and the flag
     * is written to prefs on an IO coroutine.
     */
    override fun onChanged(v: View, isChecked: Boolean) {
        when (v.id) {
            R.id.sb_bass -> {
                applyBassState(isChecked)
                listener?.setBassBoostEnabled(isChecked)
                CoroutineScope(Dispatchers.IO).launch {
                    // The write is skipped when activity is null or finishing or destroyed,
                    // because the null-safe chain then yields null or false rather than true.
                    if (activity?.isFinishing?.not() == true && activity?.isDestroyed?.not() == true) {
                        EqualizerPrefs.setBassBoostEnabled(activity, isChecked)
                    }
                }
            }
            R.id.sb_virtualizer -> {
                applyVirtualizerState(isChecked)
                listener?.setVirtualizerEnabled(isChecked)
                CoroutineScope(Dispatchers.IO).launch {
                    if (activity?.isFinishing?.not() == true && activity?.isDestroyed?.not() == true) {
                        EqualizerPrefs.setVirtualizerEnabled(activity, isChecked)
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {

    }


    /**
     * Enables or disables the knob, redraws it and matches the switch's shown state to the same
     * flag.
     */
    fun applyBassState(isEnable: Boolean) {
        binding.bassKnob?.setEnable(isEnable)
        binding.bassKnob?.updateLayout()

        binding.sbBass?.setIsShow(isEnable)
    }

    fun applyVirtualizerState(isEnable: Boolean) {
        binding.virtualizerKnob?.setEnable(isEnable)
        binding.virtualizerKnob?.updateLayout()

        binding.sbVirtualizer?.setIsShow(isEnable)
    }


    /**
     * Cập nhật giá trị xoay của Bass
     */
    fun updateBassProgress(value: Int) {
        // Stores the value unscaled and hands the same number to the knob.
        bassLevel = value
        binding.bassKnob?.setProgress(bassLevel)
    }

    /**
     * Cập nhật giá trị xoay của Virtualizer
     */
    fun updateVirtualizerProgress(value: Int) {
        virtualizerLevel = value
        binding.virtualizerKnob?.setProgress(virtualizerLevel)
    }



    /**
     * Sets both knobs' enabled state, then restyles colours, switch bitmaps and icon from the
     * current theme.
     */
    fun applyEnabledStates(isBassEnable: Boolean, isVirtualizerEnable: Boolean) {
        binding.bassKnob?.setEnable(isBassEnable)
        binding.virtualizerKnob?.setEnable(isVirtualizerEnable)
        val theme = ThemeManager.currentTheme()

        binding.bassKnob?.updateLayout()
        binding.virtualizerKnob?.updateLayout()

        // Colours need a Context, so they are skipped while detached, whereas the bitmaps and icon
        // below are still applied.
        context?.let { ctx ->
            binding.layoutBackground?.setBackgroundColor(ContextColors.getColor(ctx, theme.backgroundColor))
            binding.tvBassTitle?.setTextColor(ContextColors.getColor(ctx, theme.labelColor))
            binding.tvVirtualizerTitle?.setTextColor(ContextColors.getColor(ctx, theme.labelColor))
            binding.tvBassPercent?.setTextColor(ContextColors.getColor(ctx, theme.valueColor))
            binding.tvVirtualizerPercent?.setTextColor(ContextColors.getColor(ctx, theme.valueColor))
        }

        binding.sbBass?.setOnBitmap(theme.switchOnImage)
        binding.sbBass?.setOffBitmap(theme.switchOffImage)
        binding.sbVirtualizer?.setOnBitmap(theme.switchOnImage)
        binding.sbVirtualizer?.setOffBitmap(theme.switchOffImage)

        binding.ivIcon?.setImageResource(theme.iconResource)
        binding.sbBass?.setIsShow(isBassEnable)
        binding.sbVirtualizer?.setIsShow(isVirtualizerEnable)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Restores the strength saved in onPause, so the knob reopens where it was left.
        bassLevel = EqualizerPrefs.getBassStrength(activity)
        binding.bassKnob?.setProgress(bassLevel)


        virtualizerLevel = EqualizerPrefs.getVirtualizerStrength(activity)
        binding.virtualizerKnob?.setProgress(virtualizerLevel)


        binding.tvBassPercent?.setText(binding.bassKnob?.percent.toString() + "%")
        binding.tvVirtualizerPercent?.setText(binding.virtualizerKnob?.percent.toString() + "%")
        binding.bassKnob?.setOnPercentChangeListener(object : BaseArcKnob.OnPercentChangeListener {
            override fun onPercentChanged(value: Int, fromUser: Boolean) {
                // A percent of 45 gives a level of 450, and the label shows 450 / 10 = 45%.
                bassLevel = value * 10

                // Changes not made by the user still update the level and the host but leave the
                // label as it is.
                if (fromUser) {
                    binding.tvBassPercent?.setText(((bassLevel ) / 10).toString() + "%")
                    binding.tvBassPercent?.visibility = View.VISIBLE
                }
                // Each change starts a new coroutine with no ordering, so during a fast drag the
                // levels can reach the listener out of order; the final pair is sent again in
                // onPercentCommitted.
                CoroutineScope(Dispatchers.Default).launch {
                    listener?.setBassBoostValue(bassLevel)
                }
            }

            override fun onTouchMoved() {
                listener?.vibrateFeedback()
            }

            // Touching a knob while it is disabled shows a guide anchored to its switch.
            override fun onDisabledTouch() {
                GuideHelper.show(
                    binding.sbBass.context,
                    binding.sbBass,
                    GuideHelper.GuideType.Bass
                )
            }

            // Sends both current levels together once the drag ends, then hides the floating
            // percent label.
            override fun onPercentCommitted(value: Int) {
                listener?.setBassAndVirtualizer(bassLevel, virtualizerLevel)
                binding.tvBassPercent?.visibility = View.GONE
            }
        })
        binding.virtualizerKnob?.setOnPercentChangeListener(object : BaseArcKnob.OnPercentChangeListener {
            override fun onPercentChanged(value: Int, fromUser: Boolean) {
                // Uses the same times-ten scaling as the bass knob.
                virtualizerLevel = value * 10
                if (fromUser) {
                    binding.tvVirtualizerPercent?.setText(((virtualizerLevel) / 10).toString() + "%")
                    binding.tvVirtualizerPercent?.visibility = View.VISIBLE
                }
                CoroutineScope(Dispatchers.Default).launch {
                    listener?.setVirtualizerLevel(virtualizerLevel)
                }
            }

            override fun onTouchMoved() {
                listener?.vibrateFeedback()
            }

            override fun onDisabledTouch() {
                GuideHelper.show(
                    binding.sbVirtualizer.context,
                    binding.sbVirtualizer,
                    GuideHelper.GuideType.Vir
                )
            }

            override fun onPercentCommitted(value: Int) {
                listener?.setBassAndVirtualizer(bassLevel, virtualizerLevel)
                binding.tvVirtualizerPercent?.visibility = View.GONE
            }
        })
    }

    fun resetProgressBars() {
        binding.bassKnob?.animateToProgress()
        binding.virtualizerKnob?.animateToProgress()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both fields usually refer to the same context object, but only listener depends on the
        // EqualizerHost check.
        if (context is EqualizerHost) {
            listener = context
        }

        this.activity = context as MainActivity?
    }

    companion object {
        @JvmField
        val roomIcons: Array<Int> = arrayOf(
            R.drawable.bass_ic_none,
            R.drawable.bass_ic_s_room,
            R.drawable.bass_ic_m_room,
            R.drawable.bass_ic_l_room,
            R.drawable.bass_ic_m_hall,
            R.drawable.bass_ic_l_hall,
            R.drawable.bass_ic_plate
        )
    }
}
