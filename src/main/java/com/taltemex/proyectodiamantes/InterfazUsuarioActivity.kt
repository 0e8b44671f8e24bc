/*
 * Shows the signed-in user's points on a profile screen with a banner ad, plus buttons for a help
 * popup and an external web page. Both onCreate and onRestart reload the ad and call
 * agregarPuntos, so the points refresh each time the user comes back to this screen. agregarPuntos
 * reads the email that MenuActivity saves in the shared preferences file and uses it to fetch that
 * user's Firestore document.
 */
package com.taltemex.proyectodiamantes

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.firestore.FirebaseFirestore

class InterfazUsuarioActivity : AppCompatActivity() {
    private val db = FirebaseFirestore.getInstance()
    lateinit var mAdView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interfaz_usuario)


        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView_perfil)

        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        agregarPuntos()

        val facebookUrl = "https://www.facebook.com/example-page"

        val btnHelp = findViewById<Button>(R.id.btn_ayuda)
        btnHelp.setOnClickListener{
            val intentAyuda = Intent(this, PopupAyuda::class.java)
            startActivity(intentAyuda)
        }
        val btnUrl = findViewById<Button>(R.id.btn_url)
        btnUrl.setOnClickListener{
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl))
            startActivity(intent)
        }


    }
    override fun onRestart() {
        super.onRestart()
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        agregarPuntos()

    }

    fun agregarPuntos() {
        // Uses the same prefs file and "email" key that MenuActivity writes. If the key is
        // missing, email is null and the !! below throws.
        val prefs = getSharedPreferences(getString(R.string.prefs_file), Context.MODE_PRIVATE)
        val email = prefs.getString("email", null)
        val usuariosRef = db.collection("usuarios")


        usuariosRef.document(email!!).get().addOnSuccessListener {
            // A document without a "puntos" field shows 0. The text is set asynchronously, only
            // after the Firestore read succeeds.
            findViewById<TextView>(R.id.txt_puntos_perfil).text = (it.get("puntos") ?: 0).toString()
        }
    }
}
