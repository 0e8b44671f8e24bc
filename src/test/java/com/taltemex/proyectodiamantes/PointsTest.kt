/*
 * Exercises the earning screens against the local time server that Escenario sets up: the twelve
 * video buttons, the daily claim, the one-time claim and the profile. Each test seeds a user
 * document and opens the screen from the menu as a user would. It then reads the document back to
 * check points, button states and reset times. Reset times are compared with
 * GlobalClass.horaActual, the server time the app stored on its last request. That keeps the
 * expectations on the server's clock rather than the device's.
 */
package com.taltemex.proyectodiamantes

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.taltemex.proyectodiamantes.Escenario.click
import com.taltemex.proyectodiamantes.Escenario.desdeMenu
import com.taltemex.proyectodiamantes.Escenario.doc
import com.taltemex.proyectodiamantes.Escenario.hoyServidor
import com.taltemex.proyectodiamantes.Escenario.mananaServidor
import com.taltemex.proyectodiamantes.Escenario.siguiente
import com.taltemex.proyectodiamantes.Escenario.sinAnuncio
import com.taltemex.proyectodiamantes.Escenario.usuario
import com.taltemex.proyectodiamantes.Escenario.volver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat

/** The screens where points are earned, and the profile that shows them. */
@RunWith(RobolectricTestRunner::class)
class PointsTest {
    /**
     * The twelve video buttons in the order of the estadosBoton list, so index 2 is
     * btn_puntos_tres.
     */
    private val videos = listOf(R.id.btn_puntos_uno, R.id.btn_puntos_dos, R.id.btn_puntos_tres, R.id.btn_puntos_cuatro,
        R.id.btn_puntos_cinco, R.id.btn_puntos_seis, R.id.btn_puntos_siete, R.id.btn_puntos_ocho, R.id.btn_puntos_nueve,
        R.id.btn_puntos_diez, R.id.btn_puntos_once, R.id.btn_puntos_doce)

    @Test
    fun videoAddsFivePointsOnceAndItsButtonWaits24ServerHours() {
        val email = usuario("videos@mail.example", "puntos" to 10)
        val pantalla = desdeMenu(email, R.id.btn_ganar_puntos, GanarDiamantesActivity::class.java).get()
        // The third video, whose slot in estadosBoton is index 2.
        click(pantalla, R.id.btn_puntos_tres)

        val perfil = doc(email)
        // The seeded 10 plus 5 for the video gives 15.
        assertEquals(15L, perfil["puntos"])
        // Only index 2 turns false, and the other eleven stay true.
        assertEquals(List(12) { it != 2 }, perfil["estadosBoton"])
        assertFalse(pantalla.findViewById<View>(R.id.btn_puntos_tres).isEnabled)
        assertEquals("1", perfil["reinicio"])
        val formato = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The stored reset time must be exactly 24 hours after the server time last read: a read
        // at 08:30:00 gives 08:30:00 on the next day.
        assertEquals(24 * 3_600_000L,
            formato.parse(perfil["horaReinicio"] as String)!!.time - formato.parse(GlobalClass.horaActual)!!.time)
    }

    @Test
    fun videoButtonsComeBackOnlyOnceTheirTimeHasPassed() {
        // A reset time far in the future keeps the wait going, so button one, stored as false,
        // must stay disabled.
        val espera = usuario("espera@mail.example", "reinicio" to "1", "horaReinicio" to "2999-01-01 00:00:00",
            "estadosBoton" to List(12) { it > 0 })
        val pantalla = desdeMenu(espera, R.id.btn_ganar_puntos, GanarDiamantesActivity::class.java).get()
        assertFalse(pantalla.findViewById<View>(R.id.btn_puntos_uno).isEnabled)

        // A reset time in the past must turn all twelve states back to true and the reset flag
        // back to 0 as soon as the screen opens.
        val vuelve = usuario("pasado@mail.example", "reinicio" to "1", "horaReinicio" to "2000-01-01 00:00:00",
            "estadosBoton" to List(12) { false })
        val otra = desdeMenu(vuelve, R.id.btn_ganar_puntos, GanarDiamantesActivity::class.java).get()
        assertEquals(List(12) { true }, doc(vuelve)["estadosBoton"])
        assertEquals("0", doc(vuelve)["reinicio"])
        assertTrue(videos.all { otra.findViewById<View>(it).isEnabled })
    }

    @Test
    fun dailyClaimAddsThirtyAndWaitsForTheServersNextDay() {
        val email = usuario("diario@mail.example", "puntos" to 5)
        val pantalla = desdeMenu(email, R.id.btn_puntos_diario, ReclamaPuntosDiarios::class.java)
        click(pantalla.get(), R.id.btn_reclamar)

        val perfil = doc(email)
        // The seeded 5 plus 30 gives 35.
        assertEquals(35L, perfil["puntos"])
        // The next reset is stored as a date alone, the day after the server's date. Calendar
        // rolls the last day of a month over to the 1st of the next.
        assertEquals(mananaServidor(), perfil["horaReinicioPuntosDiarios"])
        // The disabled state must survive leaving the screen and coming back.
        assertFalse(volver(pantalla).findViewById<View>(R.id.btn_reclamar).isEnabled)
    }

    @Test
    fun dailyClaimWithNoAdReadyStillAddsThirty() {
        val email = usuario("sinanuncio@mail.example", "puntos" to 5)
        val pantalla = desdeMenu(email, R.id.btn_puntos_diario, ReclamaPuntosDiarios::class.java).get()
        // The interstitial is replaced by one that never loaded, so the claim must go ahead
        // without showing an ad.
        sinAnuncio(pantalla)
        click(pantalla, R.id.btn_reclamar)
        assertEquals(35L, doc(email)["puntos"])
        assertEquals(mananaServidor(), doc(email)["horaReinicioPuntosDiarios"])
    }

    @Test
    fun dailyClaimIsEnabledAgainWhenItsDayHasCome() {
        // A reset date equal to the server's today counts as reached, so the button is enabled
        // even though its stored state is false.
        val email = usuario("hoy@mail.example", "reinicioPuntosDiarios" to "1", "BotonPuntosDiarios" to false,
            "horaReinicioPuntosDiarios" to hoyServidor())
        val pantalla = desdeMenu(email, R.id.btn_puntos_diario, ReclamaPuntosDiarios::class.java).get()
        assertTrue(pantalla.findViewById<View>(R.id.btn_reclamar).isEnabled)
    }

    @Test
    fun serverTimeIsTheTimeServersAndAnUnknownFunctionLeavesIt() {
        // Checks that the server answers in the form yyyy-MM-dd HH:mm:ss and that the answer is
        // kept in GlobalClass.horaActual.
        val hora = HoraServidor().funcionObtenerFecha("sacarHoraActual")
        assertTrue(hora.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        assertEquals(hora, GlobalClass.horaActual)
        // For a route that gives no time, funcionObtenerFecha is expected to return the previous
        // stored value unchanged.
        assertEquals(hora, HoraServidor().funcionObtenerFecha("otraFuncion"))
    }

    @Test
    fun oneTimeClaimAddsThreeHundredOnceAndOpensTheStorePage() {
        val email = usuario("unico@mail.example", "puntos" to 1)
        val pantalla = desdeMenu(email, R.id.btn_puntos_unico, ReclamarPuntosUnico::class.java)
        click(pantalla.get(), R.id.btn_reclamar_unico)

        // The seeded 1 plus 300 gives 301.
        assertEquals(301L, doc(email)["puntos"])
        // The claim also starts a view intent for the app's store page.
        val tienda = shadowOf(pantalla.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tienda.action)
        assertTrue(tienda.dataString!!.startsWith("https://play.google.com/store/apps/details?id=com.taltemex.proyectodiamantes"))
        val boton = volver(pantalla).findViewById<View>(R.id.btn_reclamar_unico)
        assertFalse(boton.isEnabled)
        // On return the button is both disabled and tinted with the gray color resource.
        assertEquals(pantalla.get().getColor(R.color.gray), boton.backgroundTintList!!.defaultColor)
    }

    @Test
    fun profileShowsThePointsHelpAndFacebook() {
        val email = usuario("perfil@mail.example", "puntos" to 42)
        val perfil = desdeMenu(email, R.id.btn_perfil, InterfazUsuarioActivity::class.java).get()
        // The stored 42 must show as the plain string 42.
        assertEquals("42", perfil.findViewById<TextView>(R.id.txt_puntos_perfil).text.toString())
        click(perfil, R.id.btn_ayuda)
        siguiente(perfil, PopupAyuda::class.java)
        click(perfil, R.id.btn_url)
        // The link button starts a view intent with the page's address; the test does not check
        // what handles that intent.
        val facebook = shadowOf(perfil).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, facebook.action)
        assertEquals("https://www.facebook.com/example-page", facebook.dataString)
    }
}
