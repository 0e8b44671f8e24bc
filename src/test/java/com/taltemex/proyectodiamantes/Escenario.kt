package com.taltemex.proyectodiamantes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import timeserver.TimeServer
import java.text.SimpleDateFormat
import java.util.Calendar

/** The tests' shared set-up: the time server, a user's document and session, and the screens as the user opens them. */
object Escenario {
    init {
        HoraServidor.direccion = "http://127.0.0.1:${TimeServer.start(0).address.port}/"
    }

    val usuarios get() = FirebaseFirestore.getInstance().collection("usuarios")

    /** A signed-in user with the profile that AuthActivity writes, the given fields over it. */
    fun usuario(email: String, vararg campos: Pair<String, Any>): String {
        usuarios.document(email).set(hashMapOf(
            "proveedor" to "GOOGLE", "puntos" to 0, "reinicio" to "0", "horaReinicio" to "",
            "estadosBoton" to List(12) { true }, "reinicioQuiz" to "0", "horaReinicioQuiz" to "",
            "estadosBotonQuiz" to List(3) { true }) + campos)
        prefs().edit().putString("email", email).putString("proveedor", "GOOGLE").commit()
        return email
    }

    fun prefs() = RuntimeEnvironment.getApplication()
        .getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.prefs_file), Context.MODE_PRIVATE)

    fun doc(email: String): Map<String, Any?> = usuarios.document(email).get().result.data ?: emptyMap()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun <T : Activity> abrir(clase: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(clase, intent).setup()

    /** The menu as AuthActivity opens it after signing in. */
    fun menu(email: String) = abrir(MenuActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MenuActivity::class.java)
        .putExtra("email", email).putExtra("proveedor", "GOOGLE"))

    /** The screen that [desde] started last, opened as the system opens it. */
    fun <T : Activity> siguiente(desde: Activity, clase: Class<T>): ActivityController<T> {
        val intent = shadowOf(desde).nextStartedActivity
        assertEquals(clase.name, intent.component?.className)
        return abrir(clase, intent)
    }

    /** The menu's button [id] pressed by a signed-in [email]. */
    fun <T : Activity> desdeMenu(email: String, id: Int, clase: Class<T>): ActivityController<T> {
        val menu = menu(email).get()
        click(menu, id)
        return siguiente(menu, clase)
    }

    /** The user leaves the screen and comes back to it. */
    fun <T : Activity> volver(pantalla: ActivityController<T>): T = pantalla.pause().stop().restart().start().resume().get()

    /** The screen's interstitial swapped for one that has not loaded. */
    fun sinAnuncio(pantalla: Activity) = pantalla.javaClass.getDeclaredField("mInterstitialAd").run {
        isAccessible = true
        set(pantalla, InterstitialAd(pantalla))
    }

    fun alerta(): String = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    fun hoyServidor(): String = HoraServidor().funcionObtenerFecha("sacarHoraActual").substring(0, 10)

    /** The day after the server time that the app read last. */
    fun mananaServidor(): String {
        val formato = SimpleDateFormat("yyyy-MM-dd")
        val manana = Calendar.getInstance().apply { time = formato.parse(GlobalClass.horaActual)!!; add(Calendar.DATE, 1) }
        return formato.format(manana.time)
    }
}
