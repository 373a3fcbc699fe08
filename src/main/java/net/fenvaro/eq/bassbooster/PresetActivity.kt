/*
 * Shows the saved equalizer presets in a reorderable list and keeps the selected preset index held
 * by ThemeManager in step with each select, rename, delete and drag. The adapter reports item
 * events back through PresetListAdapter.Listener. Edits go first to LocalPresetRepository and then
 * to the in-memory list from ThemeManager.getPresets(). Each change that affects the active preset
 * is announced with the change_eq_value broadcast. A registered receiver refreshes the list when
 * another component changes the selection, and closes the screen when the service-destroyed action
 * arrives.
 */
package net.fenvaro.eq.bassbooster

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvaro.promotion.ads.helper.AdsHelper

import java.lang.ref.WeakReference
import java.util.Collections

import unnamed.ActionConfig
import unnamed.ActivityPresetBinding
import unnamed.AdCallback
import unnamed.AppLog
import unnamed.BaseActivity
import unnamed.ContextColors
import unnamed.DialogStyle
import unnamed.EdgeToEdgeHelper
import unnamed.EqualizerPrefs
import unnamed.IntentHelper
import unnamed.LocalPresetRepository
import unnamed.PresetListAdapter
import unnamed.PresetNameDialog
import unnamed.RenameDialog
import unnamed.ThemeManager

/**
 * Runs setupViews before it creates presetRepository, so any path that reaches presetRepository!!
 * must come from a user callback after onCreate has returned.
 */
class PresetActivity : BaseActivity(), View.OnClickListener, PresetListAdapter.Listener {

    private lateinit var binding: ActivityPresetBinding
    /**
     * Null until the end of onCreate.
     */
    private var presetRepository: LocalPresetRepository? = null
    /**
     * The rename/delete dialog currently shown, if any, kept so that the receiver can dismiss it
     * when the selection changes elsewhere.
     */
    private var presetDialog: RenameDialog? = null
    private var touchHelper: ItemTouchHelper? = null
    private var adapter: PresetListAdapter? = null

    /**
     * Holds the activity only through a WeakReference, so onReceive does nothing once the activity
     * has been collected.
     */
    class ActivityReceiver(presetActivity: PresetActivity) : BroadcastReceiver() {
        private val activityRef = WeakReference(presetActivity)

        override fun onReceive(context: Context, intent: Intent) {
            val activity = activityRef.get() ?: return
            when (intent.action ?: return) {
                "equalizer.bass.volume.boosternotify_change_preset_sel_item" -> {
                    val dialog = activity.presetDialog
                    // Dismisses only while the activity is still alive and the dialog is on
                    // screen.
                    if (dialog != null && !activity.isFinishing && !activity.isDestroyed && dialog.isShowing) {
                        dialog.dismiss()
                    }
                    activity.adapter?.notifyDataSetChanged()
                }
                // Compares against the action name resolved at runtime from ActionConfig, the same
                // call setupViews uses to build the filter.
                ActionConfig.getInstance(context).getServiceDestroyedAction() -> activity.finish()
            }
        }
    }

    private val receiver: BroadcastReceiver = ActivityReceiver(this)

    private fun applyThemeColors() {
        try {
            val theme = ThemeManager.currentTheme()
            // Light status and navigation bar icons are used only when the current theme is not
            // dark.
            WindowCompat.getInsetsController(window, window.decorView)?.setAppearanceLightStatusBars(!theme.isDarkTheme)
            WindowCompat.getInsetsController(window, window.decorView)?.setAppearanceLightNavigationBars(!theme.isDarkTheme)

            binding.imgBackBtn.setOnClickListener(this)
            binding.imgBackBtn.setColorFilter(ContextColors.getColor(this, theme.textColor))
            binding.tvTitle.setTextColor(ContextColors.getColor(this, theme.textColor))

            binding.contentLayout.setBackgroundColor(ContextColors.getColor(this,theme.backgroundColor))
            window.navigationBarColor = ContextColors.getColor(this,theme.backgroundColor)
            binding.imgBackBtn.setBackgroundResource(theme.buttonBackground)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the rename/delete dialog for the row at position. The dialog's callbacks capture this
     * position, so they check bounds again against the list as it is when they run.
     */
    private fun showPresetOptions(position: Int) {
        try {
            // Ignores -1, which RecyclerView uses for no position, and any index past the end of
            // the list.
            if (position >= ThemeManager.getPresets().size || position == -1) return
            val presetName = ThemeManager.getPresets()[position].name
            val accent = ContextColors.getColor(this, ThemeManager.currentTheme().accentColor)
            // Builds a dialog style from the current theme's accent color before the dialog itself
            // is created.
            DialogStyle()
                .setBackgroundColor(ContextColors.getColor(this,R.color.preset_dialog_bg))
                .setTitleColor(accent)
                .setPositiveColor(accent)
                .setNegativeColor(accent)
                .setHintColor(ContextColors.getColor(this,android.R.color.darker_gray))
                .build()
            val dialog = RenameDialog(this, presetName)
            presetDialog = dialog
            dialog.showDialog()
            presetDialog?.setListener(object : PresetNameDialog.Listener {
                override fun onDelete(callBack: PresetNameDialog.Callback) {
                    try {
                        // Refuses to delete the last remaining preset, so the list never becomes
                        // empty.
                        if (ThemeManager.getPresets().size <= 1) {
                            callBack.onResult(false)
                            return
                        }
                        // The in-memory list is changed only when the repository reports at least
                        // one deleted row.
                        if (presetRepository!!.deletePreset(ThemeManager.getPresets()[position].id) > 0) {
                            ThemeManager.getPresets().removeAt(position)
                            // Keep the selected preset index valid after the removal; it was in
                            // range before it, so it may now equal the list size.
                            if (position <= ThemeManager.getCurEqPosition() && ThemeManager.getCurEqPosition() >= 0 && ThemeManager.getCurEqPosition() <= ThemeManager.getPresets().size) {
                                // Example: presets [A, B, C] with C selected (index 2), delete A
                                // at position 0. After the removal the list is [B, C] and index 2
                                // holds nothing, so the else branch lowers the index to 1, which
                                // is C again.
                                if (ThemeManager.getPresets().getOrNull(ThemeManager.getCurEqPosition())?.name == presetName) {
                                    ThemeManager.setCurEqPosition(0)
                                } else {
                                    ThemeManager.setCurEqPosition(ThemeManager.getCurEqPosition() - 1)
                                    // Falls back to 0 if the lowered index is negative or outside
                                    // the shortened list.
                                    ThemeManager.setCurEqPosition(if (ThemeManager.getCurEqPosition() >= ThemeManager.getPresets().size || ThemeManager
                                            .getCurEqPosition() < 0
                                    ) 0 else ThemeManager.getCurEqPosition())
                                }
                                val intent = IntentHelper.createIntent(
                                    this@PresetActivity,
                                    "equalizer.bass.volume.boosternotify_change_eq_value"
                                )
                                // Sent only when the selected index was adjusted.
                                sendBroadcast(intent)
                            }
                            adapter?.notifyItemRemoved(position)
                            if (ThemeManager.getCurEqPosition() != -1) {
                                // Redraws the row that is now selected, because its index may have
                                // shifted.
                                adapter?.notifyItemChanged(ThemeManager.getCurEqPosition())
                            }
                            callBack.onResult(true)
                            return
                        }
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        e.printStackTrace()
                        AppLog.error(e)
                    }
                    callBack.onResult(false)
                }

                override fun onRename(newName: String, callBack: PresetNameDialog.Callback) {
                    try {
                        // Rejects a name equal to any existing preset name, including the preset's
                        // own current name.
                        for (i in ThemeManager.getPresets().indices) {
                            if (newName == ThemeManager.getPresets()[i].name) {
                                callBack.onResult(false)
                                return
                            }
                        }
                        if (position < 0 || position >= ThemeManager.getPresets().size) {
                            callBack.onResult(false)
                            return
                        }
                        val presetId = ThemeManager.getPresets()[position].id
                        // The list entry and its row are updated only after the repository
                        // confirms the rename.
                        if (presetRepository!!.renamePreset(presetId, newName) > 0) {
                            // Checks the bounds again after the repository call, before the list
                            // is written.
                            if (position < 0 || position >= ThemeManager.getPresets().size) {
                                callBack.onResult(false)
                                return
                            }
                            ThemeManager.getPresets()[position].name = newName
                            adapter?.notifyItemChanged(position)
                            val intent = IntentHelper.createIntent(
                                this@PresetActivity,
                                "equalizer.bass.volume.boosternotify_change_eq_value"
                            )
                            sendBroadcast(intent)
                            callBack.onResult(true)
                            return
                        }
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                    callBack.onResult(false)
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

    /**
     * Reselecting the current preset does nothing. Otherwise the new index is stored in
     * ThemeManager, redrawn, saved with EqualizerPrefs and broadcast.
     */
    override fun onItemSelected(position: Int) {
        try {
            if (position == ThemeManager.getCurEqPosition()) return
            ThemeManager.setCurEqPosition(position)
            adapter?.notifyDataSetChanged()
            EqualizerPrefs.setPresetPosition(this, ThemeManager.getCurEqPosition())
            sendBroadcast(IntentHelper.createIntent(this, "equalizer.bass.volume.boosternotify_change_eq_value"))
        } catch (e : ArrayIndexOutOfBoundsException){
            e.printStackTrace()
        }
    }

    /**
     * Swaps two neighbouring rows during a drag. Returns true, so the drag keeps going even if
     * saving failed.
     */
    override fun onItemMoved(srcPosition: Int, targetPosition: Int): Boolean {
        // The selected index follows the moved item. Example: selected 2, drag 2 to 3, and the
        // selection becomes 3. If 3 was selected, it becomes 2.
        if (ThemeManager.getCurEqPosition() == srcPosition) {
            ThemeManager.setCurEqPosition(targetPosition)
        } else if (ThemeManager.getCurEqPosition() == targetPosition) {
            ThemeManager.setCurEqPosition(srcPosition)
        }
        val srcOrder = ThemeManager.getPresets()[srcPosition].order
        val srcId = ThemeManager.getPresets()[srcPosition].id
        val targetOrder = ThemeManager.getPresets()[targetPosition].order
        val targetId = ThemeManager.getPresets()[targetPosition].id
        // Stores each preset with the other's order value. On failure a toast is shown, and the
        // in-memory orders and positions are still swapped below.
        if (!presetRepository!!.swapPresets(srcId, targetOrder, targetId, srcOrder)) {
            Toast.makeText(this, getString(R.string.fail), Toast.LENGTH_SHORT)
                .show()
        }
        ThemeManager.getPresets()[srcPosition].order = targetOrder
        ThemeManager.getPresets()[targetPosition].order = srcOrder
        Collections.swap(ThemeManager.getPresets(), srcPosition, targetPosition)
        adapter!!.notifyItemMoved(srcPosition, targetPosition)
        return true
    }

    override fun onPresetsChanged() {
        sendBroadcast(IntentHelper.createIntent(this, "equalizer.bass.volume.boosternotify_change_eq_value"))
    }

    override fun onStartDrag(holder: RecyclerView.ViewHolder) {
        // Starts a drag for the handle the adapter reports. touchHelper is set in setupViews.
        touchHelper!!.startDrag(holder)
    }

    /**
     * Registers the receiver, then attaches the touch helper and the adapter to the list.
     */
    private fun setupViews() {
        val filter: IntentFilter
        try {
            filter = IntentFilter()
            filter.addAction("equalizer.bass.volume.boosternotify_change_preset_sel_item")
            filter.addAction(ActionConfig.getInstance(this).getServiceDestroyedAction())
        } catch (e2: NullPointerException) {
            e2.printStackTrace()
            // Without a filter, neither the receiver nor the list is set up.
            return
        }
        try {
            // From Android 13 onward the receiver is registered as not exported, so only this
            // app's broadcasts reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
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
            touchHelper = PresetListAdapter.touchHelper(this)
            touchHelper!!.attachToRecyclerView(binding.presetRecyclerView)
            // Dragging is started only through onStartDrag.
            adapter = PresetListAdapter(this)
            adapter!!.setListener(this)
            binding.presetRecyclerView.adapter = adapter
            // Scrolls so that the selected preset is visible when the screen opens.
            if (ThemeManager.getCurEqPosition() != -1) {
                binding.presetRecyclerView.scrollToPosition(ThemeManager.getCurEqPosition())
            }
        } catch (e2: NullPointerException) {
            e2.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // The ads helper returning false means no ad was shown, so the screen goes back at once.
        // Otherwise it goes back when the ad closes, if the activity is still alive by then.
        if (!AdsHelper.getInstance(getApplication())
                .showInterstitialAd(this, "", true, object : AdCallback {
                    override fun onAdClosed() {
                        if (!isFinishing && !isDestroyed) {
                            super@PresetActivity.onBackPressed()
                        }
                    }

                    override fun onAdShowed() {}
                })
        ) {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.img_backBtn) {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge and the navigation bar contrast setting are applied before super.onCreate.
        EdgeToEdgeHelper.enable(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityPresetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyThemeColors()
        setupViews()
        // presetRepository is created after setupViews; it is used only by callbacks that run after
        // onCreate returns.
        presetRepository = LocalPresetRepository(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
    }

    /**
     * The selected index is saved only when the activity is finishing, not on every pause.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            EqualizerPrefs.setPresetPosition(this, ThemeManager.getCurEqPosition())
        }
    }
}
