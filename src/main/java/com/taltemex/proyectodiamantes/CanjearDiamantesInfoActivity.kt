/*
 * Offers four rewards that can be redeemed for points, and checks each one against the balance
 * stored in Firestore. A tap calls obtenerPuntos, which loads the signed-in user's document and
 * writes the "puntos" value into GlobalClass.puntosUsuario as a string. Only then does it run the
 * tap's callback, which compares that string with the option's cost. If the balance is high
 * enough, it starts EnvioCorreoCanjeoDiamentesActivity with the cost and reward as string extras;
 * otherwise it shows an alert. A banner ad loads in onCreate and loads again in onRestart.
 */
package com.taltemex.proyectodiamantes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.firestore.FirebaseFirestore

class CanjearDiamantesInfoActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, which always runs before onRestart. onRestart relies on that order to
     * reuse the same view.
     */
    lateinit var mAdView : AdView
    private val db : FirebaseFirestore = FirebaseFirestore.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_canjear_diamantes_info)

        // Resolved once and shared by the failure branch of all four buttons.
        val alertaCambio = getString(R.string.text_alertacambio)

        // Iniciar los anuncios
        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView_perfil)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // 1er boton
        findViewById<ImageView>(R.id.btn_primera_opcion).setOnClickListener {
            obtenerPuntos {
                // The comparison is inclusive. A balance of "5000" opens the next screen, while
                // "4999" shows the alert. The callback's String argument is ignored; the balance
                // is read from GlobalClass instead.
                if (GlobalClass.puntosUsuario.toInt() >= 5000) {
                    val intent = Intent(this, EnvioCorreoCanjeoDiamentesActivity::class.java).apply {
                        putExtra("puntos", "5000")
                        putExtra("diamantes", "110")
                    }
                    startActivity(intent)
                }
                else {
                    showAlert(alertaCambio)
                }
            }
        }

        // 2do boton
        findViewById<ImageView>(R.id.btn_segunda_opcion).setOnClickListener {
            obtenerPuntos {
                if (GlobalClass.puntosUsuario.toInt() >= 16000) {
                    val intent = Intent(this, EnvioCorreoCanjeoDiamentesActivity::class.java).apply {
                        putExtra("puntos", "16000")
                        putExtra("diamantes", "330")
                    }
                    startActivity(intent)
                }
                else {
                    showAlert(alertaCambio)
                }
            }
        }

        // 3er boton
        findViewById<ImageView>(R.id.btn_tercera_opcion).setOnClickListener {
            obtenerPuntos {
                // Each button has its own cost, so their order on screen does not follow cost.
                // This option needs 11000, which is less than the second option's 16000.
                if (GlobalClass.puntosUsuario.toInt() >= 11000) {
                    val intent = Intent(this, EnvioCorreoCanjeoDiamentesActivity::class.java).apply {
                        putExtra("puntos", "11000")
                        // For the card rewards, the "diamantes" extra holds a label instead of a
                        // number.
                        putExtra("diamantes", "Tarjeta Semanal")
                    }
                    startActivity(intent)
                }
                else {
                    showAlert(alertaCambio)
                }
            }
        }

        // 4to boton
        findViewById<ImageView>(R.id.btn_cuarta_opcion).setOnClickListener {
            obtenerPuntos {
                if (GlobalClass.puntosUsuario.toInt() >= 25000) {
                    val intent = Intent(this, EnvioCorreoCanjeoDiamentesActivity::class.java).apply {
                        putExtra("puntos", "25000")
                        putExtra("diamantes", "Tarjeta Mensual")
                    }
                    startActivity(intent)
                }
                else {
                    showAlert(alertaCambio)
                }
            }
        }
    }

    private fun showAlert(mensaje : String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Error")
        builder.setMessage(mensaje)
        // A null listener means the button only closes the dialog.
        builder.setPositiveButton("Accept", null)
        val dialog : AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Fetches the balance from Firestore on every tap, so each check uses the stored value rather
     * than a stale one. The callback runs only when the read succeeds; a failed read shows an
     * error.
     */
    fun obtenerPuntos(myCallback: (String) -> Unit) {
        val prefs = getSharedPreferences(getString(R.string.prefs_file), Context.MODE_PRIVATE)
        // This assumes an email was saved under "email" earlier. If it is missing, the `!!` on the
        // next call throws before any Firestore request is made.
        val emailUsuario = prefs.getString("email", null)

        // Obtener la colección de usuarios
        val usuariosRef = db.collection("usuarios")

        usuariosRef.document(emailUsuario!!).get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val document = task.result
                // A missing document or a missing "puntos" field becomes "0". Every threshold
                // check then fails and shows the alert.
                GlobalClass.puntosUsuario = (document?.getLong("puntos") ?: 0).toString()
                myCallback(GlobalClass.puntosUsuario)
            } else {
                // The callback is not run, so a failed read never opens the next screen.
                showAlert("Error. Por favor vuelva a intentar en unos instantes")
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Recargar el anuncio al volver a mostrar la actividad
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }
}
