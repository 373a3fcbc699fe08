package net.fenvaro.eq.bassbooster

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvaro.promotion.ads.helper.AdsHelper

import java.lang.ref.WeakReference
import java.util.Collections

import unnamed.ActivityPresetBinding
import unnamed.AdEventListener
import unnamed.AppLog
import unnamed.BaseActivity
import unnamed.BaseDialog
import unnamed.ColorRes
import unnamed.ContextColors
import unnamed.DialogStyleBuilder
import unnamed.EdgeToEdgeHelper
import unnamed.EqualizerPrefs
import unnamed.IntentHelper
import unnamed.PackageActions
import unnamed.PresetAdapter
import unnamed.PresetDialog
import unnamed.PresetHelper
import unnamed.StringRes
import unnamed.ThemeManager
import unnamed.TouchHelper
import unnamed.TouchListener
import unnamed.ViewIds
import unnamed.WindowAppearance

/**
 * Screen that lists the equalizer presets held by ThemeManager and lets the user select, rename,
 * delete or reorder them, broadcasting a change whenever the shared preset state moves.
 */
class PresetActivity : BaseActivity(), View.OnClickListener, TouchListener.Callback, PresetAdapter.Listener {

    private lateinit var binding: ActivityPresetBinding
    private var presetHelper: PresetHelper? = null
    private var presetDialog: PresetDialog? = null
    private var touchHelper: TouchHelper? = null
    private var adapter: PresetAdapter? = null

    /**
     * Holds the activity only weakly, so a registered receiver never keeps a finished activity
     * alive; once the reference is cleared, broadcasts are ignored.
     */
    class ActivityReceiver(presetActivity: PresetActivity) : BroadcastReceiver() {
        private val activityRef = WeakReference(presetActivity)

        override fun onReceive(context: Context, intent: Intent) {
            val activity = activityRef.get() ?: return
            when (intent.action ?: return) {
                "equalizer.bass.volume.boosternotify_change_preset_sel_item" -> {
                    // The preset list may have changed underneath an open dialog, so the dialog is
                    // closed before the list is redrawn; it is dismissed only while the activity
                    // is still alive.
                    val dialog = activity.presetDialog
                    if (dialog != null && !activity.isFinishing && !activity.isDestroyed && dialog.isShowing) {
                        dialog.dismiss()
                    }
                    activity.adapter?.notifyDataSetChanged()
                }
                PackageActions.get(context).action -> activity.finish()
            }
        }
    }

    private val receiver: BroadcastReceiver = ActivityReceiver(this)

    private fun applyThemeColors() {
        try {
            val pd = ThemeManager.getInstance().colors
            WindowAppearance.of(window, window.decorView).setLightStatusBars(!pd.isDarkTheme)
            WindowAppearance.of(window, window.decorView).setLightNavigationBars(!pd.isDarkTheme)

            binding.imgBackBtn.setOnClickListener(this)
            binding.imgBackBtn.setColorFilter(ContextColors.resolve(this, pd.textColor))
            binding.tvTitle.setTextColor(ContextColors.resolve(this, pd.textColor))

            binding.contentLayout.setBackgroundColor(ContextColors.resolve(this,pd.backgroundColor))
            window.navigationBarColor = ContextColors.resolve(this,pd.backgroundColor)
            binding.imgBackBtn.setBackgroundResource(pd.backgroundRes)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun showPresetOptions(position: Int) {
        try {
            val tm = ThemeManager.getInstance()
            // An adapter position of -1 (no position) or one past the end of the shared list opens
            // no dialog.
            if (position >= tm.presets.size || position == -1) return
            val presetName = tm.presets[position].name
            val accent = ContextColors.resolve(this, tm.colors.accentColor)
            // The built style is not kept or passed on here.
            DialogStyleBuilder()
                .setBackgroundColor(ContextColors.resolve(this,ColorRes.preset_dialog_bg))
                .setTitleColor(accent)
                .setPositiveColor(accent)
                .setNegativeColor(accent)
                .setHintColor(ContextColors.resolve(this,android.R.color.darker_gray))
                .build()
            val dialog = PresetDialog(this, presetName)
            presetDialog = dialog
            dialog.showDialog()
            // The listener is attached after showDialog(), so it must be in place before the user
            // can act on the dialog's buttons.
            presetDialog?.setListener(object : BaseDialog.Listener {
                override fun onDelete(callBack: BaseDialog.Callback) {
                    try {
                        val tm2 = ThemeManager.getInstance()
                        // The last remaining preset is never deleted, so at least one preset
                        // always exists to select.
                        if (tm2.presets.size <= 1) {
                            callBack.complete(false)
                            return
                        }
                        // The in-memory list is changed only after storage reports at least one
                        // deleted row, so memory and storage stay matched.
                        if (presetHelper!!.deletePreset(tm2.presets[position].id) > 0) {
                            tm2.presets.removeAt(position)
                            // Keep the selected preset index valid after the removal
                            if (position <= tm2.currentIndex && tm2.currentIndex >= 0 && tm2.currentIndex < tm2.presets.size) {
                                // The name at the selected index matching the deleted preset's
                                // name resets the selection to the first preset.
                                if (tm2.presets[tm2.currentIndex].name == presetName) {
                                    tm2.currentIndex = 0
                                } else {
                                    tm2.currentIndex -= 1
                                    // Decrementing from 0 gives -1, which is clamped back to 0.
                                    tm2.currentIndex = if (tm2.currentIndex >= tm2.presets.size || tm2
                                            .currentIndex < 0
                                    ) 0 else tm2.currentIndex
                                }
                                // Tells other screens that the active equalizer values may have
                                // changed.
                                val intent = IntentHelper.broadcast(
                                    this@PresetActivity,
                                    "equalizer.bass.volume.boosternotify_change_eq_value"
                                )
                                sendBroadcast(intent)
                            }
                            adapter?.notifyItemRemoved(position)
                            if (tm2.currentIndex != -1) {
                                adapter?.notifyItemChanged(tm2.currentIndex)
                            }
                            callBack.complete(true)
                            return
                        }
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        e.printStackTrace()
                        AppLog.report(e)
                    }
                    callBack.complete(false)
                }

                override fun onRename(newName: String, callBack: BaseDialog.Callback) {
                    try {
                        val tm2 = ThemeManager.getInstance()
                        // Names must be unique, so a name already used by any preset, including
                        // this one, is refused.
                        for (i in tm2.presets.indices) {
                            if (newName == tm2.presets[i].name) {
                                callBack.complete(false)
                                return
                            }
                        }
                        // The position is checked again before indexing, because the shared list
                        // can shrink while the dialog is open.
                        if (position < 0 || position >= tm2.presets.size) {
                            callBack.complete(false)
                            return
                        }
                        val b2 = tm2.presets[position].id
                        if (presetHelper!!.renamePreset(b2, newName) > 0) {
                            // Checked once more after the storage call, since the list may have
                            // changed while the rename was saved.
                            if (position < 0 || position >= tm2.presets.size) {
                                callBack.complete(false)
                                return
                            }
                            tm2.presets[position].name = newName
                            adapter?.notifyItemChanged(position)
                            val intent = IntentHelper.broadcast(
                                this@PresetActivity,
                                "equalizer.bass.volume.boosternotify_change_eq_value"
                            )
                            sendBroadcast(intent)
                            callBack.complete(true)
                            return
                        }
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                    callBack.complete(false)
                }
            })
        } catch (e2: ArrayIndexOutOfBoundsException) {
            e2.printStackTrace()
        }
    }

    override fun onItemClicked(adapterPosition: Int) {}

    override fun onItemMenuRequested(adapterPosition: Int) {
        showPresetOptions(adapterPosition)
    }

    override fun onItemSelected(position: Int) {
        try {
            val tm = ThemeManager.getInstance()
            // Selecting the preset that is already current does nothing, which avoids an extra
            // save and broadcast.
            if (position == tm.currentIndex) return
            tm.currentIndex = position
            adapter?.notifyDataSetChanged()
            EqualizerPrefs.setCurrentPreset(this, tm.currentIndex)
            sendBroadcast(IntentHelper.broadcast(this, "equalizer.bass.volume.boosternotify_change_eq_value"))
        } catch (e : ArrayIndexOutOfBoundsException){
            e.printStackTrace()
        }
    }

    override fun onItemMoved(srcPosition: Int, targetPosition: Int): Boolean {
        val tm = ThemeManager.getInstance()
        // The selection follows the moved row. If the selected row is the target, it takes the
        // source's slot, because the two entries are swapped.
        if (tm.currentIndex == srcPosition) {
            tm.currentIndex = targetPosition
        } else if (tm.currentIndex == targetPosition) {
            tm.currentIndex = srcPosition
        }
        val d = tm.presets[srcPosition].order
        val b1 = tm.presets[srcPosition].id
        val d1 = tm.presets[targetPosition].order
        val b2 = tm.presets[targetPosition].id
        // The stored order values are exchanged between the two ids. For example, orders 3 and 5
        // become 5 and 3. The in-memory swap still happens even if storage fails, and only a toast
        // reports the failure.
        if (!presetHelper!!.swapPresets(b1, d1, b2, d)) {
            Toast.makeText(this, getString(StringRes.fail), Toast.LENGTH_SHORT)
                .show()
        }
        tm.presets[srcPosition].order = d1
        tm.presets[targetPosition].order = d
        // The order fields are swapped first and then the entries themselves, so each entry keeps
        // its new order value after moving.
        Collections.swap(tm.presets, srcPosition, targetPosition)
        adapter!!.notifyItemMoved(srcPosition, targetPosition)
        return true
    }

    override fun onPresetsChanged() {
        sendBroadcast(IntentHelper.broadcast(this, "equalizer.bass.volume.boosternotify_change_eq_value"))
    }

    override fun onStartDrag(holder: RecyclerView.ViewHolder) {
        touchHelper!!.H(holder)
    }

    private fun setupViews() {
        val filter: IntentFilter
        try {
            filter = IntentFilter()
            filter.addAction("equalizer.bass.volume.boosternotify_change_preset_sel_item")
            filter.addAction(PackageActions.get(this).action)
        } catch (e2: NullPointerException) {
            e2.printStackTrace()
            return
        }
        try {
            // From API 33 a receiver for app-internal actions must declare whether it is exported;
            // on older versions the two-argument form is used.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(
                    receiver,
                    filter,
                    RECEIVER_NOT_EXPORTED
                )
            } else {
                registerReceiver(receiver, filter)
            }
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e3: NullPointerException) {
                e3.printStackTrace()
                return
            }
        }
        try {
            binding.presetRecyclerView.layoutManager = LinearLayoutManager(this)
            binding.presetRecyclerView.setHasFixedSize(true)
            touchHelper = TouchHelper(this)
            touchHelper!!.m(binding.presetRecyclerView)
            // Both drag and swipe start disabled; dragging is started only through onStartDrag.
            touchHelper!!.setDragEnabled(false)
            touchHelper!!.setSwipeEnabled(false)
            adapter = PresetAdapter(this)
            adapter!!.setListener(this)
            binding.presetRecyclerView.adapter = adapter
            val tm = ThemeManager.getInstance()
            // A selection of -1 means none is set, so no scroll is done.
            if (tm.currentIndex != -1) {
                binding.presetRecyclerView.t1(tm.currentIndex)
            }
        } catch (e2: NullPointerException) {
            e2.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // If the ad helper shows an ad (returns true), leaving the screen is deferred to
        // onAdClosed; otherwise the screen closes at once.
        if (!AdsHelper.E.a(getApplication())
                .O0(this, "", true, object : AdEventListener() {
                    override fun onAdClosed() {
                        // The ad can close after the activity has already gone, so the back action
                        // is skipped then.
                        if (!isFinishing && !isDestroyed) {
                            super@PresetActivity.onBackPressed()
                        }
                    }

                    override fun onAdFailed() {}
                })
        ) {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        if (v.id == ViewIds.img_backBtn) {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge and the contrast setting are applied before super.onCreate so they are in
        // place when the window is first set up.
        EdgeToEdgeHelper.enable(this)
        if (Build.VERSION.SDK_INT >= 29) {
            window.setNavigationBarContrastEnforced(false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityPresetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyThemeColors()
        setupViews()
        // presetHelper is created after setupViews; it is used only by callbacks that run after
        // onCreate returns.
        presetHelper = PresetHelper(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered after super.onDestroy; the receiver was registered in setupViews, which
        // returns early, leaving it unregistered, if building the filter fails.
        unregisterReceiver(receiver)
    }

    override fun onPause() {
        super.onPause()
        // The selected preset is saved only when the screen is actually closing, not on every
        // pause.
        if (isFinishing) {
            EqualizerPrefs.setCurrentPreset(this, ThemeManager.getInstance().currentIndex)
        }
    }
}
