package com.fenvaro.visualizerlib.picture

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.ComponentName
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
import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni
import com.fenvaro.visualizerlib.R
import com.fenvaro.visualizerlib.eq.EqVisualizerManager
import com.fenvaro.visualizerlib.eq.VisualizerRangeShadow
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import net.fenvaro.eq.bassbooster.EqVisualizerActivityImp
import net.fenvaro.eq.bassbooster.EqualizerDefaultsShadow
import net.fenvaro.eq.bassbooster.MainActivity
import net.fenvaro.eq.bassbooster.service.EQService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.ThemePrefs

@RunWith(RobolectricTestRunner::class)
class ImagePickerTest {
    /** MediaStore's images, newest first as both screens ask: path (under root), album, album id. */
    open class FakeMediaStore(private val root: String = "") : ContentProvider() {
        private val rows = listOf(
            listOf("/sdcard/DCIM/Camera/c2.jpg", "Camera", "2"),
            listOf("/sdcard/Pictures/Shots/s1.jpg", "Shots", "1"),
            listOf("/sdcard/DCIM/Camera/c1.jpg", "Camera", "2"),
            listOf("/sdcard/DCIM/Camera/c0.jpg", "Camera", "2"))

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            val cursor = MatrixCursor(projection)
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
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        return activity
    }

    private fun RecyclerView.laidOut(): RecyclerView = apply { measure(480, 800); layout(0, 0, 480, 800) }

    private fun RecyclerView.click(position: Int) = laidOut().findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /** Albums come out of a HashMap in no set order, so one is found by its name. */
    private fun album(files: ImageFileActivity, name: String) = files.bucketList.indexOfFirst { (it as ImageBucket).name == name }

    /** Opens the full-screen visualizer's menu and picks the item with this title. */
    private fun choose(full: Activity, title: String) {
        full.findViewById<View>(R.id.av_moreBtn).performClick()
        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        shadowOf(list).performItemClick((0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == title })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The colour the full-screen visualizer draws in the middle of its view. */
    private fun middle(full: Activity): Int {
        val panel = full.findViewById<ViewGroup>(R.id.av_panelControls)
        val visualizer = (0 until panel.childCount).map { panel.getChildAt(it) }.single { it is OpenGLVisualizerJni }
        val frame = Bitmap.createBitmap(visualizer.width, visualizer.height, Bitmap.Config.ARGB_8888)
        visualizer.draw(Canvas(frame))
        return frame.getPixel(frame.width / 2, frame.height / 2)
    }

    @Test
    fun picksAnImageFromAnAlbumAndHandsItsPathBackThroughEveryScreen() {
        val files = open(ImageFileActivity::class.java, Intent())
        val albums = files.findViewById<RecyclerView>(R.id.file_recycleView).laidOut()
        assertEquals(setOf("Camera 3", "Shots 1"), (0 until albums.childCount).map {
            val item = albums.getChildAt(it)
            item.findViewById<TextView>(R.id.tv_item_file_name).text.toString() + " " + item.findViewById<TextView>(R.id.tv_item_file_count).text
        }.toSet())

        albums.click(album(files, "Camera"))
        val toShow = shadowOf(files).nextStartedActivityForResult
        val show = open(ImageShowActivity::class.java, toShow.intent)
        assertEquals(listOf("/sdcard/DCIM/Camera/c2.jpg", "/sdcard/DCIM/Camera/c1.jpg", "/sdcard/DCIM/Camera/c0.jpg"), show.imagePaths)

        show.findViewById<RecyclerView>(R.id.image_recyclerView).click(0)
        val toDetail = shadowOf(show).nextStartedActivityForResult
        val detail = open(ImageDetailActivity::class.java, toDetail.intent)
        detail.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        detail.findViewById<View>(R.id.iv_detail_ok).performClick()
        assertTrue(detail.isFinishing)

        shadowOf(show).receiveResult(toDetail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        assertTrue(show.isFinishing)
        shadowOf(files).receiveResult(toShow.intent, shadowOf(show).resultCode, shadowOf(show).resultIntent)
        assertTrue(files.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(files).resultCode)
        assertEquals("/sdcard/DCIM/Camera/c1.jpg", shadowOf(files).resultIntent.getStringExtra("key_cover_path"))
    }

    @Test
    fun closingAnAlbumHandsNothingBackAndKeepsTheAlbumList() {
        val files = open(ImageFileActivity::class.java, Intent())
        files.findViewById<RecyclerView>(R.id.file_recycleView).laidOut().click(album(files, "Shots"))
        val toShow = shadowOf(files).nextStartedActivityForResult
        val show = open(ImageShowActivity::class.java, toShow.intent)
        assertEquals(listOf("/sdcard/Pictures/Shots/s1.jpg"), show.imagePaths)

        show.findViewById<View>(R.id.iv_show_back).performClick()
        assertTrue(show.isFinishing)
        shadowOf(files).receiveResult(toShow.intent, shadowOf(show).resultCode, shadowOf(show).resultIntent)
        assertFalse(files.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [EqualizerDefaultsShadow::class, VisualizerRangeShadow::class])
    fun theFullScreenMenuChoosesAPictureTheVisualizerDrawsUntilItIsCleared() {
        val c1 = File("target/pictures/sdcard/DCIM/Camera/c1.jpg").apply { parentFile!!.mkdirs() }
        FileOutputStream(c1).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        Robolectric.setupContentProvider(PicturesOnDisk::class.java, "media")
        // The app as the launcher opens it, with the microphone allowed and the Liquid style shown last.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ThemePrefs.setFirstLaunch(app, false)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(EqVisualizerManager.VISUALIZER_INDEX, 3).commit()
        val service = Robolectric.buildService(EQService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, EQService::class.java), service.onBind(Intent(app, EQService::class.java)))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.viewPager.currentItem = 3
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        main.findViewById<View>(R.id.topBtn).performClick()
        main.findViewById<View>(R.id.enterFullImg).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val full = Robolectric.buildActivity(EqVisualizerActivityImp::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()

        choose(full, "Choose image")
        val toFiles = shadowOf(full).nextStartedActivityForResult
        val files = open(ImageFileActivity::class.java, toFiles.intent)
        files.findViewById<RecyclerView>(R.id.file_recycleView).click(album(files, "Camera"))
        val toShow = shadowOf(files).nextStartedActivityForResult
        val show = open(ImageShowActivity::class.java, toShow.intent)
        show.findViewById<RecyclerView>(R.id.image_recyclerView).click(1)
        val toDetail = shadowOf(show).nextStartedActivityForResult
        val detail = open(ImageDetailActivity::class.java, toDetail.intent)
        detail.findViewById<View>(R.id.iv_detail_ok).performClick()
        shadowOf(show).receiveResult(toDetail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        shadowOf(files).receiveResult(toShow.intent, shadowOf(show).resultCode, shadowOf(show).resultIntent)
        shadowOf(full).receiveResult(toFiles.intent, shadowOf(files).resultCode, shadowOf(files).resultIntent)
        assertEquals(Color.RED, middle(full))

        // Backing out of the albums hands nothing back: the picture stays.
        choose(full, "Choose image")
        val again = shadowOf(full).nextStartedActivityForResult
        val closed = open(ImageFileActivity::class.java, again.intent).apply { onBackPressed() }
        shadowOf(full).receiveResult(again.intent, shadowOf(closed).resultCode, shadowOf(closed).resultIntent)
        assertEquals(Color.RED, middle(full))

        choose(full, "Clear image")
        assertNotEquals(Color.RED, middle(full))
    }
}
