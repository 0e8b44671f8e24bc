/*
 * Covers screens reached outside the menu. The home screen saves, reads back and deletes a user's
 * points before signing out. The daily-quiz screen has three level buttons, and each must open the
 * question screen. The messaging service must be declared in the manifest for its event and must
 * start.
 */
package com.taltemex.proyectodiamantes

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.taltemex.proyectodiamantes.Escenario.abrir
import com.taltemex.proyectodiamantes.Escenario.click
import com.taltemex.proyectodiamantes.Escenario.doc
import com.taltemex.proyectodiamantes.Escenario.prefs
import com.taltemex.proyectodiamantes.Escenario.siguiente
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {
    /**
     * A getter, so each use reads the application of the current test's environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun homeSavesRecoversAndDeletesItsUsersPointsAndLogsOut() {
        val email = "home@mail.example"
        val home = abrir(HomeActivity::class.java,
            Intent(app, HomeActivity::class.java).putExtra("email", email).putExtra("proveedor", "GOOGLE")).get()
        assertEquals(email, home.findViewById<TextView>(R.id.emailTextView).text.toString())
        assertEquals(email, prefs().getString("email", null))

        val puntos = home.findViewById<EditText>(R.id.txt_puntos)
        puntos.setText("250")
        click(home, R.id.btn_guardar)
        // The text 250 is expected to be stored as a number, which is read back as a Long.
        assertEquals(250L, doc(email)["puntos"])
        // The field is emptied first, so the recovered value can only come from the stored
        // document.
        puntos.setText("")
        click(home, R.id.btn_recuperar)
        assertEquals("250", puntos.text.toString())
        click(home, R.id.btn_eliminar)
        // Deleting removes the whole document, and doc then gives an empty map.
        assertTrue(doc(email).isEmpty())

        click(home, R.id.desconectarButton)
        assertNull(prefs().getString("email", null))
        assertTrue(home.isFinishing)
    }

    @Test
    fun dailyQuizButtonsOpenTheQuestionScreen() {
        val quiz = abrir(QuizDiarioActivity::class.java).get()
        // siguiente consumes each click's intent before the next click, so a button that starts
        // nothing fails here.
        for (boton in listOf(R.id.btn_basico, R.id.btn_intermendio, R.id.btn_avanzados)) {
            click(quiz, boton)
            siguiente(quiz, PreguntaBasicaActivity::class.java)
        }
    }

    @Test
    fun messagingServiceIsDeclaredForItsEventAndStarts() {
        val declarado = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single()
        assertEquals(MyFirebaseMessagingService::class.java.name, declarado.serviceInfo.name)
        // Creating the service and delivering one start command must not throw.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().startCommand(0, 1)
    }
}
