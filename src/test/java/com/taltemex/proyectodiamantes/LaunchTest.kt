/*
 * Starts the app the way a home-screen launcher does. It asks the PackageManager for this
 * package's MAIN/LAUNCHER activity and builds it under Robolectric. It then walks the visible view
 * tree and prints the screen's texts. The test expects four things: a visible banner ad, a button
 * labelled Google, an analytics log naming the init screen, and a policy link that opens the
 * privacy popup.
 */
package com.taltemex.proyectodiamantes

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The start: opens the activity that the manifest names as MAIN/LAUNCHER, found through the
 * PackageManager as a launcher finds it, and prints what its screen shows.
 * Run it with: mvn test -Dtest=LaunchTest
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherShowsTheSignInScreen() {
        val context = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // single() fails the test if the manifest declares no launcher activity or more than one.
        val info = context.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        val activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java),
            launcher.setClassName(info.packageName, info.name)).setup().get()

        val screen = mutableListOf("title: ${activity.title}")
        // The walk is depth-first, and a hidden view is skipped with all its children. A TextView
        // adds its text; any other view adds its content description if it has one.
        fun read(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView) screen += "${view.javaClass.simpleName}: ${view.text}"
            else if (view.contentDescription != null) screen += "${view.javaClass.simpleName}: ${view.contentDescription}"
            if (view is ViewGroup) (0 until view.childCount).forEach { read(view.getChildAt(it)) }
        }
        read(activity.findViewById(android.R.id.content))
        println(screen.joinToString("\n"))

        assertEquals(View.VISIBLE, activity.findViewById<AdView>(R.id.adView_perfil).visibility)
        assertTrue(screen.contains("Button: Google"))
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.contains("InitScreen") })
        activity.findViewById<View>(R.id.txt_politicas).performClick()
        // siguiente asserts that the intent the click started targets the privacy popup.
        Escenario.siguiente(activity, PopupPoliticasPrivacidad::class.java)
    }
}
