/*
 * Robolectric tests for picking a picture. ImageFileActivity lists albums, ImageShowActivity lists
 * one album's images and ImageDetailActivity pages through them. Each screen's result is handed to
 * the one below it by hand with receiveResult. A FakeMediaStore is registered under "media" before
 * each test and answers queries with four fixed rows. PicturesOnDisk puts target/pictures in front
 * of the paths so one of them can really be decoded. The first test checks that leaving an album
 * keeps the album list open. The second starts from the full-screen visualizer's menu, goes
 * through all three screens, and reads the window's middle pixel to see whether the picture is
 * drawn.
 */
package com.fenvaro.visualizerlib.picture

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenvaro.visualizerlib.R
import com.fenvaro.visualizerlib.eq.EqVisualizerManager
import com.fenvaro.visualizerlib.eq.VisualizerRangeShadow
import java.io.File
import java.io.FileOutputStream
import net.fenvaro.eq.bassbooster.EqVisualizerActivityImp
import net.fenvaro.eq.bassbooster.EqualizerDefaultsShadow
import net.fenvaro.eq.bassbooster.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ImagePickerTest {
    /** MediaStore's images, newest first as both screens ask: path (under root), album, album id. */
    open class FakeMediaStore(private val root: String = "") : ContentProvider() {
        /**
         * Newest first: c2, s1, c1, c0. Camera (id "2") has three pictures and Shots (id "1") has
         * one.
         */
        private val rows = listOf(
            listOf("/sdcard/DCIM/Camera/c2.jpg", "Camera", "2"),
            listOf("/sdcard/Pictures/Shots/s1.jpg", "Shots", "1"),
            listOf("/sdcard/DCIM/Camera/c1.jpg", "Camera", "2"),
            listOf("/sdcard/DCIM/Camera/c0.jpg", "Camera", "2"))

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            val cursor = MatrixCursor(projection)
            // Any non-null selection is treated as a match on bucket_id against the first
            // argument. For example, args ["2"] yields c2, c1 and c0, while a null selection
            // yields all four rows.
            rows.filter { selection == null || it[2] == args!![0] }.forEach { row ->
                cursor.addRow(projection!!.map { mapOf("_data" to root + row[0], "bucket_display_name" to row[1], "bucket_id" to row[2])[it] ?: 0 })
            }
            return cursor
        }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** The same images, as files that can be read. */
    class PicturesOnDisk : FakeMediaStore(File("target/pictures").absolutePath)

    @Before
    fun setUp() {
        /**
         * "media" is MediaStore's authority, so the screens' queries reach this fake.
         */
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
    }

    private val running = TestApp()

    /** Opens a picker screen and waits for its loader to fill it. */
    private fun <T : Activity> open(type: Class<T>, intent: Intent, loaded: (T) -> Boolean = { true }): T {
        // setup takes the activity through create, start and resume. The wait then polls loaded,
        // because the list fills only after a query finishes.
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        running.awaitUntil(activity) { loaded(activity) }
        return activity
    }

    /**
     * Two albums are expected: Camera and Shots.
     */
    private fun albums(intent: Intent) = open(ImageFileActivity::class.java, intent) { it.bucketList.size == 2 }

    /**
     * RecyclerView creates item views only during layout, so it is measured and laid out by hand
     * before any holder is looked up.
     */
    private fun RecyclerView.laidOut(): RecyclerView = apply { measure(480, 800); layout(0, 0, 480, 800) }

    private fun RecyclerView.click(position: Int) = laidOut().findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /** Albums come out of a HashMap in no set order, so one is found by its name. */
    private fun album(files: ImageFileActivity, name: String) = files.bucketList.indexOfFirst { it.name == name }

    /** Opens the full-screen visualizer's menu and picks the item with this title. */
    private fun choose(full: Activity, title: String) {
        full.findViewById<View>(R.id.av_moreBtn).performClick()
        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        // first throws if no menu item has this title, which fails the test at the right step.
        shadowOf(list).performItemClick((0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == title })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The colour in the middle of the full-screen visualizer's window, as the user sees it. */
    private fun middle(full: Activity): Int {
        val window = full.window.decorView
        // Drawing the decor into a bitmap needs real rendering, which is why the test using this
        // runs in NATIVE graphics mode.
        val frame = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(frame))
        return frame.getPixel(frame.width / 2, frame.height / 2)
    }

    @Test
    fun closingAnAlbumHandsNothingBackAndKeepsTheAlbumList() {
        val files = albums(Intent())
        files.findViewById<RecyclerView>(R.id.file_recycleView).laidOut().click(album(files, "Shots"))
        val toShow = shadowOf(files).nextStartedActivityForResult
        val show = open(ImageShowActivity::class.java, toShow.intent) { it.imagePaths.isNotEmpty() }
        show.findViewById<View>(R.id.iv_show_back).performClick()
        assertTrue(show.isFinishing)
        shadowOf(files).receiveResult(toShow.intent, shadowOf(show).resultCode, shadowOf(show).resultIntent)
        assertFalse(files.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [EqualizerDefaultsShadow::class, VisualizerRangeShadow::class])
    fun theFullScreenMenuChoosesAPictureTheVisualizerDrawsUntilItIsCleared() {
        // Only c1 exists on disk: an 8×8 red image stored as PNG data under a .jpg name.
        val c1 = File("target/pictures/sdcard/DCIM/Camera/c1.jpg").apply { parentFile!!.mkdirs() }
        FileOutputStream(c1).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The provider is registered again, so queries now return paths under target/pictures
        // instead of the plain paths set up in setUp.
        Robolectric.setupContentProvider(PicturesOnDisk::class.java, "media")
        // The app as the launcher opens it, with the microphone allowed and the Liquid style shown last.
        shadowOf(running.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        PreferenceManager.getDefaultSharedPreferences(running.app).edit().putInt(EqVisualizerManager.VISUALIZER_INDEX, 3).commit()
        val main = running.open()
        main.binding.viewPager.currentItem = 3
        // Index 3 is a native style, which sits in the container as its single child.
        running.awaitUntil { main.findViewById<ViewGroup>(R.id.eqContainerLayout)?.childCount == 1 }
        main.findViewById<View>(R.id.topBtn).performClick()
        main.findViewById<View>(R.id.enterFullImg).performClick()
        running.awaitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val full = Robolectric.buildActivity(EqVisualizerActivityImp::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()

        choose(full, "Choose image")
        val toFiles = shadowOf(full).nextStartedActivityForResult
        val files = albums(toFiles.intent)
        val albums = files.findViewById<RecyclerView>(R.id.file_recycleView).laidOut()
        // The labels are collected as a set because the album order is not fixed. Each label is
        // the album name and its picture count.
        assertEquals(setOf("Camera 3", "Shots 1"), (0 until albums.childCount).map {
            val item = albums.getChildAt(it)
            item.findViewById<TextView>(R.id.tv_item_file_name).text.toString() + " " + item.findViewById<TextView>(R.id.tv_item_file_count).text
        }.toSet())
        albums.click(album(files, "Camera"))
        val toShow = shadowOf(files).nextStartedActivityForResult
        val show = open(ImageShowActivity::class.java, toShow.intent) { it.imagePaths.isNotEmpty() }
        // The newest picture is opened, and the user swipes to the next one before choosing it.
        show.findViewById<RecyclerView>(R.id.image_recyclerView).click(0)
        val toDetail = shadowOf(show).nextStartedActivityForResult
        val detail = open(ImageDetailActivity::class.java, toDetail.intent)
        // Position 1 of the Camera album is c1, the only file on disk, so that is the picture
        // chosen.
        detail.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        detail.findViewById<View>(R.id.iv_detail_ok).performClick()
        // Results are passed back from the innermost screen outwards: detail to show, then show to
        // files. Each screen finishes once it has handed back its result.
        shadowOf(show).receiveResult(toDetail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        shadowOf(files).receiveResult(toShow.intent, shadowOf(show).resultCode, shadowOf(show).resultIntent)
        assertTrue(detail.isFinishing && show.isFinishing && files.isFinishing)
        // The albums screen's result reaches the full-screen visualizer, which then draws c1, so
        // the middle pixel is red.
        shadowOf(full).receiveResult(toFiles.intent, shadowOf(files).resultCode, shadowOf(files).resultIntent)
        assertEquals(Color.RED, middle(full))

        // Backing out of the albums hands nothing back: the picture stays.
        choose(full, "Choose image")
        val again = shadowOf(full).nextStartedActivityForResult
        // Pressing back finishes the albums screen, and whatever result code it set is handed back
        // below.
        val closed = albums(again.intent).apply { onBackPressed() }
        shadowOf(full).receiveResult(again.intent, shadowOf(closed).resultCode, shadowOf(closed).resultIntent)
        assertEquals(Color.RED, middle(full))

        choose(full, "Clear image")
        // After "Clear image", the middle pixel is no longer the picture's red.
        assertNotEquals(Color.RED, middle(full))
    }
}
