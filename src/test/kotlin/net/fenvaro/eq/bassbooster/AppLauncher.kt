/*
 * Drives the app through a first launch with native graphics and writes out what it shows. A real
 * equalizer service is created and its binder is registered, so the screen's bind connects to this
 * instance. MainActivity is created, and the activity it starts (the theme screen) is set up,
 * idled and saved as a PNG. Pressing Start creates the next started MainActivity, which is given
 * focus and idled; its view tree is then printed and its picture saved. picture and dump only read
 * the views they are given.
 */
package net.fenvaro.eq.bassbooster

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.fenvaro.eq.bassbooster.service.EQService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import java.io.FileOutputStream

/**
 * "Start the app": not picked up by a plain `mvn test` (name doesn't match *Test),
 * run it with `mvn -q test -Dtest=AppLauncher`.
 * Opens the app as on a fresh install: the launcher's MainActivity hands over to the theme screen
 * (target/app/ThemeActivity.png); Start opens MainActivity, whose view tree is printed and whose
 * picture goes to target/app/MainActivity.png.
 */
@RunWith(AppStartRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [EqualizerDefaultsShadow::class])
class AppLauncher {

    @Test
    fun launch() {
        // The host starts and binds the equalizer service for the screen.
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(EQService::class.java).create().get()
        // Without this registration, Robolectric has no binder to hand back, and the screen's
        // bindService would never connect.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, EQService::class.java), service.onBind(Intent(app, EQService::class.java)))
        Robolectric.buildActivity(MainActivity::class.java).create()
        // nextStartedActivity is the intent that MainActivity's create fired; building
        // ThemeActivity from it keeps the intent's extras.
        val theme = Robolectric.buildActivity(ThemeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Runs posted and delayed main-looper work up to 2 s ahead, so the picture shows the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        picture(theme.window.decorView, "ThemeActivity")

        theme.findViewById<View>(R.id.btn_start).performClick()
        val controller = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Reports window focus the way a host does after showing the window.
        controller.windowFocusChanged(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val activity = controller.get()
        val root = activity.window.decorView

        val sb = StringBuilder("=== view tree of ${activity.javaClass.name} ===\n")
        dump(root, 0, sb)
        print(sb)
        picture(root, "MainActivity")
    }

    private fun picture(root: View, name: String) {
        // Sized to the laid-out decor view; a width or height of 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/app/$name.png")
        // The path is relative to the working directory, so target/app is created under wherever
        // the run starts.
        out.parentFile!!.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== screenshot: ${out.absolutePath} (${bitmap.width}x${bitmap.height}) ===")
    }

    private fun dump(v: View, depth: Int, sb: StringBuilder) {
        // Ids with a nonzero top byte are looked up as resource names and fall back to hex if the
        // lookup fails; other ids print as hex, for example #0x00000005, and NO_ID prints nothing.
        val id = if (v.id != View.NO_ID && (v.id ushr 24) != 0) runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrDefault("#0x%08x".format(v.id))
            else if (v.id != View.NO_ID) "#0x%08x".format(v.id) else ""
        // The else branch covers GONE.
        val vis = when (v.visibility) { View.VISIBLE -> ""; View.INVISIBLE -> " INVISIBLE"; else -> " GONE" }
        val text = if (v is TextView && v.text.isNotEmpty()) " \"${v.text}\"" else ""
        // Anonymous classes have an empty simpleName, so the full class name is used for them.
        sb.append("  ".repeat(depth)).append(v.javaClass.simpleName.ifEmpty { v.javaClass.name }).append(id)
            .append(" [${v.left},${v.top} ${v.width}x${v.height}]").append(vis).append(text).append('\n')
        // Depth-first recursion: each child is indented one level deeper than its parent.
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1, sb)
    }
}
