package com.taltemex.proyectodiamantes

import android.widget.TextView
import com.taltemex.proyectodiamantes.Escenario.click
import com.taltemex.proyectodiamantes.Escenario.doc
import com.taltemex.proyectodiamantes.Escenario.menu
import com.taltemex.proyectodiamantes.Escenario.prefs
import com.taltemex.proyectodiamantes.Escenario.usuario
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
        val menu = menu(usuario("menu@mail.example", "puntos" to 120)).get()
        assertEquals("120", menu.findViewById<TextView>(R.id.txt_puntos_usuario).text.toString())
        mapOf(R.id.btn_ganar_puntos to GanarDiamantesActivity::class.java, R.id.btn_quiz_diaria to SplashActivity::class.java,
            R.id.btn_canjear to CanjearDiamantesInfoActivity::class.java, R.id.btn_perfil to InterfazUsuarioActivity::class.java,
            R.id.btn_puntos_diario to ReclamaPuntosDiarios::class.java, R.id.btn_puntos_unico to ReclamarPuntosUnico::class.java
        ).forEach { (boton, pantalla) ->
            click(menu, boton)
            assertEquals(pantalla.name, shadowOf(menu).nextStartedActivity.component?.className)
        }

        click(menu, R.id.btn_cerrar)
        assertNull(prefs().getString("email", null))
        assertTrue(menu.isFinishing)
    }

    @Test
    fun negativePointsAreSetToZeroOnReturn() {
        val email = usuario("negativo@mail.example", "puntos" to -40)
        volver(menu(email))
        assertEquals(0L, doc(email)["puntos"])
    }
}
