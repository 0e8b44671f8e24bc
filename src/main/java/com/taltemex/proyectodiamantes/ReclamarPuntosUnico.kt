/*
 * Lets the signed-in user claim a one-time 300-point bonus stored in the Firestore "usuarios"
 * document keyed by GlobalClass.emailGlobal. On create and on restart, verificarBotones reads the
 * BotonPuntosUnico flag through consultarBotones, then enables and tints the claim button from it.
 * A click reloads the points through consultarPuntos, then sumarPuntosUnico adds 300, writes the
 * total and clears the flag, and the store page opens. Points and the flag are cached in
 * GlobalClass fields shared by these callbacks.
 */
package com.taltemex.proyectodiamantes

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.android.synthetic.main.activity_reclamar_puntos_unico.*

class ReclamarPuntosUnico : AppCompatActivity() {
    private val db = FirebaseFirestore.getInstance()
    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reclamar_puntos_unico)

        // The button stays disabled and gray until the asynchronous flag read returns; if that
        // read fails, its callback never runs and the button stays disabled.
        btn_reclamar_unico.isEnabled = false
        btn_reclamar_unico.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.gray))
        verificarBotones()

        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView_perfil)
        var adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        val url = "https://play.google.com/store/apps/details?id=com.taltemex.proyectodiamantes&hl=es_BO&gl=US"

        btn_reclamar_unico.setOnClickListener {

            // Points are read fresh before adding, so the sum starts from the stored value; if the
            // read fails, nothing happens.
            consultarPuntos() {
                sumarPuntosUnico()
                btn_reclamar_unico.isEnabled = false
                btn_reclamar_unico.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.gray))


                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }

        }
    }

    fun consultarPuntos(myCallback: (String) -> Unit) {
        db.collection("usuarios").document(GlobalClass.emailGlobal).get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                GlobalClass.puntosUsuario =
                    (task.result?.getLong("puntos") ?: 0).toString()
                myCallback(GlobalClass.puntosUsuario)
            }
        }
    }

    fun sumarPuntosUnico(){
        // Needs consultarPuntos to have set a numeric string first; for example, "1200" becomes
        // "1500".
        GlobalClass.puntosUsuario = (GlobalClass.puntosUsuario.toInt() + 300).toString()

        // Setting BotonPuntosUnico to false means the next consultarBotones disables the button.
        val puntosNuevos = mapOf(
            "puntos" to GlobalClass.puntosUsuario.toInt(),
            "BotonPuntosUnico" to false,
            "reinicioPuntosUnico" to "1"
        )

        db.collection("usuarios").document(GlobalClass.emailGlobal).update(puntosNuevos)

    }

    fun verificarBotones(){
        consultarBotones(){
            btn_reclamar_unico.isEnabled = GlobalClass.botonPuntosUnico

            if(!btn_reclamar_unico.isEnabled){
                btn_reclamar_unico.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.gray))
            }else{
                btn_reclamar_unico.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.button))
            }
        }
    }

    fun consultarBotones(myCallback: (Boolean) -> Unit) {
        db.collection("usuarios").document(GlobalClass.emailGlobal).get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // If the flag is missing, the previously cached GlobalClass value is kept.
                task.result.getBoolean("BotonPuntosUnico")?.let {
                    GlobalClass.botonPuntosUnico = it
                }
                myCallback(GlobalClass.botonPuntosUnico)
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Re-reads the flag so the button reflects changes made while the activity was stopped.
        verificarBotones()
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }
}
