/*
 * Drives an equalizer screen made of a row of per-band seek bars, built at runtime, and a
 * horizontal preset list, both kept in step with the shared preset state in ThemeManager and saved
 * through EqualizerPrefs. A band move flows from its bar's listener onto a single-threaded
 * background dispatcher. There it is stored in levels and forwarded to the host once inflated is
 * set. For user drags it is then matched against the presets, or the screen switches to custom
 * mode. Preset taps, long presses and the rename, delete and create dialogs update ThemeManager,
 * the adapter and the saved selection, then broadcast a preset update and refresh the host
 * notification. initSeekBars must run before loadLevels, updateSeekBarStyle or any preset-applying
 * method, since they read the levels and seekBars arrays it allocates.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.promotion.ads.helper.AdsHelper
import java.util.Arrays
import java.util.ConcurrentModificationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenvaro.eq.bassbooster.MainActivity
import net.fenvaro.eq.bassbooster.PresetActivity
import net.fenvaro.eq.bassbooster.adapter.CenterLayoutManager
import net.fenvaro.eq.bassbooster.view.EqualizerSeekBar
import net.fenvaro.eq.bassbooster.view.SwitchButton

/**
 * The host must be a MainActivity, since onAttach casts to it; the EqualizerHost role is optional,
 * and every host call is skipped while listener is null.
 */
class EqualizerFragment : BaseFragment(), View.OnClickListener, SwitchButton.OnChangeListener, PresetAdapter.Listener {

    companion object {
        /** Band changes are handled one at a time, in the order the bars report them. */
        private val bandChanges = Dispatchers.Default.limitedParallelism(1)
    }

    /**
     * Set in onCreateView; touching binding before then throws, because the property is lateinit.
     */
    private lateinit var binding: EqualizerBinding
    private var renameDialog: RenameDialog? = null
    private var createDialog: CreateDialog? = null
    private var adapter: PresetAdapter? = null
    private var listener: EqualizerHost? = null
    /**
     * Stays false until onFinishInflate runs; until then band changes are stored in levels but not
     * forwarded to the host.
     */
    private var inflated = false
    /**
     * Current level of each band, indexed by band number; sized to the band count by initSeekBars
     * and written both from the main thread and from the band-change dispatcher.
     */
    private var levels: IntArray? = null
    /**
     * Created in onActivityCreated; while null, the rename, delete and insert calls fall back to
     * -1 and are handled as failures.
     */
    private var helper: LocalPresetRepository? = null
    /**
     * Cleared in onDetach, so later calls that read it return early or skip their saving and
     * broadcast work.
     */
    private var activity: MainActivity? = null

    private var preferences: SharedPreferences? = null
    private var audioManager: AudioManager? = null
    /**
     * One bar per band, in the same order as levels; the order of the views in the container can
     * be reversed, see initSeekBars.
     */
    private var seekBars: Array<EqualizerSeekBar?>? = null
    /**
     * Lets animateIntro run the slide; cleared only when the animation is actually started, and
     * set again by refreshAll.
     */
    private var animationPending = true

    /**
     * Moves each bar to the preset's levels with plain setProgress, unlike the notifying and
     * silent variants used elsewhere; a preset with null levels leaves the bars untouched, and its
     * array must hold at least the band count.
     */
    private fun applyPresetToSeekBars(index: Int) {
        val values = ThemeManager.getPresets()[index].levels ?: return
        val count = EqualizerPresets.presets.getBandCount()
        for (i in 0 until count) {
            seekBars?.get(i)?.setProgress(values[i])
        }
    }

    /**
     * Attaches a fresh PresetAdapter over the ThemeManager list and defers selection and scrolling
     * to a posted update; with no context it returns before attaching anything.
     */
    private fun setupRecyclerView() {
        val context = context ?: return
        binding.recyclerView.layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL)
        binding.recyclerView.setHasFixedSize(true)
        adapter = PresetAdapter(context, ThemeManager.getPresets())
        adapter!!.setListener(this)
        binding.recyclerView.adapter = adapter
        scheduleListUpdate()
    }

    /**
     * Posted by setupAdapter so the list has laid-out children to scroll among; custom mode (-1)
     * skips selection and scrolling but still applies the enabled state.
     */
    private fun refreshAfterInflate() {
        val position = ThemeManager.getCurEqPosition()
        if (position != -1) {
            adapter?.setSelected(ThemeManager.getCurEqPosition())
            adapter?.notifyDataSetChanged()
            binding.recyclerView.smoothScrollToPosition(ThemeManager.getCurEqPosition())
        }
        // With no host the list is treated as disabled, which also makes the overlay visible.
        val enabled = if (listener != null) listener!!.isEqualizerEnabled else false
        binding.recyclerView.isEnabled = enabled
        setOverlayVisible(enabled)
        binding.recyclerView.isNestedScrollingEnabled = enabled
        adapter?.setEnabled(enabled)
        adapter?.notifyDataSetChanged()
    }

    private fun onHeaderClick(view: View) {
        listener?.showEqualizerGuide()
    }

    /**
     * A negative position means custom levels, so the list contents are refreshed but not
     * scrolled.
     */
    private fun updateListAndScroll() {
        adapter?.setPresets(ThemeManager.getPresets())
        adapter?.setSelected(ThemeManager.getCurEqPosition())
        adapter?.notifyDataSetChanged()
        if (ThemeManager.getCurEqPosition() >= 0) {
            binding.recyclerView.smoothScrollToPosition(ThemeManager.getCurEqPosition())
        }
    }

    override fun onChanged(switchButton: View, checked: Boolean) {
        listener?.setEqualizerEnabled(checked)
    }

    /**
     * Copies src.size entries, so des must be at least as long as src, or arraycopy throws
     * IndexOutOfBoundsException.
     */
    fun copyLevels(src: IntArray, des: IntArray) {
        System.arraycopy(src, 0, des, 0, src.size)
    }

    /**
     * Uses setProgressAndNotify, so each bar reports its change through its listener, which
     * records the level and forwards it to the host on the band-change dispatcher; position -1
     * (custom) does nothing.
     */
    fun showPresetLevels(position: Int) {
        if (position >= 0) {
            AppLog.d("SystemUtil.equalizerLists.size=" + ThemeManager.getPresets().size)
            val values = ThemeManager.getPresets()[position].levels ?: return
            val count = EqualizerPresets.presets.getBandCount()
            for (i in 0 until count) {
                seekBars?.get(i)?.setProgressAndNotify(values[i], true)
            }
        }
    }

    /**
     * Unlike showPresetLevels, this writes each value into levels itself, next to the silent bar
     * update, rather than relying on the bar listeners; a negative position does nothing.
     */
    fun syncPresetLevels(position: Int) {
        if (position >= 0) {
            AppLog.d("SystemUtil.equalizerLists.size=" + ThemeManager.getPresets().size)
            val values = ThemeManager.getPresets()[position].levels ?: return
            val count = EqualizerPresets.presets.getBandCount()
            for (i in 0 until count) {
                seekBars?.get(i)?.setProgressSilently(values[i], false, false)
                levels?.set(i, values[i])
            }
        }
    }

    /**
     * Checks the index against the current list, then defers the work to the first bar's message
     * queue; if that bar is null nothing is posted.
     */
    fun applyPresetLater(position: Int) {
        if (position >= 0 && position < ThemeManager.getPresets().size) {
            val bars = seekBars ?: return
            bars[0]?.post { applyPresetToSeekBars(position) }
        }
    }

    /**
     * Returns the window x, y, width and height of the list's second child, for example [120, 860,
     * 300, 150]; it throws if fewer than two children are attached or that child is not a
     * ConstraintLayout.
     */
    val childBounds: IntArray
        get() {
            val location = IntArray(2)
            val child = binding.recyclerView.getChildAt(1) as ConstraintLayout
            val bounds = IntArray(4)
            child.getLocationInWindow(location)
            bounds[0] = location[0]
            bounds[1] = location[1]
            bounds[2] = child.width
            bounds[3] = child.height
            return bounds
        }

    /**
     * Unlike setupRecyclerView, this posts refreshAfterInflate, which reapplies the enabled state
     * as well as the selection.
     */
    fun setupAdapter() {
        adapter = PresetAdapter(context, ThemeManager.getPresets())
        adapter!!.setListener(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.post { refreshAfterInflate() }
    }

    /**
     * Fills levels either from the saved custom band levels or from the selected preset, then
     * pushes them onto the bars. A stored position outside the list is reset to 0; for example,
     * position 7 with five presets becomes 0.
     */
    fun loadLevels(isAnim: Boolean) {
        val act = activity ?: return
        if (EqualizerPrefs.isCustomEq(act)) {
            levels?.let { copyLevels(EqualizerPrefs.getBandLevels(act), it) }
            // -1 is the selection value for custom levels throughout this class.
            ThemeManager.setCurEqPosition(-1)
        } else {
            val list = ThemeManager.getPresets()
            var index = ThemeManager.getCurEqPosition()
            val size = list.size
            if (!(index >= 0 && index < size)) {
                index = 0
            }
            ThemeManager.setCurEqPosition(index)
            // Requires the chosen preset to have non-null levels.
            levels?.let { copyLevels(list[ThemeManager.getCurEqPosition()].levels!!, it) }
        }
        val bars = seekBars ?: return
        val count = EqualizerPresets.presets.getBandCount()
        for (i in 0 until count) {
            bars[i]?.visibility = View.VISIBLE
            levels?.let { bars[i]?.applyProgress(it[i], true, false, true) }
        }
    }

    /**
     * Applies the bar styling for the enabled state, then enables or disables the list and its
     * nested scrolling; the overlay is shown only while disabled, and its click goes to
     * onHeaderClick.
     */
    fun setControlsEnabled(isEnable: Boolean) {
        updateSeekBarStyle(isEnable)
        binding.recyclerView.isEnabled = isEnable
        setOverlayVisible(isEnable)
        binding.recyclerView.isNestedScrollingEnabled = isEnable
        adapter?.setEnabled(isEnable)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Rebuilds every bar from scratch, dropping the old views and both arrays, so any levels held
     * before stay at zero until loadLevels or a preset call fills them.
     */
    fun initSeekBars() {
        levels = IntArray(EqualizerPresets.presets.getBandCount())
        seekBars = arrayOfNulls<EqualizerSeekBar>(EqualizerPresets.presets.getBandCount())
        binding.seekBarContainer.removeAllViews()

        // SetHalfNumber for seekbar group
        if (ThemeManager.currentTheme() != null) {
            binding.seekBarContainer.setHalfNumber(ThemeManager.currentTheme()!!.halfLineCount)
        }
        val nonNullSeekBars = seekBars ?: return
        val count = EqualizerPresets.presets.getBandCount()

        // In the new layout, bars are created from the last band down and each is inserted at
        // count-1-i, so band 0 ends up last. With 10 bands, band 9 goes to index 0 and band 0 to
        // index 9. The old layout adds bands in order.
        if (EqLibConfig.instance.isNewEq) {
            var i = count - 1
            while (i >= 0) {
                nonNullSeekBars[i] = LayoutInflater.from(context).inflate(R.layout.eq_lib_item_layout, null) as EqualizerSeekBar
                // The tag holds the band index.
                nonNullSeekBars[i]?.tag = i
                binding.seekBarContainer.addView(nonNullSeekBars[i], EqualizerPresets.presets.getBandCount() - 1 - i)
                i--
            }
        } else {
            for (i in 0 until count) {
                nonNullSeekBars[i] = LayoutInflater.from(context).inflate(R.layout.eq_lib_item_layout, null) as EqualizerSeekBar
                nonNullSeekBars[i]?.tag = i
                binding.seekBarContainer.addView(nonNullSeekBars[i], i)
            }
        }

        for (i in 0 until EqualizerPresets.presets.getBandCount()) {
            val bar = nonNullSeekBars[i]!!
            // Copied into a val so that each listener keeps its own band index.
            val band = i
            bar.setOnSeekBarChangeListener(object : EqualizerSeekBar.SeekBarListener {
                override fun onDragging() {
                    listener?.vibrateFeedback()
                }

                override fun onTouchBlocked() {
                    listener?.showEqualizerGuide()
                }

                override fun onRelease() {
                    listener?.refreshNotification()
                }

                override fun onValueChanged(level: Int, fromUser: Boolean) {
                    // Each change runs on a background coroutine, one after another in order, so
                    // an earlier level never overwrites a later one.
                    CoroutineScope(bandChanges).launch {
                        // Stored before anything else, so levels holds each value in the order the
                        // dispatcher receives them.
                        levels?.set(band, level)
                        if (inflated) {
                            onBandChanged(band, level)
                        }
                        if (fromUser) {
                            try {
                                val act = activity ?: return@launch
                                // Presets are matched by comparing their Arrays.toString text, so
                                // every band must be equal and the lengths must agree; [3, 0, -2]
                                // matches only a preset holding exactly [3, 0, -2].
                                val levelsText = Arrays.toString(levels)
                                var found = false
                                // The first matching preset wins; later presets with the same
                                // levels are never selected by this loop.
                                for (index in 0 until ThemeManager.getPresets().size) {
                                    if (levelsText == Arrays.toString(ThemeManager.getPresets()[index].levels)) {
                                        ThemeManager.setCurEqPosition(index)
                                        val selected = ThemeManager.getCurEqPosition()
                                        EqualizerPrefs.setPresetPosition(act, selected)
                                        EqualizerPrefs.setCustomEq(act, false)
                                        // Saving and the broadcast stay on the background thread;
                                        // only adapter, scroll and notification work moves to the
                                        // main thread.
                                        act.sendBroadcast(IntentHelper.createIntent(act, "equalizer.bass.volume.boosternotify_widget_preset_update"))
                                        withContext(Dispatchers.Main) {
                                            adapter?.setSelected(selected)
                                            adapter?.notifyDataSetChanged()
                                            binding.recyclerView.smoothScrollToPosition(selected)
                                            listener?.refreshNotification()
                                        }
                                        found = true
                                        break
                                    }
                                }

                                // No preset matches, so the bars now hold custom levels.
                                if (!found) {
                                    withContext(Dispatchers.Main) {
                                        // The switch to custom mode, which highlights list entry
                                        // 0, happens only once; later drags while already at -1 go
                                        // straight to saving the band levels.
                                        if (ThemeManager.getCurEqPosition() != -1) {
                                            ThemeManager.setCurEqPosition(-1)
                                            adapter?.setSelected(0)
                                            adapter?.notifyDataSetChanged()
                                            binding.recyclerView.smoothScrollToPosition(0)
                                            listener?.refreshNotification()
                                            withContext(Dispatchers.IO) {
                                                act.sendBroadcast(IntentHelper.createIntent(act, "equalizer.bass.volume.boosternotify_widget_preset_update"))
                                                EqualizerPrefs.setPresetPosition(act, -1)
                                                EqualizerPrefs.setCustomEq(act, true)
                                            }
                                        }
                                    }
                                    // Saved on every unmatched user change, so the next loadLevels
                                    // in custom mode restores these exact values.
                                    EqualizerPrefs.setBandLevels(act, levels)
                                }
                            } catch (e: ConcurrentModificationException) {
                                e.printStackTrace()
                                AppLog.error(e)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Reads the name at position before anything else, so position must be within the list when
     * this is called; the dialog is styled through DialogStyle before it is created.
     */
    fun showRenameDialog(position: Int) {
        val act = activity ?: return
        val name = ThemeManager.getPresets()[position].name
        context?.let { ctx ->
            val color = ContextColors.getColor(ctx, ThemeManager.currentTheme()!!.primaryColor)
            DialogStyle().background(ContextColors.getColor(ctx, R.color.preset_dialog_bg))
                .cornerRadius(color)
                .strokeColor(color)
                .titleColor(color)
                .buttonColor(ContextColors.getColor(ctx, android.R.color.darker_gray))
                .apply()
        }

        renameDialog = RenameDialog(act, name)
        renameDialog!!.showDialog()
        renameDialog?.setListener(object : PresetNameDialog.Listener {
            // Rejects a name already used by any preset, including the one being renamed, then
            // renames in storage on a background coroutine; the shared list, the adapter and the
            // host change only when renamePreset returns a positive value.
            override fun onRename(newName: String, callBack: PresetNameDialog.Callback) {
                val list = ThemeManager.getPresets()

                CoroutineScope(Dispatchers.Default).launch {
                    val size = list.size
                    for (i in 0 until size) {
                        if (newName == list[i].name) {
                            withContext(Dispatchers.Main) { callBack.onResult(false) }
                            return@launch
                        }
                    }
                    // position is checked against the current size before the list is indexed.
                    if (position >= list.size) {
                        withContext(Dispatchers.Main) { callBack.onResult(false) }
                        return@launch
                    }
                    val id = list[position].id
                    if ((helper?.renamePreset(id, newName) ?: -1) > 0) {
                        withContext(Dispatchers.Main) {
                            // The shared list entry and the adapter are updated separately, on the
                            // main thread.
                            list[position].name = newName
                            adapter?.rename(position, newName)
                            adapter?.notifyDataSetChanged()
                            act.sendBroadcast(
                                IntentHelper.createIntent(
                                    act,
                                    "equalizer.bass.volume.boosternotify_widget_preset_update"
                                )
                            )
                            listener?.refreshNotification()
                            callBack.onResult(true)
                        }
                    } else {
                        withContext(Dispatchers.Main) { callBack.onResult(false) }
                    }
                }

            }

            // Refuses to delete the last remaining preset: with a list of one, it reports false at
            // once without touching storage.
            override fun onDelete(callBack: PresetNameDialog.Callback) {
                val list = ThemeManager.getPresets()
                if (list.size <= 1) {
                    callBack.onResult(false)
                } else {
                    CoroutineScope(Dispatchers.Default).launch {
                        // The id is read on the background thread, before the removal below runs
                        // on the main thread.
                        if ((helper?.deletePreset(list[position].id) ?: -1) <= 0) {
                            withContext(Dispatchers.Main) { callBack.onResult(false) }
                            return@launch
                        }

                        withContext(Dispatchers.Main) {
                            list.removeAt(position)
                            // A removal before the selection moves it back one, so the same preset
                            // stays selected; a selection past the new end moves to the last index.
                            if (position < ThemeManager.getCurEqPosition()) {
                                ThemeManager.setCurEqPosition(ThemeManager.getCurEqPosition() - 1)
                            } else if (ThemeManager.getCurEqPosition() >= list.size) {
                                ThemeManager.setCurEqPosition(list.size - 1)
                            }
                            // Plays the new selection's levels through the bars so the host hears
                            // them; if the selection is -1, nothing is applied.
                            showPresetLevels(ThemeManager.getCurEqPosition())
                            adapter?.removeAt(position)
                            adapter?.setSelected(ThemeManager.getCurEqPosition())
                            adapter?.notifyDataSetChanged()
                            binding.recyclerView.smoothScrollToPosition(position)
                        }

                        // Runs after the main-thread block has finished, so the saved position is
                        // the adjusted one; custom mode is recorded as off whatever the selection
                        // is.
                        EqualizerPrefs.setPresetPosition(act, ThemeManager.getCurEqPosition())
                        EqualizerPrefs.setCustomEq(act, false)
                        act.sendBroadcast(IntentHelper.createIntent(act, "equalizer.bass.volume.boosternotify_widget_preset_update"))
                        withContext(Dispatchers.Main) {
                            listener?.refreshNotification()
                            callBack.onResult(true)
                        }
                    }

                }
            }
        })
    }

    /**
     * Closes whichever dialogs are showing while the activity is alive, then forces the selection
     * into range (for example, -1 becomes 0), reapplies that preset to the bars and list, and
     * broadcasts the selection change.
     */
    fun dismissDialogs() {
        val act = activity
        act?.let { a ->
            renameDialog?.let {
                if (it.isShowing && !a.isFinishing && !a.isDestroyed) it.dismiss()
            }
            createDialog?.let {
                if (it.isShowing && !a.isFinishing && !a.isDestroyed) it.dismiss()
            }
        }

        val size = ThemeManager.getPresets().size
        var index = ThemeManager.getCurEqPosition()
        if (!(index >= 0 && index < size)) {
            index = 0
        }
        ThemeManager.setCurEqPosition(index)
        scheduleListUpdate()
        showPresetLevels(ThemeManager.getCurEqPosition())
        activity?.let { it.sendBroadcast(IntentHelper.createIntent(it, "equalizer.bass.volume.boosternotify_change_preset_sel_item")) }
    }

    /**
     * Order matters: loadLevels needs the bars from initSeekBars and the adapter from
     * setupAdapter; styling is then reapplied and the intro slide is rearmed.
     */
    fun refreshAll() {
        initSeekBars()
        setupAdapter()
        loadLevels(false)
        updateSeekBarStyle(if (listener != null) listener!!.isEqualizerEnabled else false)
        animationPending = true
        animateIntro()
        listener?.refreshNotification()
    }

    /**
     * Posting delays the refresh until the current main-thread work has finished.
     */
    fun scheduleListUpdate() {
        binding.recyclerView.post { updateListAndScroll() }
    }

    /**
     * Saves either the preset index or, in custom mode (-1), the current band levels, so a later
     * loadLevels restores the same state.
     */
    fun persistSelection() {
        val act = activity ?: return
        if (ThemeManager.getCurEqPosition() != -1) {
            EqualizerPrefs.setPresetPosition(act, ThemeManager.getCurEqPosition())
            EqualizerPrefs.setCustomEq(act, false)
        } else {
            EqualizerPrefs.setCustomEq(act, true)
            EqualizerPrefs.setBandLevels(act, levels)
        }

    }

    /**
     * Offered only in custom mode; any selected preset makes it return at once. The create
     * callback copies the current levels into a new preset, stores it through helper, and on
     * success puts it first in the list and selects it.
     */
    fun showCreateDialog() {
        try {
            if (ThemeManager.getCurEqPosition() >= 0) return
            val act = activity ?: return
            context?.let { ctx ->
                val color = ContextColors.getColor(ctx, ThemeManager.currentTheme()!!.primaryColor)
                DialogStyle().background(ContextColors.getColor(ctx, R.color.preset_dialog_bg))
                    .cornerRadius(color)
                    .strokeColor(color)
                    .titleColor(color)
                    .buttonColor(ContextColors.getColor(ctx, android.R.color.darker_gray))
                    .apply()
            }

            createDialog = CreateDialog(act)
            createDialog!!.showDialog()
            createDialog?.setListener(object : PresetNameDialog.Listener {
                override fun onCreate(newName: String, callBack: PresetNameDialog.Callback) {
                    CoroutineScope(Dispatchers.Default).launch {
                        val list = ThemeManager.getPresets()
                        val size = list.size
                        for (i in 0 until size) {
                            if (newName == list[i].name) {
                                withContext(Dispatchers.Main) { callBack.onResult(false) }
                                return@launch
                            }
                        }

                        // Build a new preset from the current levels and store it
                        val preset = EqualizerPreset()
                        preset.name = newName
                        // Copies exactly count entries, so levels must hold at least the band
                        // count; if levels is null, every value stays zero.
                        val count: Int = EqualizerPresets.presets.getBandCount()
                        val values = IntArray(count)
                        levels?.let { System.arraycopy(it, 0, values, 0, count) }
                        preset.setLevels(values)
                        preset.setOrder(0)
                        // A positive result from insert becomes both the id and the order of the
                        // new preset.
                        val position = helper?.insert(preset) ?: -1
                        // A result of 0 or less counts as failure, and nothing is added.
                        if (position > 0) {
                            helper?.update(position, position)
                            preset.setId(position)
                            preset.setOrder(position)
                            withContext(Dispatchers.Main) {
                                // The new preset takes index 0, shifting every other preset up by
                                // one, and becomes the selection.
                                ThemeManager.setCurEqPosition(0)
                                ThemeManager.getPresets().add(0, preset)
                                adapter?.insert(0, preset)
                                adapter?.setSelected(ThemeManager.getCurEqPosition())
                                adapter?.notifyDataSetChanged()
                                binding.recyclerView.smoothScrollToPosition(ThemeManager.getCurEqPosition())
                            }
                        } else {
                            withContext(Dispatchers.Main) { callBack.onResult(false) }
                            return@launch
                        }

                        EqualizerPrefs.setPresetPosition(act, ThemeManager.getCurEqPosition())
                        EqualizerPrefs.setCustomEq(act, false)
                        act.sendBroadcast(IntentHelper.createIntent(act, "equalizer.bass.volume.boosternotify_widget_preset_update"))
                        withContext(Dispatchers.Main) {
                            listener?.refreshNotification()
                            callBack.onResult(true)
                        }
                    }

                }

            })
        } catch (e: IndexOutOfBoundsException) {
            Toast.makeText(activity, R.string.fail, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    /**
     * Closes open dialogs, then syncs levels and bars to the selected preset silently, selects and
     * scrolls to it, and sends both broadcasts; it does nothing once the activity is detached.
     */
    fun finishPresetUpdate() {
        val act = activity ?: return
        renameDialog?.takeIf { it.isShowing && !act.isFinishing && !act.isDestroyed }?.dismiss()
        createDialog?.takeIf { it.isShowing && !act.isFinishing && !act.isDestroyed }?.dismiss()
        act.sendBroadcast(IntentHelper.createIntent(act, "equalizer.bass.volume.boosternotify_widget_preset_update"))
        syncPresetLevels(ThemeManager.getCurEqPosition())
        adapter?.setSelected(ThemeManager.getCurEqPosition())
        adapter?.notifyDataSetChanged()
        binding.recyclerView.smoothScrollToPosition(ThemeManager.getCurEqPosition())
        act.sendBroadcast(IntentHelper.createIntent(act, "equalizer.bass.volume.boosternotify_change_preset_sel_item"))

    }

    /**
     * Called on the band-change dispatcher rather than the main thread, and only once inflated is
     * true.
     */
    fun onBandChanged(band: Int, level: Int) {
        listener?.setBandLevel(band, level)
    }

    /**
     * Requires a current theme. Applies its half-line count to the container, and its thumb and
     * label colours plus the enabled state to every bar; the colours are skipped while there is no
     * context.
     */
    fun updateSeekBarStyle(isEnable: Boolean) {
        val colors = ThemeManager.currentTheme()
        binding.seekBarContainer.setHalfNumber(colors!!.halfLineCount)
        for (i in 0 until EqualizerPresets.presets.getBandCount()) {
            context?.let { ctx ->
                seekBars?.get(i)?.setTextColors(
                    ContextColors.getColor(ctx, colors.thumbColor),
                    ContextColors.getColor(ctx, colors.labelColor)
                )
            }
            seekBars?.get(i)?.applyConfig(colors, isEnable)
        }
    }

    /**
     * Defers to enableControlsIfAttached, so nothing changes while detached.
     */
    fun enableControls(isEnable: Boolean) {
        enableControlsIfAttached(isEnable)
    }

    /**
     * Selecting a preset saves it, broadcasts, and plays its levels through the bars so each band
     * reaches the host; a negative position only refreshes the list.
     */
    override fun onItemSelected(position: Int) {
        if (position >= 0) {
            listener?.vibrateFeedback()
            ThemeManager.setCurEqPosition(position)
            val act = activity
            act?.let {
                EqualizerPrefs.setPresetPosition(it, ThemeManager.getCurEqPosition())
                EqualizerPrefs.setCustomEq(it, false)
                it.sendBroadcast(IntentHelper.createIntent(it, "equalizer.bass.volume.boosternotify_widget_preset_update"))
            }

            showPresetLevels(position)
            listener?.refreshNotification()
            adapter?.notifyDataSetChanged()
            binding.recyclerView.smoothScrollToPosition(position)
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Runs only on API 28 or later, in the new layout, while animationPending is set, and not when
     * the container's halfNumber is 20.
     */
    fun animateIntro() {
        val minor = Build.VERSION.SDK_INT
        if (!(minor < 28 || !EqLibConfig.instance.isNewEq || !animationPending)) {
            val container = binding.seekBarContainer
            if (container.halfNumber != 20) {
                val slider = binding.sliderView
                // The offset is 9/11 of the slider width in integer math; a 440 px slider gives
                // 360 px. It is negative x in left-to-right layouts and positive in right-to-left
                // layouts.
                val width: Int = slider.width * 9 / 11
                val animation = TranslateAnimation(
                    0.0f,
                    if (LayoutDirection.isRightToLeft()) width.toFloat() else -width.toFloat(),
                    0.0f,
                    0.0f
                )
                // The first animation has zero duration and fills after, so it only places the
                // bars at the offset; its end listener then starts the 3000 ms return to 0.
                animation.setDuration(0)
                animation.setFillAfter(true)
                animation.setInterpolator(AccelerateInterpolator())
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation) {
                        val slideBack = TranslateAnimation(
                            if (LayoutDirection.isRightToLeft()) width.toFloat() else -width.toFloat(),
                            0.0f,
                            0.0f,
                            0.0f
                        )
                        slideBack.setDuration(3000)
                        slideBack.setFillAfter(true)
                        slideBack.setInterpolator(DecelerateInterpolator())
                        binding.seekBarContainer.animation = slideBack
                    }
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationStart(animation: Animation) {}
                })
                binding.seekBarContainer.animation = animation
                // Cleared only here, so a run that is skipped leaves the slide pending for a later
                // call.
                animationPending = false
            }
        }
    }

    /**
     * Opens PresetActivity for a result with request code 56 and calls markFreshLaunch on the
     * host, then shows an interstitial unless isAdsRemoved returns true.
     */
    override fun onItemClicked(position: Int) {
        listener?.vibrateFeedback()
        val act = activity
        if (act != null) {
            act.startActivityForResult(IntentHelper.createIntent(act, PresetActivity::class.java), 56)
            act.markFreshLaunch()
        }
        getActivity()?.let {
            if (!AdsHelper.getInstance(it.application).isAdsRemoved()) AdsHelper.getInstance(it.application).showInterstitialAd(it)
        }
    }

    fun enableControlsIfAttached(isEnable: Boolean) {
        if (activity != null) setControlsEnabled(isEnable)
    }

    /**
     * The overlay is visible exactly when the controls are disabled.
     */
    fun setOverlayVisible(isEnable: Boolean) {
        binding.overlay.visibility = if (isEnable) View.GONE else View.VISIBLE
    }

    /**
     * Long-pressing entry 0 in custom mode opens the create dialog. Otherwise, a preset whose id
     * lies between 1 and the size of the chosen name array is refused with a toast, and any other
     * in-range preset opens the rename dialog. With 10 names, id 4 is refused and id 11 can be
     * renamed.
     */
    override fun onItemLongClicked(position: Int) {
        listener?.vibrateFeedback()
        if (ThemeManager.getCurEqPosition() == -1 && position == 0) {
            showCreateDialog()
        } else {
            val list = ThemeManager.getPresets()
            if (position >= 0 && position < list.size) {
                val id = list[position].id
                val names = if (EqLibConfig.instance.isNewEq) resources.getStringArray(R.array.equalizer_new_eq_name)
                else resources.getStringArray(R.array.equalizer_old_eq_name)
                if (id >= 1 && id <= names.size) {
                    Toast.makeText(
                        activity,
                        resources.getString(R.string.equalizer2_preset_no_edited_no_deleted),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    showRenameDialog(position)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The repository is created here, after onAttach has set activity.
        activity?.let { act -> helper = LocalPresetRepository(act) }
    }

    /**
     * The cast to MainActivity throws ClassCastException for any other host; the EqualizerHost
     * check is separate, so a host that is not an EqualizerHost leaves listener null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is EqualizerHost) {
            listener = context
        }

        activity = context as MainActivity
        preferences = activity?.getSharedPreferences("setting_preference", Context.MODE_PRIVATE)
        audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    }

    override fun onClick(v: View) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EqualizerBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Only activity is cleared; listener keeps its reference after detach.
     */
    override fun onDetach() {
        super.onDetach()
        activity = null
    }

    /**
     * Expects the bars to exist already. Sets inflated after loadLevels, so band changes handled
     * from then on are forwarded to the host.
     */
    fun onFinishInflate() {
        loadLevels(true)
        inflated = true
        setControlsEnabled(if (listener != null) listener!!.isEqualizerEnabled else false)
        val colors = ThemeManager.currentTheme()
        ViewStyler.builder().primary(colors!!.accentColor).secondary(colors.secondaryColor).animated(false).apply()
        animateIntro()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Order matters: setupListeners builds the bars before setupRecyclerView attaches the adapter,
     * and the saved enabled flag is applied last over both.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        setupRecyclerView()
        context?.let { enableControlsIfAttached(EqualizerPrefs.isEqualizerEnabled(it)) }
    }

    /**
     * The overlay's click goes to onHeaderClick, which shows the host's equalizer guide.
     */
    private fun setupListeners() {
        initSeekBars()

        binding.overlay.setOnClickListener(this::onHeaderClick)
    }
}
