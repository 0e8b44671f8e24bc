/*
 * Tests redeeming points. A tier on the redeem info screen opens the e-mail screen, which is
 * pointed at a GreenMail SMTPS server on a free local port. Each test seeds a user, types a game
 * id and confirms the dialog. It then checks the mail received, the points deducted and the toast
 * shown. The mail is sent on its own thread and reports back through the main looper, which
 * esperarAviso keeps running. Other cases cover a slow server, points spent in between, an empty
 * id, and tiers above the user's points.
 */
package com.taltemex.proyectodiamantes

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import com.icegreen.greenmail.util.DummySSLSocketFactory
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.taltemex.proyectodiamantes.Escenario.alerta
import com.taltemex.proyectodiamantes.Escenario.click
import com.taltemex.proyectodiamantes.Escenario.desdeMenu
import com.taltemex.proyectodiamantes.Escenario.doc
import com.taltemex.proyectodiamantes.Escenario.idle
import com.taltemex.proyectodiamantes.Escenario.siguiente
import com.taltemex.proyectodiamantes.Escenario.sinAnuncio
import com.taltemex.proyectodiamantes.Escenario.usuario
import com.taltemex.proyectodiamantes.Escenario.usuarios
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.security.Security
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class RedeemTest {
    /**
     * Binding port 0 lets the system pick a free port. The socket is closed at once so that
     * GreenMail can bind the same port.
     */
    private val puerto = ServerSocket(0).use { it.localPort }
    private val greenMail = GreenMail(ServerSetup(puerto, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS))

    @Before
    fun iniciarCorreo() {
        // GreenMail's own certificate is trusted here, in the test alone.
        Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory::class.java.name)
        // GreenMail is started before each test and stopped after it, so receivedMessages holds
        // that test's mail alone.
        greenMail.start()
    }

    @After
    fun pararCorreo() = greenMail.stop()

    private fun canjes(email: String) = desdeMenu(email, R.id.btn_canjear, CanjearDiamantesInfoActivity::class.java).get()

    /** The e-mail screen that tier [boton] opens, sending to the local SMTP server. */
    private fun envio(canjes: CanjearDiamantesInfoActivity, boton: Int): EnvioCorreoCanjeoDiamentesActivity {
        click(canjes, boton)
        return siguiente(canjes, EnvioCorreoCanjeoDiamentesActivity::class.java).get().apply {
            // The screen's server fields are overwritten after it opens and before any send, so
            // the send goes to the local server.
            servidorSmtp = "127.0.0.1"
            puertoSmtp = puerto.toString()
            // GreenMail gets an account with the screen's own address and password, so the
            // screen's login succeeds.
            greenMail.setUser(email, contrasena)
        }
    }

    /** The game id typed, the request sent and confirmed. */
    private fun confirmar(pantalla: EnvioCorreoCanjeoDiamentesActivity, id: String) {
        pantalla.findViewById<EditText>(R.id.txt_idcuenta).setText(id)
        click(pantalla, R.id.btn_enviar_id)
        // The send button only opens a confirmation dialog; the mail goes out when its positive
        // button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** The main looper run until the mail's own thread has reported back with a toast. */
    private fun esperarAviso(): String? {
        val limite = System.currentTimeMillis() + 10_000
        // Polls every 10 ms for up to 10 seconds and runs the main looper each time. It returns
        // null if no toast appeared in time.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < limite) {
            Thread.sleep(10)
            idle()
        }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun requestIsMailedAndItsPointsDeducted() {
        val email = usuario("canje@mail.example", "puntos" to 6000)
        val pantalla = envio(canjes(email), R.id.btn_primera_opcion)
        // With 6000 points, the first tier shows 5000 as its cost and 110 in its fourth title.
        assertEquals("5000", pantalla.findViewById<TextView>(R.id.txt_titulo_canjeuno).text.toString())
        assertEquals("110", pantalla.findViewById<TextView>(R.id.txt_titulo_canjecuatro).text.toString())

        // An id containing <, & and > checks that the mail body escapes them as HTML entities.
        confirmar(pantalla, "<Id&7>")
        assertEquals(pantalla.getString(R.string.text_solicitudEnviada), esperarAviso())

        val mensaje = greenMail.receivedMessages.single()
        assertEquals("canjes@mail.example", mensaje.allRecipients.single().toString())
        val cuerpo = mensaje.content as String
        assertTrue(cuerpo, cuerpo.contains(email) && cuerpo.contains("&lt;Id&amp;7&gt;") && cuerpo.contains("5000 puntos"))
        // 6000 minus the tier's 5000 leaves 1000.
        assertEquals(1000L, doc(email)["puntos"])
        assertTrue(pantalla.isFinishing)
    }

    @Test
    fun requestIsMailedWhenNoAdIsReady() {
        val email = usuario("sinanuncio@mail.example", "puntos" to 5000)
        val pantalla = envio(canjes(email), R.id.btn_primera_opcion)
        sinAnuncio(pantalla)
        confirmar(pantalla, "123")
        assertEquals(pantalla.getString(R.string.text_solicitudEnviada), esperarAviso())
        assertEquals(1, greenMail.receivedMessages.size)
        // 5000 points, exactly the tier's cost, leaves 0.
        assertEquals(0L, doc(email)["puntos"])
        assertTrue(pantalla.isFinishing)
    }

    @Test
    fun aSlowMailServerDoesNotHoldTheScreen() {
        val pantalla = envio(canjes(usuario("lento@mail.example", "puntos" to 6000)), R.id.btn_primera_opcion)
        // A bare socket that accepts the connection but never speaks SMTP, so the send hangs until
        // the connection drops.
        val lento = ServerSocket(0)
        pantalla.puertoSmtp = lento.localPort.toString()
        val soltar = CountDownLatch(1)
        var retenida = false
        // retenida becomes true only if the latch was not released within 5 seconds. That means
        // confirmar returned only after the server let go, so the screen waited on the mail.
        val servidor = thread { lento.use { it.accept().use { retenida = !soltar.await(5, TimeUnit.SECONDS) } } }
        confirmar(pantalla, "123")
        soltar.countDown()
        servidor.join()
        assertFalse(retenida)
        assertTrue(pantalla.isFinishing)
        // The dropped connection makes the send fail, and the error toast comes back from the mail
        // thread.
        assertEquals("Error. Por favor vuelva a intentar en unos instantes", esperarAviso())
    }

    @Test
    fun pointsSpentMeanwhileSendNothing() {
        val email = usuario("gastados@mail.example", "puntos" to 6000)
        val pantalla = envio(canjes(email), R.id.btn_primera_opcion)
        // Points are lowered after the screen opened, so the check at send time must read the
        // document again.
        usuarios.document(email).update(mapOf("puntos" to 100))
        pantalla.findViewById<EditText>(R.id.txt_idcuenta).setText("123")
        // No dialog is confirmed here. With too few points the screen is expected to close at
        // once, sending nothing and deducting nothing.
        click(pantalla, R.id.btn_enviar_id)
        assertTrue(pantalla.isFinishing)
        assertEquals(0, greenMail.receivedMessages.size)
        assertEquals(100L, doc(email)["puntos"])
    }

    @Test
    fun emptyGameIdSendsNothing() {
        val pantalla = envio(canjes(usuario("vacio@mail.example", "puntos" to 6000)), R.id.btn_primera_opcion)
        // An empty id shows the id prompt as a toast, and nothing is mailed.
        click(pantalla, R.id.btn_enviar_id)
        assertEquals(pantalla.getString(R.string.text_id_cuenta), ShadowToast.getTextOfLatestToast())
        assertEquals(0, greenMail.receivedMessages.size)
    }

    @Test
    fun eachTierOpensOnlyWithItsPoints() {
        val canjes = canjes(usuario("pocos@mail.example", "puntos" to 12000))
        // 12000 points open the third tier, which costs 11000.
        val semanal = envio(canjes, R.id.btn_tercera_opcion)
        assertEquals("11000", semanal.findViewById<TextView>(R.id.txt_titulo_canjeuno).text.toString())
        assertEquals("Tarjeta Semanal", semanal.findViewById<TextView>(R.id.txt_titulo_canjecuatro).text.toString())

        // The second and fourth tiers must each answer with the alert instead of opening, so 12000
        // points fall short of both.
        for (boton in listOf(R.id.btn_segunda_opcion, R.id.btn_cuarta_opcion)) {
            click(canjes, boton)
            assertEquals(canjes.getString(R.string.text_alertacambio), alerta())
        }
    }
}
