/*
 * Runs the app under Robolectric as one JUnit method and reports what a user would see. It builds
 * TopLevel and optionally clicks the menu item named by the page property. It then runs the main
 * looper, prints the title, the page and every shown text, and draws the window into a PNG under
 * target.
 */
package tv.zenvotor.smartclientandroid.app.demo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app as a phone would, optionally picks a page from its menu, prints what is on screen and
 * saves a screenshot. Not a test: run with `mvn -q -Pstart test -Dpage=LOG_OUTPUT` (empty page = start page).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(TopLevel::class.java).setup().get()
        // A missing property reads as empty. A name that is not a constant, including one in the
        // wrong case, makes valueOf throw.
        val page = System.getProperty("page").orEmpty().trim()
        if (page.isNotEmpty()) {
            shadowOf(activity).clickMenuItem(TopLevel.MenuItemType.valueOf(page).ordinal)
        }
        // Advances the main looper clock by 3 s, and idle then runs whatever those tasks posted
        // for the same moment.
        ShadowLooper.idleMainLooper(3, SECONDS)
        shadowOf(Looper.getMainLooper()).idle()

        println("title: ${activity.title}")
        println("page: ${activity.menuItemType}")
        printTexts(activity.window.decorView)

        val root = activity.window.decorView
        // Width 0 means no layout pass has sized the window, and createBitmap rejects a zero size,
        // so the window is laid out at 1080 by 1920.
        if (root.width == 0) {
            root.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
            )
            root.layout(0, 0, 1080, 1920)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory: page LOG_OUTPUT gives
        // target/screenshot-LOG_OUTPUT.png, and an empty page gives target/screenshot-start.png.
        val file = File("target/screenshot-${page.ifEmpty { "start" }}.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole. The walk is depth first, in child order.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
