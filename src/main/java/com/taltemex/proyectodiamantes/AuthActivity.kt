/*
 * Runs the sign-in screen: it shows a banner ad, logs an analytics event, and opens the menu at
 * once if saved preferences hold both an email and a provider. Otherwise the user signs in with
 * Google after a confirmation dialog. The result returns through onActivityResult, which turns the
 * Google ID token into a Firebase credential and sets correo. It then calls readData, writes a
 * default Firestore user document when no provider is stored, and calls showHome. correo must be
 * set before readData, because both readData and the document write use correo!!.
 */
package com.taltemex.proyectodiamantes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore

class AuthActivity : AppCompatActivity() {
    lateinit var mAdView: AdView
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result from other
     * results.
     */
    private val GOOGLE_SIGN_IN = 100
    private val db = FirebaseFirestore.getInstance()
    /**
     * Set from the signed-in account before readData runs; the !! uses in readData and the
     * default-document write throw if it is null.
     */
    var correo: String? = ""
    /**
     * Last provider read by readData; an empty string means the user document has no provider yet.
     */
    var valor : String = ""
    private var msgConfirmar: String = ""
    private var msgConfirmarSi: String = ""
    private var msgMensaje: String = ""
    private var msgMensajeError: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        // Blocks the main thread for two seconds before the theme and layout are applied.
        Thread.sleep(2000)
        setTheme(R.style.Theme_ProyectoDiamantes)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)

        // Loaded before setup() because the confirmation dialog and the error alerts read these
        // fields later.
        msgConfirmar = getString(R.string.text_mensajeConfirmar)
        msgConfirmarSi = getString(R.string.text_mensajeSi)
        msgMensaje = getString(R.string.text_mensaje)
        msgMensajeError = getString(R.string.text_error)

        MobileAds.initialize(this) {}

        mAdView = findViewById(R.id.adView_perfil)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        //firebase analytics
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("message", "Integracion de firebase completa")
        firebaseAnalytics.logEvent("InitScreen",bundle)

        // session() runs after setup(), so the Google button is wired even when session jumps
        // straight to the menu.
        setup()
        session()

        val link = findViewById<TextView>(R.id.txt_politicas)
        link.setOnClickListener {
            val i = Intent(this,PopupPoliticasPrivacidad::class.java)
            startActivity(i)
        }


    }

    /**
     * Makes the auth layout visible on every start, for example when returning from the menu after
     * session hid it.
     */
    override fun onStart() {
        super.onStart()
        var pantalla = findViewById<LinearLayout>(R.id.authLayout)
        pantalla.visibility = View.VISIBLE
    }

    override fun onRestart() {
        super.onRestart()
        // Requests a fresh banner ad each time the activity comes back from being stopped.
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    private fun session(){
        val prefs = getSharedPreferences(getString(R.string.prefs_file), Context.MODE_PRIVATE)
        val email = prefs.getString("email", null)
        val proveedor = prefs.getString("proveedor", null)

        // Both keys must be present. The saved provider must match a ProviderType name, because
        // valueOf throws otherwise.
        if (email != null && proveedor != null){
            var pantalla = findViewById<LinearLayout>(R.id.authLayout)
            pantalla.visibility = View.INVISIBLE
            showHome(email, ProviderType.valueOf(proveedor))

        }
    }

    private fun setup(){
        title = "Autenticación"

        findViewById<Button>(R.id.btn_google).setOnClickListener {
            //configuración
            val googleConf = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build()

            val googleClient = GoogleSignIn.getClient(this, googleConf)
            // Signing out first clears the cached Google account, so the sign-in intent offers the
            // account chooser again.
            googleClient.signOut()

            // The sign-in intent is launched only if the user confirms. "No" just closes the
            // dialog.
            val alertaBuilder = AlertDialog.Builder(this)
            alertaBuilder.setMessage(msgMensaje)
                    .setCancelable(true)
                    .setPositiveButton(msgConfirmarSi) {
                        _, _ ->
                        startActivityForResult(googleClient.signInIntent, GOOGLE_SIGN_IN)
                    }
                    .setNegativeButton("No") { dialogInterface, _ ->
                        dialogInterface.cancel()
                    }

            val alerta = alertaBuilder.create()
            alerta.setTitle(msgConfirmar)
            alerta.show()
        }

    }

    internal fun showAlert(mensaje: String){
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Atencion")
        builder.setMessage(mensaje)
        builder.setPositiveButton("Aceptar", null)
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    internal fun showHome(email: String, proveedor: ProviderType){
        // The provider travels as the enum name, the same form session() later turns back into a
        // ProviderType with valueOf.
        val homeIntent = Intent(this, MenuActivity::class.java).apply {
        putExtra("email", email)
        putExtra("proveedor", proveedor.name)}

        // Set before the menu starts so that later screens can read the signed-in email.
        GlobalClass.emailGlobal = email

        startActivity(homeIntent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == GOOGLE_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)

            try {
                // getResult throws ApiException when Google sign-in failed or was cancelled; the
                // catch below shows the error alert.
                val account = task.getResult(ApiException::class.java)

                if (account != null){
                    // The ID token exists because setup() asked for it with requestIdToken.
                    val credential = GoogleAuthProvider.getCredential(account.idToken, null)
                   FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener{
                        if (it.isSuccessful){
                            correo = account.email
                            readData(){
                                // Reached when the user document is missing or has no proveedor. A
                                // default document keyed by the email is written, with 0 points,
                                // twelve button states and three quiz states set to true.
                                if (valor == "" || valor == null){
                                    db.collection("usuarios").document(correo!!).set(
                                            hashMapOf(
                                                "proveedor" to "GOOGLE",
                                                "puntos" to 0,
                                                "reinicio" to "0",

                                                "horaReinicio" to "",
                                                "estadosBoton" to listOf(true,true,true,true,true,true,true,true,true,true,true,true),

                                                "reinicioQuiz" to "0",
                                                "horaReinicioQuiz" to "",
                                                "estadosBotonQuiz" to listOf(true,true,true)
                                            ))
                                }
                                // Runs right after set() is issued, without waiting for the write
                                // to finish.
                                showHome(account.email ?: "", ProviderType.GOOGLE)
                            }

                        }else{
                            // A failed Firebase sign-in leaves the user on this screen with the
                            // error alert.
                            showAlert(msgMensajeError)
                        }
                    }

                }

            } catch (e: ApiException){
                showAlert(msgMensajeError)
            }

        }
    }

    /**
     * The callback runs only when the read succeeds; a failed read shows the error alert. A missing
     * document gives a null "proveedor", stored as "".
     */
    fun readData(myCallback: (String) -> Unit){
        // Asynchronous read of usuarios/<correo>. The callback fires later from the completion
        // listener, not before readData returns.
        db.collection("usuarios").document(correo!!).get()
                .addOnCompleteListener{
                    if (it.isSuccessful) {
                        val result = it.result
                        val proveedor: String? = result?.getString("proveedor")
                        // Also stored in the field, because the callback in onActivityResult
                        // checks valor rather than its argument.
                        valor = proveedor ?: ""
                        myCallback(valor)
                    } else {
                        showAlert(msgMensajeError)
                    }

                }
    }

}
