/*
 * Walks the daily quiz from the menu, through the splash, to the category grid. It answers one
 * category in SetsActivity and then checks the profile. The grid's enabled cells are compared with
 * estadosBotonQuiz in the stored document. Reset dates are compared with the day after the server
 * time last read.
 */
package com.taltemex.proyectodiamantes

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.GridView
import android.widget.TextView
import com.taltemex.proyectodiamantes.Escenario.click
import com.taltemex.proyectodiamantes.Escenario.desdeMenu
import com.taltemex.proyectodiamantes.Escenario.doc
import com.taltemex.proyectodiamantes.Escenario.hoyServidor
import com.taltemex.proyectodiamantes.Escenario.idle
import com.taltemex.proyectodiamantes.Escenario.mananaServidor
import com.taltemex.proyectodiamantes.Escenario.siguiente
import com.taltemex.proyectodiamantes.Escenario.usuario
import com.taltemex.proyectodiamantes.Escenario.volver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuizTest {
    /**
     * Presses the menu's daily-quiz button, then opens the screen the splash started, which must
     * be the category grid.
     */
    private fun categorias(email: String) =
        siguiente(desdeMenu(email, R.id.btn_quiz_diaria, SplashActivity::class.java).get(), CategoryActivity::class.java)

    /**
     * idle runs pending main-looper work first, so the grid's cells exist and carry their enabled
     * state before they are read.
     */
    private fun CategoryActivity.habilitadas(): List<Boolean> {
        idle()
        val grid = findViewById<GridView>(R.id.catGridview)
        return (0 until grid.childCount).map { grid.getChildAt(it).isEnabled }
    }

    @Test
    fun answeringACategoryAddsItsScoreAndClosesItUntilTheNextDay() {
        // The third category is seeded as disabled, so the grid must show true, true, false.
        val email = usuario("quiz@mail.example", "puntos" to 100, "estadosBotonQuiz" to listOf(true, true, false))
        val categorias = categorias(email)
        assertEquals(listOf(true, true, false), categorias.get().habilitadas())
        val basico = categorias.get().findViewById<GridView>(R.id.catGridview).getChildAt(0)
        assertEquals(categorias.get().getString(R.string.boton_basico), basico.findViewById<TextView>(R.id.catName).text)

        basico.performClick()
        val preguntas = siguiente(categorias.get(), SetsActivity::class.java).get()
        idle()
        val botones = listOf(R.id.btn_respuesta1, R.id.btn_respuesta2, R.id.btn_respuesta3, R.id.btn_respuesta4)
        val correctas = preguntas.resources.getIntArray(R.array.correctas_basico)
        // The answers go right, wrong, right. (correct+1)%4 always picks another button: a correct
        // index of 3 gives button 0. That scores 2.
        click(preguntas, botones[correctas[0]])
        click(preguntas, botones[(correctas[1] + 1) % 4])
        click(preguntas, botones[correctas[2]])

        val perfil = doc(email)
        // Two right answers are expected to take the seeded 100 points to 110.
        assertEquals(110L, perfil["puntos"])
        // Only the basic category, index 0, closes, and the others keep their seeded states.
        assertEquals(listOf(false, true, false), perfil["estadosBotonQuiz"])
        assertEquals(mananaServidor(), perfil["horaReinicioQuiz"])
        val resultado = siguiente(preguntas, QuizResultadoActivity::class.java).get()
        // The result screen shows the raw score of 2, not the points.
        assertEquals("2", resultado.findViewById<TextView>(R.id.txt_puntaje).text.toString())

        // After coming back, the first cell must still be disabled and drawn gray, rgb 128, 128,
        // 128.
        val deVuelta = volver(categorias)
        assertEquals(listOf(false, true, false), deVuelta.habilitadas())
        val gris = deVuelta.findViewById<GridView>(R.id.catGridview).getChildAt(0).background as ColorDrawable
        assertEquals(Color.rgb(128, 128, 128), gris.color)
    }

    @Test
    fun aResetDayThatHasComeEnablesAllThree() {
        // A reset date equal to the server's today counts as reached, so all three states turn
        // true both on screen and in the document.
        val email = usuario("quizhoy@mail.example", "reinicioQuiz" to "1", "horaReinicioQuiz" to hoyServidor(),
            "estadosBotonQuiz" to listOf(false, false, true))
        assertEquals(List(3) { true }, categorias(email).get().habilitadas())
        assertEquals(List(3) { true }, doc(email)["estadosBotonQuiz"])
    }
}
