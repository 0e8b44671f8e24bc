/*
 * Checks the main menu against user documents set up through Escenario. It covers the points
 * shown, the screen each button starts, and signing out. It also covers a missing document, points
 * stored as text, and negative points. Each test writes its own user, so documents never collide
 * between tests.
 */
package com.taltemex.proyectodiamantes

import android.widget.TextView
import com.taltemex.proyectodiamantes.Escenario.alerta
import com.taltemex.proyectodiamantes.Escenario.click
import com.taltemex.proyectodiamantes.Escenario.doc
import com.taltemex.proyectodiamantes.Escenario.menu
import com.taltemex.proyectodiamantes.Escenario.prefs
import com.taltemex.proyectodiamantes.Escenario.siguiente
import com.taltemex.proyectodiamantes.Escenario.usuario
import com.taltemex.proyectodiamantes.Escenario.usuarios
import com.taltemex.proyectodiamantes.Escenario.volver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @Test
    fun menuShowsThePointsOpensEachScreenAndSignsOut() {
        // The extra pair overrides the default puntos of 0 in the stored profile.
        val menu = menu(usuario("menu@mail.example", "puntos" to 120)).get()
        assertEquals("120", menu.findViewById<TextView>(R.id.txt_puntos_usuario).text.toString())
        // Each click is checked right after it, so nextStartedActivity returns that button's
        // intent alone.
        mapOf(R.id.btn_ganar_puntos to GanarDiamantesActivity::class.java, R.id.btn_quiz_diaria to SplashActivity::class.java,
            R.id.btn_canjear to CanjearDiamantesInfoActivity::class.java, R.id.btn_perfil to InterfazUsuarioActivity::class.java,
            R.id.btn_puntos_diario to ReclamaPuntosDiarios::class.java, R.id.btn_puntos_unico to ReclamarPuntosUnico::class.java
        ).forEach { (boton, pantalla) ->
            click(menu, boton)
            assertEquals(pantalla.name, shadowOf(menu).nextStartedActivity.component?.className)
        }

        click(menu, R.id.btn_cerrar)
        // Signing out is expected to clear the e-mail that usuario saved in the shared
        // preferences.
        assertNull(prefs().getString("email", null))
        assertTrue(menu.isFinishing)
    }

    @Test
    fun noDocumentReadsAsZeroPointsAndTextPointsShowAsTheyAre() {
        val email = usuario("sindoc@mail.example")
        // The document is written and then deleted, so the session exists in preferences but the
        // user has no profile.
        usuarios.document(email).delete()
        val menu = menu(email).get()
        assertEquals("0", menu.findViewById<TextView>(R.id.txt_puntos_usuario).text.toString())
        // With no document, the profile, redeem, daily and one-time screens must open and handle
        // their buttons without failing. The redeem tier shows the not-enough-points alert because
        // zero points are read.
        click(menu, R.id.btn_perfil)
        val perfil = siguiente(menu, InterfazUsuarioActivity::class.java).get()
        assertEquals("0", perfil.findViewById<TextView>(R.id.txt_puntos_perfil).text.toString())
        click(menu, R.id.btn_canjear)
        val canjes = siguiente(menu, CanjearDiamantesInfoActivity::class.java).get()
        click(canjes, R.id.btn_primera_opcion)
        assertEquals(canjes.getString(R.string.text_alertacambio), alerta())
        click(menu, R.id.btn_puntos_diario)
        click(siguiente(menu, ReclamaPuntosDiarios::class.java).get(), R.id.btn_reclamar)
        click(menu, R.id.btn_puntos_unico)
        click(siguiente(menu, ReclamarPuntosUnico::class.java).get(), R.id.btn_reclamar_unico)

        // Points stored as the string 250 rather than a number must still show as 250.
        val texto = menu(usuario("texto@mail.example", "puntos" to "250")).get()
        assertEquals("250", texto.findViewById<TextView>(R.id.txt_puntos_usuario).text.toString())
    }

    @Test
    fun negativePointsAreSetToZeroOnReturn() {
        val email = usuario("negativo@mail.example", "puntos" to -40)
        // volver runs pause, stop, restart, start and resume. After that the stored value must
        // read 0, which Firestore returns as the Long 0L.
        volver(menu(email))
        assertEquals(0L, doc(email)["puntos"])
    }
}
