/*
 * Main hub after sign-in. It saves the email and provider from the launching intent into shared
 * preferences, loads a banner and an interstitial ad, shows the user's points from Firestore and
 * wires buttons to the other screens. agregarPuntos reads the saved email back, so the saving step
 * must come before it. On restart the screen refreshes the ads and points and, once the points
 * arrive, resets a negative balance to zero. Back exits the task, and the close button clears
 * preferences and signs out.
 */
package com.taltemex.proyectodiamantes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class MenuActivity : AppCompatActivity() {

    private lateinit var mInterstitialAd: InterstitialAd
    private val db = FirebaseFirestore.getInstance()
    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)

        MobileAds.initialize(this){}
        mAdView = findViewById(R.id.adView_perfil)

        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Interstitial
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        //Recibir los datos de inicio de sesion
        val extras = intent.extras
        val email = extras?.getString("email")
        val provider = extras?.getString("proveedor")

        //verificar admin
        if(email == "admin@mail.example") {
        }

        //Guardando
        val prefs = getSharedPreferences(getString(R.string.prefs_file),Context.MODE_PRIVATE).edit()
        // These keys are read back by agregarPuntos here and by the profile screen. A missing
        // extra passes null, which SharedPreferences treats as removing the key.
        prefs.putString("email",email)
        prefs.putString("proveedor",provider)
        prefs.apply()

        HoraServidor().funcionObtenerFecha("sacarHoraActual")
        agregarPuntos()


        //Botones
        val btnGanar = findViewById<ImageButton>(R.id.btn_ganar_puntos)
        btnGanar.setOnClickListener {
            val intent = Intent(this, GanarDiamantesActivity::class.java)
            startActivity(intent)
        }
        val btnQuiz = findViewById<ImageButton>(R.id.btn_quiz_diaria)
        btnQuiz.setOnClickListener {
            val intent = Intent(this, SplashActivity::class.java)
            startActivity(intent)
        }
        val btnCanjear = findViewById<ImageButton>(R.id.btn_canjear)
        btnCanjear.setOnClickListener {
            val intent = Intent(this, CanjearDiamantesInfoActivity::class.java)
            startActivity(intent)
        }
        val btnPerfil = findViewById<ImageButton>(R.id.btn_perfil)
        btnPerfil.setOnClickListener{
            val intent = Intent(this, InterfazUsuarioActivity::class.java)
            startActivity(intent)
        }
        val btnPuntosDiarios = findViewById<ImageButton>(R.id.btn_puntos_diario)
        btnPuntosDiarios.setOnClickListener{
            val intent = Intent(this, ReclamaPuntosDiarios::class.java)
            startActivity(intent)
        }
        val btnPuntosUnico = findViewById<ImageButton>(R.id.btn_puntos_unico)
        btnPuntosUnico.setOnClickListener{
            val intent = Intent(this, ReclamarPuntosUnico::class.java)
            startActivity(intent)
        }
        val btnCerrar = findViewById<Button>(R.id.btn_cerrar)
        btnCerrar.setOnClickListener{
            // Clears every key in the prefs file, not only the email, before signing out of
            // Firebase.
            val sp = getSharedPreferences(getString(R.string.prefs_file),Context.MODE_PRIVATE).edit()
            sp.clear()
            sp.apply()
            FirebaseAuth.getInstance().signOut()
            onBackPressed()
        }

    }
    override fun onRestart() {
        super.onRestart()
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        HoraServidor().funcionObtenerFecha("sacarHoraActual")
        // The check is passed as the callback so it reads the points text only after the Firestore
        // result has been written into it. Calling it directly would test the old value.
        agregarPuntos { VerificarPuntosNegativos() }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // finishAffinity closes this activity and the ones below it in the task, so back leaves
        // the task instead of revealing earlier screens.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishAffinity()
        }
        return super.onKeyDown(keyCode, event)
    }

    fun agregarPuntos(despues: () -> Unit = {}) {
        val prefs = getSharedPreferences(getString(R.string.prefs_file), Context.MODE_PRIVATE)
        // Calling toString on a null result gives the text "null", so with no saved email that
        // text becomes the document id.
        GlobalClass.emailGlobal = prefs.getString("email", null).toString()
        // Both GlobalClass flags are set to true on every call, which happens in onCreate and in
        // every onRestart.
        GlobalClass.botonPuntosDiarios = true
        GlobalClass.botonPuntosUnico = true

        db.collection("usuarios").document(GlobalClass.emailGlobal).get().addOnSuccessListener {
            findViewById<TextView>(R.id.txt_puntos_usuario).text = (it.get("puntos") ?: 0).toString()
            despues()
        }
    }
    fun VerificarPuntosNegativos() {
        val txtPuntosUsuario = findViewById<TextView>(R.id.txt_puntos_usuario)
        // Works from the displayed text. For example, "-15" parses to -15 and triggers the reset,
        // while empty or non-numeric text counts as 0 and writes nothing.
        if((txtPuntosUsuario.text.toString().toIntOrNull() ?: 0) < 0) {
            GlobalClass.puntosUsuario = "0"
            // Stores 0 as an integer in the "puntos" field. This update does not touch the
            // TextView.
            db.collection("usuarios").document(GlobalClass.emailGlobal).update(mapOf("puntos" to GlobalClass.puntosUsuario.toInt()))
        }
    }

}
