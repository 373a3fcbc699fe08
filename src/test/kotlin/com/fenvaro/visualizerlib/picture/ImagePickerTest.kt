package com.fenvaro.visualizerlib.picture

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenvaro.visualizerlib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImagePickerTest {
    /** MediaStore's images, newest first as both screens ask: path, album, album id. */
    class FakeMediaStore : ContentProvider() {
        private val rows = listOf(
            listOf("/sdcard/DCIM/Camera/c2.jpg", "Camera", "2"),
            listOf("/sdcard/Pictures/Shots/s1.jpg", "Shots", "1"),
            listOf("/sdcard/DCIM/Camera/c1.jpg", "Camera", "2"),
            listOf("/sdcard/DCIM/Camera/c0.jpg", "Camera", "2"))

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            val cursor = MatrixCursor(projection)
            rows.filter { selection == null || it[2] == args!![0] }.forEach { row ->
                cursor.addRow(projection!!.map { mapOf("_data" to row[0], "bucket_display_name" to row[1], "bucket_id" to row[2])[it] ?: 0 })
            }
            return cursor
        }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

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

    @Test
    fun picksAnImageFromAnAlbumAndHandsItsPathBackThroughEveryScreen() {
        val files = open(ImageFileActivity::class.java, Intent())
        val albums = files.findViewById<RecyclerView>(R.id.file_recycleView).laidOut()
        assertEquals(listOf("Camera 3", "Shots 1"), (0 until albums.childCount).map {
            val item = albums.getChildAt(it)
            item.findViewById<TextView>(R.id.tv_item_file_name).text.toString() + " " + item.findViewById<TextView>(R.id.tv_item_file_count).text
        })

        albums.click(0)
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
        files.findViewById<RecyclerView>(R.id.file_recycleView).laidOut().click(1)
        val toShow = shadowOf(files).nextStartedActivityForResult
        val show = open(ImageShowActivity::class.java, toShow.intent)
        assertEquals(listOf("/sdcard/Pictures/Shots/s1.jpg"), show.imagePaths)

        show.findViewById<View>(R.id.iv_show_back).performClick()
        assertTrue(show.isFinishing)
        shadowOf(files).receiveResult(toShow.intent, shadowOf(show).resultCode, shadowOf(show).resultIntent)
        assertFalse(files.isFinishing)
    }
}
