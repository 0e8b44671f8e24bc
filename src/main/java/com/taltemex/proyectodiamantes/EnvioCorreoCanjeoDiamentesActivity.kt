/*
 * Lets a user trade stored points for diamonds. It shows the offer's points and diamonds from the
 * launching intent and reads the user's balance from Firestore. It then asks for a game ID and a
 * confirmation, emails the request over SMTP and subtracts the points. Control runs from the click
 * to readData, then the dialog, then the interstitial ad or a direct send, then enviarCorreo on a
 * background thread, then guardar back on the UI thread. The balance is shared through
 * GlobalClass.puntosUsuario, which readData must fill before guardar subtracts from it.
 */
package com.taltemex.proyectodiamantes

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.StrictMode
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.android.synthetic.main.activity_envio_correo_canjeo_diamentes.*
import java.util.Properties
import javax.mail.Authenticator
import javax.mail.Message
import javax.mail.PasswordAuthentication
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeMessage

class EnvioCorreoCanjeoDiamentesActivity : AppCompatActivity() {
    lateinit var mAdView: AdView
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Replaced on the background thread each time enviarCorreo runs.
     */
    var session: Session? = null
    private val db = FirebaseFirestore.getInstance()
    /**
     * Read from the "email" preference; it names the user's Firestore document and appears in the
     * request text.
     */
    var correo : String? = ""
    val email = "sender@mail.example"
    val contrasena = "YOUR_APP_PASSWORD"
    var servidorSmtp = "smtp.gmail.com"
    var puertoSmtp = "465"
    /**
     * Built in the click handler and read later by enviarCorreo's thread, so it must be set before
     * a send starts.
     */
    var mensaje : String = ""
    var idJuego : String = ""
    /**
     * Kept as text and parsed with toInt at each use, so a non-numeric value throws
     * NumberFormatException.
     */
    var puntosCanje = ""
    private var msgConfirmar = ""
    private var msgConfirmarSi = ""
    private var msgIngresarId = ""
    private var msgSolicitudEnviada = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_envio_correo_canjeo_diamentes)

        msgConfirmar = getString(R.string.text_mensajeEnvio)
        msgConfirmarSi = getString(R.string.text_mensajeSi)
        msgIngresarId = getString(R.string.text_id_cuenta)
        msgSolicitudEnviada = getString(R.string.text_solicitudEnviada)

        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView_perfil)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId= "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        val prefs: SharedPreferences = getSharedPreferences(getString(R.string.prefs_file),
            Context.MODE_PRIVATE
        )
        // Null when no email was saved; readData and guardar then throw on their non-null
        // assertions.
        correo = prefs.getString("email", null)

        // Both extras must be present and must be Strings, or this cast throws before the screen
        // is usable.
        puntosCanje = intent.extras!!.get("puntos") as String
        val diamantes = intent.extras!!.get("diamantes") as String

        findViewById<TextView>(R.id.txt_titulo_canjeuno).setText(puntosCanje)
        findViewById<TextView>(R.id.txt_titulo_canjecuatro).setText(diamantes)

        val btnEnviar: Button = findViewById(R.id.btn_enviar_id)

        btnEnviar.setOnClickListener {
            // The balance is fetched again on every tap, so the check uses Firestore's current
            // value.
            readData { puntosUsuario: String ->
                if (puntosUsuario.toInt() >= puntosCanje.toInt()) {
                    // Also needs a non-empty ID and a positive balance; with a cost of 0 and a
                    // balance of 0 the toast shows instead.
                    if (txt_idcuenta.text.toString() != "" && puntosUsuario.toInt() > 0) {
                        idJuego = txt_idcuenta.text.toString()
                        // The ID is HTML-escaped because the message is sent as text/html.
                        mensaje = "El usuario $correo con el ID de juego ${TextUtils.htmlEncode(idJuego)} solicita el intercambio de diamantes por $puntosCanje puntos"
                        val builder = AlertDialog.Builder(this)
                        // Add the buttons
                        builder.setMessage(msgConfirmar)
                            .setCancelable(true)
                            .setPositiveButton(msgConfirmarSi) { _, _ ->
                                mInterstitialAd.adListener = object : AdListener() {
                                    override fun onAdLoaded() {
                                    }

                                    override fun onAdFailedToLoad(errorCode: Int) {
                                    }

                                    override fun onAdOpened() {
                                        // The mail starts when the ad appears, so it goes out
                                        // while the ad is on screen.
                                        enviarCorreo()
                                    }
                                    override fun onAdClicked() {
                                    }

                                    override fun onAdClosed() {
                                        // Closing the ad ends the activity; the send thread keeps
                                        // running on its own.
                                        finish()
                                    }

                                    override fun onAdLeftApplication() {
                                    }
                                }
                                // With no interstitial ready, the request is sent and the activity
                                // closes at once.
                                if (mInterstitialAd.isLoaded) mInterstitialAd.show() else {
                                    enviarCorreo()
                                    finish()
                                }
                            }
                            .setNegativeButton("No"
                            ) { dialog, _ ->
                                dialog.cancel()
                            }

                        val alertDialog = builder.create()
                        alertDialog.setTitle("Confirmar")
                        alertDialog.show()
                    } else {
                        Toast.makeText(this, msgIngresarId, Toast.LENGTH_LONG).show()
                    }

                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Calls back only when the read succeeds; on failure nothing happens and no dialog appears. It
     * also caches the balance for guardar.
     */
    fun readData(myCallback: (String) -> Unit) {
        val db_collection = db.collection("usuarios")
        db_collection.document(correo!!)
            .get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    GlobalClass.puntosUsuario =
                        task.result?.getLong("puntos")!!.toString()
                    myCallback(GlobalClass.puntosUsuario)
                }
            }
    }

    /**
     * Relies on the balance cached by readData: 150 minus 100 stores 50, written back as an
     * integer. The update's result is not awaited.
     */
    fun guardar() {
        GlobalClass.puntosUsuario =
            (GlobalClass.puntosUsuario.toInt() - puntosCanje.toInt()).toString()
        val db_collection = db.collection("usuarios")
        db_collection.document(correo!!)
            .update(mapOf("puntos" to GlobalClass.puntosUsuario.toInt()))
    }

    /**
     * Builds SMTP settings, sends the message on a new thread, and reports the outcome on the UI
     * thread.
     */
    fun enviarCorreo() {
        val policy = StrictMode.ThreadPolicy.Builder()
            .permitAll().build()
        // The policy applies to the calling thread only.
        StrictMode.setThreadPolicy(policy)
        val props = Properties()

        props.put("mail.smtp.host", servidorSmtp)
        // The same port is used for the SSL socket factory and for SMTP, so the connection is
        // encrypted from the first byte.
        props.put("mail.smtp.socketFactory.port", puertoSmtp)
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory")
        props.put("mail.smtp.auth", "true")
        props.put("mail.smtp.port", puertoSmtp)
        // The message goes out off the main thread, so a slow server doesn't hold the screen.
        Thread {
            try {
                // The authenticator hands over email and contrasena when the server asks to log
                // in.
                session = Session.getInstance(props,
                    object : Authenticator() {
                        //Autenticando el correo
                        override fun getPasswordAuthentication(): PasswordAuthentication {
                            return PasswordAuthentication(email, contrasena)
                        }
                    })

                if (session != null) {
                    val message: Message = MimeMessage(session)
                    message.setFrom(InternetAddress(email))
                    message.subject = "Canje de Puntos TalteMex v10"
                    message.setRecipients(
                        Message.RecipientType.TO,
                        InternetAddress.parse("canjes@mail.example")
                    )
                    message.setContent(mensaje, "text/html; charset=utf-8")
                    Transport.send(message)
                    // The toast and the point deduction run only after Transport.send returns
                    // without throwing.
                    runOnUiThread {
                        Toast.makeText(this, msgSolicitudEnviada, Toast.LENGTH_LONG).show()
                        guardar()
                    }
                }
            } catch (e: Exception) {
                // Any failure, such as authentication or network, shows a retry message and leaves
                // the points unchanged.
                runOnUiThread {
                    Toast.makeText(
                        this,
                        "Error. Por favor vuelva a intentar en unos instantes",
                        Toast.LENGTH_LONG
                    ).show()
                }
                e.printStackTrace()
            }
        }.start()
    }

    //Se vuelve a cargar el anuncio al volver
    override fun onRestart() {
        super.onRestart()
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

}
