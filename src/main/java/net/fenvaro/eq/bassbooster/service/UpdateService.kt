/*
 * Supplies the rows of a home-screen collection widget that lists equalizer presets. The service
 * hands each widget a factory that loads presets from a local repository in onCreate and reloads
 * them in onDataSetChanged. getViewAt then builds one row per preset and gives the selected index
 * the theme's selected colors unless highlighting is turned off. Each row carries a fill-in intent
 * aimed at EQService with the preset id, row position and widget ids, so a tap is delivered back
 * to the service.
 */
package net.fenvaro.eq.bassbooster.service

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import net.fenvaro.eq.bassbooster.R
import unnamed.AppLog
import unnamed.ContextColors
import unnamed.EqualizerPrefs
import unnamed.IntentHelper
import unnamed.EqualizerPreset
import unnamed.LocalPresetRepository
import unnamed.PresetRepository
import unnamed.ThemeManager
import unnamed.WidgetFlags

class UpdateService() : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        // When the intent has no widgetIds extra, a one-element array holding 0 is used instead of
        // null.
        return PresetRemoteViewsFactory(this.applicationContext, intent.getIntArrayExtra("widgetIds") ?: IntArray(1))
    }

    inner class PresetRemoteViewsFactory(private val context: Context, private val widgetIds: IntArray) : RemoteViewsFactory {
        private val items: MutableList<EqualizerPreset> = mutableListOf()
        /**
         * Row to highlight. It comes from the saved preset position on create and from the theme
         * manager on each refresh.
         */
        private var selectedIndex: Int = 0
        private var repository: PresetRepository? = null

        init {
            // Looper.prepare throws if the thread already has a Looper, hence the check. Preparing
            // one gives this thread a Looper for callees that need it.
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getViewAt(position: Int): RemoteViews {
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_preset_item)
            remoteViews.setTextViewText(R.id.titleTxt, items[position].name)

            val themeColors = ThemeManager.currentTheme()
            val imageRes = ThemeManager.presetIconRes(context, items[position].id)
            // If selectedIndex is out of range, for example -1, no row is highlighted.
            if (position == selectedIndex && !WidgetFlags.isHighlightDisabled()) {
                remoteViews.setTextColor(
                    R.id.titleTxt,
                    ContextColors.getColor(
                        context, themeColors.selectedTextColor
                    )
                )
                remoteViews.setInt(R.id.itemLayout, "setBackgroundResource", themeColors.selectedItemBackground)

                remoteViews.setImageViewResource(R.id.img_widget_itemIcon, imageRes)
                remoteViews.setInt(
                    R.id.img_widget_itemIcon, "setColorFilter", ContextColors.getColor(context, themeColors.selectedTextColor)
                )
            } else {
                remoteViews.setTextColor(
                    R.id.titleTxt,
                    ContextColors.getColor(
                        context, themeColors.textColor
                    )
                )
                remoteViews.setInt(R.id.itemLayout, "setBackgroundResource", themeColors.itemBackground)

                remoteViews.setImageViewResource(R.id.img_widget_itemIcon, imageRes)
                remoteViews.setInt(
                    R.id.img_widget_itemIcon, "setColorFilter", ContextColors.getColor(context, themeColors.textColor)
                )
            }

            val fillInIntent = IntentHelper.createIntent(context, EQService::class.java)
            // This action marks the service start as a preset pick. The fill-in intent is merged
            // with the collection's click template when the row is tapped.
            fillInIntent.action = "equalizer.bass.volume.boosterwidget_pick_preset_action"
            fillInIntent.putExtra("id", items[position].id)
            fillInIntent.putExtra("pos", position)
            fillInIntent.putExtra("widgetIds", widgetIds)
            remoteViews.setOnClickFillInIntent(R.id.itemLayout, fillInIntent)

            return remoteViews
        }

        override fun getLoadingView(): RemoteViews? {
            return null
        }

        override fun getViewTypeCount(): Int {
            return 1
        }

        /**
         * Ids are row positions, so after presets are reordered an id refers to whatever preset
         * now sits there; they are therefore not stable.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        override fun onCreate() {
            ThemeManager.init(context)
            repository = LocalPresetRepository(context)
            items.clear()
            // repository is assigned just above, so the !! cannot fail here.
            items.addAll(repository!!.getPresets())
            selectedIndex = EqualizerPrefs.getPresetPosition(context)
        }

        override fun onDataSetChanged() {
            AppLog.d("onDataSetChanged")
            // If onCreate has not set the repository, the old items stay but the selection is
            // still updated.
            if (repository != null) {
                items.clear()
                items.addAll(repository!!.getPresets())
            }
            selectedIndex = ThemeManager.getCurEqPosition()
        }

        override fun onDestroy() {
            items.clear()
        }

    }
}
