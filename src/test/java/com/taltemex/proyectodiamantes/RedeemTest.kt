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
import com.taltemex.proyectodiamantes.Escenario.usuario
import org.junit.After
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class RedeemTest {
    private val puerto = ServerSocket(0).use { it.localPort }
    private val greenMail = GreenMail(ServerSetup(puerto, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS))

    @Before
    fun iniciarCorreo() {
        // GreenMail's own certificate is trusted here, in the test alone.
        Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory::class.java.name)
        greenMail.start()
    }

    @After
    fun pararCorreo() = greenMail.stop()

    private fun canjes(email: String) = desdeMenu(email, R.id.btn_canjear, CanjearDiamantesInfoActivity::class.java).get()

    /** The e-mail screen that tier [boton] opens, sending to the local SMTP server. */
    private fun envio(canjes: CanjearDiamantesInfoActivity, boton: Int): EnvioCorreoCanjeoDiamentesActivity {
        click(canjes, boton)
        return siguiente(canjes, EnvioCorreoCanjeoDiamentesActivity::class.java).get().apply {
            servidorSmtp = "127.0.0.1"
            puertoSmtp = puerto.toString()
            greenMail.setUser(email, contrasena)
        }
    }

    @Test
    fun requestIsMailedAndItsPointsDeducted() {
        val email = usuario("canje@mail.example", "puntos" to 6000)
        val pantalla = envio(canjes(email), R.id.btn_primera_opcion)
        assertEquals("5000", pantalla.findViewById<TextView>(R.id.txt_titulo_canjeuno).text.toString())
        assertEquals("110", pantalla.findViewById<TextView>(R.id.txt_titulo_canjecuatro).text.toString())

        pantalla.findViewById<EditText>(R.id.txt_idcuenta).setText("<Id&7>")
        click(pantalla, R.id.btn_enviar_id)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        val mensaje = greenMail.receivedMessages.single()
        assertEquals("canjes@mail.example", mensaje.allRecipients.single().toString())
        val cuerpo = mensaje.content as String
        assertTrue(cuerpo, cuerpo.contains(email) && cuerpo.contains("&lt;Id&amp;7&gt;") && cuerpo.contains("5000 puntos"))
        assertEquals(1000L, doc(email)["puntos"])
        assertEquals(pantalla.getString(R.string.text_solicitudEnviada), ShadowToast.getTextOfLatestToast())
        assertTrue(pantalla.isFinishing)
    }

    @Test
    fun emptyGameIdSendsNothing() {
        val pantalla = envio(canjes(usuario("vacio@mail.example", "puntos" to 6000)), R.id.btn_primera_opcion)
        click(pantalla, R.id.btn_enviar_id)
        assertEquals(pantalla.getString(R.string.text_id_cuenta), ShadowToast.getTextOfLatestToast())
        assertEquals(0, greenMail.receivedMessages.size)
    }

    @Test
    fun eachTierOpensOnlyWithItsPoints() {
        val canjes = canjes(usuario("pocos@mail.example", "puntos" to 12000))
        val semanal = envio(canjes, R.id.btn_tercera_opcion)
        assertEquals("11000", semanal.findViewById<TextView>(R.id.txt_titulo_canjeuno).text.toString())
        assertEquals("Tarjeta Semanal", semanal.findViewById<TextView>(R.id.txt_titulo_canjecuatro).text.toString())

        for (boton in listOf(R.id.btn_segunda_opcion, R.id.btn_cuarta_opcion)) {
            click(canjes, boton)
            assertEquals(canjes.getString(R.string.text_alertacambio), alerta())
        }
    }
}
