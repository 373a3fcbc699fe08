/*
 * Covers the user's own presets, both on the preset row of the equalizer page and on the presets
 * screen. names() reads ThemeManager's in-memory list and stored() reads LocalPresetRepository, so
 * comparing the two shows that an edit was also persisted. Each long press or menu click opens an
 * AlertDialog, which dialogOf returns once the main looper has idled. press fills the dialog's
 * EditText and clicks a button: positive saves or renames, and neutral deletes. After each edit
 * the checks cover the list, the row's text, the selected position and the levels in the service's
 * effect.
 */
package net.fenvaro.eq.bassbooster

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.EqualizerPrefs
import unnamed.LocalPresetRepository
import unnamed.ThemeManager

/** The user's own presets: saved, renamed and deleted from the equalizer page, and the presets screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EqualizerDefaultsShadow::class])
class PresetsTest {
    private val running = TestApp()
    private val app get() = running.app
    private val effects get() = running.service.eqAudioEffect

    private fun names() = ThemeManager.getPresets().map { it.name }
    /**
     * A new repository on each call, so it reflects what was written rather than a cached list.
     */
    private fun stored() = LocalPresetRepository(app).presets.map { it.name }

    /** A row of a list, once the list has laid it out. */
    private fun item(list: RecyclerView, position: Int, screen: Activity = running.activity): View {
        // RecyclerView lays out rows later than the data changes, so the holder can be null until
        // then.
        running.awaitUntil(screen) { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private val row get() = running.view<RecyclerView>(R.id.rv_presets)
    private fun rowText(position: Int) = item(row, position).findViewById<TextView>(R.id.tv_preset_name).text

    private fun openWithEqualizerOn() {
        running.open()
        running.activity.binding.eqStatusButton.performClick()
        running.awaitUntil { effects.isEqualizerEnabled }
    }

    /** The name dialog that a view opens, once it is shown. */
    private fun dialogOf(opener: () -> Unit): AlertDialog {
        opener()
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails if the latest dialog is not an AlertDialog.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun View.field(): EditText? =
        this as? EditText ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).field() } }

    private fun AlertDialog.press(button: Int, name: String? = null) {
        // With no name, the field keeps whatever text it already holds.
        name?.let { window!!.decorView.field()!!.setText(it) }
        getButton(button).performClick()
    }

    @Test
    fun customLevelsAreSavedRenamedAndDeletedFromThePresetRow() {
        openWithEqualizerOn()
        item(row, 1).performLongClick()
        // Position 1 is a built-in preset, so a long press only shows a toast that it cannot be
        // edited or deleted.
        assertEquals(app.getString(R.string.equalizer2_preset_no_edited_no_deleted), ShadowToast.getTextOfLatestToast())

        running.dragBand(1, 60f)
        running.awaitUntil { ThemeManager.getCurEqPosition() == -1 }
        // Once the levels are custom, a long press on the first row opens the name dialog for
        // saving them.
        val create = dialogOf { item(row, 0).performLongClick() }
        // A blank name is refused with a toast, and the dialog stays open.
        create.press(BUTTON_POSITIVE, " ")
        assertEquals(app.getString(R.string.preset_name_empty), ShadowToast.getTextOfLatestToast())
        assertTrue(create.isShowing)
        create.press(BUTTON_POSITIVE, "Mine")
        running.awaitUntil {
            // The saved preset becomes entry 0, is selected, and the effect's levels equal it.
            !create.isShowing && stored()[0] == "Mine" && rowText(0) == "Mine" &&
                effects.bandLevels.toList() == ThemeManager.getPresets()[0].levels.toList()
        }
        assertEquals(0, EqualizerPrefs.getPresetPosition(app))
        assertEquals(effects.bandLevels.toList(), LocalPresetRepository(app).presets[0].levels.toList())

        val rename = dialogOf { item(row, 0).performLongClick() }
        rename.press(BUTTON_POSITIVE, "Ours")
        running.awaitUntil { !rename.isShowing && names()[0] == "Ours" && stored()[0] == "Ours" && rowText(0) == "Ours" }

        val delete = dialogOf { item(row, 0).performLongClick() }
        // The neutral button deletes the preset.
        delete.press(BUTTON_NEUTRAL)
        running.awaitUntil {
            // After the delete, the effect takes the levels of whatever now sits at position 0.
            !delete.isShowing && "Ours" !in stored() && "Ours" !in names() && rowText(0) != "Ours" &&
                effects.bandLevels.toList() == ThemeManager.getPresets()[0].levels.toList()
        }
    }

    @Test
    fun deletingAPresetBeforeTheSelectedOneKeepsThatOneSelected() {
        openWithEqualizerOn()
        running.dragBand(1, 60f)
        running.awaitUntil { ThemeManager.getCurEqPosition() == -1 }
        dialogOf { item(row, 0).performLongClick() }.press(BUTTON_POSITIVE, "Mine")
        running.awaitUntil { names()[0] == "Mine" && rowText(0) == "Mine" }
        // With five names, last is 4 and picked is the name at 4.
        val last = names().size - 1
        val picked = names()[last]
        row.scrollToPosition(last)
        item(row, last).performClick()
        running.awaitUntil { ThemeManager.getCurEqPosition() == last }

        row.scrollToPosition(0)
        // Deletes index 0, which sits before the selection.
        dialogOf { item(row, 0).performLongClick() }.press(BUTTON_NEUTRAL)
        running.awaitUntil { "Mine" !in names() && "Mine" !in stored() }
        // The selection index drops by one (from 4 to 3 in the example), so it still names the
        // picked preset.
        assertEquals(picked, names()[ThemeManager.getCurEqPosition()])
        running.awaitUntil { effects.bandLevels.toList() == ThemeManager.getPresets()[last - 1].levels.toList() }
        assertEquals(last - 1, EqualizerPrefs.getPresetPosition(app))
    }

    @Test
    fun presetsScreenSelectsRenamesDeletesAndReorders() {
        openWithEqualizerOn()
        // A tap picks a preset, and once the row highlights it, a tap on it opens the presets screen.
        item(row, 1).performClick()
        val highlight = app.getColor(ThemeManager.currentTheme().selectedTextColor)
        // The second tap opens the screen only after the row shows the theme's selected text
        // color.
        running.awaitUntil { item(row, 1).findViewById<TextView>(R.id.tv_preset_name).currentTextColor == highlight }
        item(row, 1).performClick()
        // Skips other started-for-result intents up to the one with request code 56.
        val started = generateSequence { shadowOf(running.activity).nextStartedActivityForResult }.first { it.requestCode == 56 }
        assertEquals(PresetActivity::class.java.name, started.intent.component!!.className)
        val screen = Robolectric.buildActivity(PresetActivity::class.java, started.intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_preset_list)
        // picked is entry 1 and next is entry 2; the drag below must swap them.
        val (picked, next) = names().subList(1, 3)

        // The screen opens with the picked preset's row on top; its handle drags it a row and a half down.
        val dragged = item(list, 1, screen)
        val handle = dragged.findViewById<View>(R.id.img_preset_list_drag)
        // The handle's center, given in the list's coordinates; this adds the handle's top to the
        // row's top.
        val x = handle.left + handle.width / 2f
        val y = dragged.top + handle.top + handle.height / 2f
        // A quarter of the row height: a row 100 px high gives steps of 25, so the points run from
        // y to y+150, and the last one is given twice.
        val step = dragged.height / 4f
        running.touch(list, *(0..6).map { x to y + step * it }.plus(x to y + step * 6).toTypedArray())
        // After the swap, the stored list must match the in-memory one.
        running.awaitUntil(screen) { names().subList(1, 3) == listOf(next, picked) && stored() == names() }
        // The selection follows picked to index 2.
        assertEquals(2, ThemeManager.getCurEqPosition())

        // The menu icon on a user's row opens the same name dialog.
        val rename = dialogOf { item(list, 3, screen).findViewById<View>(R.id.img_preset_list_menu).performClick() }
        rename.press(BUTTON_POSITIVE, "Mine")
        running.awaitUntil(screen) { !rename.isShowing && names()[3] == "Mine" && stored() == names() }
        val count = names().size
        val delete = dialogOf { item(list, 4, screen).findViewById<View>(R.id.img_preset_list_menu).performClick() }
        delete.press(BUTTON_NEUTRAL)
        // One fewer name, both in memory and in storage.
        running.awaitUntil(screen) { !delete.isShowing && names().size == count - 1 && stored() == names() }

        item(list, 3, screen).performClick()
        // A tap on the presets screen selects at once, with no wait.
        assertEquals(3, ThemeManager.getCurEqPosition())
        screen.findViewById<View>(R.id.img_backBtn).performClick()
        assertTrue(screen.isFinishing)
        // Delivered as canceled; the main screen must still apply preset 3 and redraw its row.
        shadowOf(running.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        running.awaitUntil { effects.bandLevels.toList() == ThemeManager.getPresets()[3].levels.toList() }
        assertEquals(3, EqualizerPrefs.getPresetPosition(app))
        assertEquals("Mine", rowText(3))
        // Row 1 now shows next, because of the reorder.
        assertEquals(next, rowText(1))
    }

    @Test
    fun deletingTheSelectedLastPresetSelectsTheNewLast() {
        openWithEqualizerOn()
        val last = names().size - 1
        ThemeManager.setCurEqPosition(last)
        // Built without an intent, opening on the selection set just above.
        val screen = Robolectric.buildActivity(PresetActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_preset_list)
        val delete = dialogOf { item(list, last, screen).findViewById<View>(R.id.img_preset_list_menu).performClick() }
        delete.press(BUTTON_NEUTRAL)
        running.awaitUntil(screen) { !delete.isShowing && names().size == last }
        // Deleting the selected last entry moves the selection to the new last.
        assertEquals(last - 1, ThemeManager.getCurEqPosition())
        // The change is also announced through the notify broadcast.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "equalizer.bass.volume.boosternotify_change_eq_value" })
    }
}
