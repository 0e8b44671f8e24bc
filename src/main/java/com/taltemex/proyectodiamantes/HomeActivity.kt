/*
 * Shows the signed-in user's email and provider, saves them to shared preferences, and offers
 * buttons that sign out or create, read and delete the Firestore document usuarios/<email>. The
 * email from the launching intent keys every button's document, and an absent email falls back to
 * an empty string.
 */
package com.taltemex.proyectodiamantes

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class HomeActivity : AppCompatActivity() {

    val db = FirebaseFirestore.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Setup
        // Contexto: datos del usuario dentro de la ventana
        val bundle = intent.extras
        val email = bundle?.getString("email")
        val proveedor = bundle?.getString("proveedor")

        setup(email ?: "", proveedor ?: "")

        // Guardado de datos
        val prefs = getSharedPreferences(getString(R.string.prefs_file), Context.MODE_PRIVATE).edit()
        prefs.putString("email", email)
        prefs.putString("proveedor", proveedor)
        // The sign-out button clears these same preferences.
        prefs.apply()
    }

    private fun setup(email: String, proveedor: String) {
        title = "Inicio"

        val emailTextView = findViewById<TextView>(R.id.emailTextView)
        emailTextView.text = email
        val proveedorTextView = findViewById<TextView>(R.id.proveedorTextView)
        proveedorTextView.text = proveedor

        findViewById<Button>(R.id.desconectarButton).setOnClickListener {
            // Borrado de datos
            val pref = getSharedPreferences(getString(R.string.prefs_file), Context.MODE_PRIVATE)
            // Clears every entry in the file, not just email and proveedor.
            pref.edit().clear().apply()

            // Desconexión y retorno al login
            FirebaseAuth.getInstance().signOut()
            onBackPressed()
        }

        // Guardado de datos en la nube (firestore)
        findViewById<Button>(R.id.btn_guardar).setOnClickListener {
            // set replaces the whole document, so fields such as estadosBotonQuiz or
            // horaReinicioQuiz are dropped. Non-numeric or empty points text is saved as 0.
            db.collection("usuarios").document(email).set(hashMapOf(
                    "proveedor" to proveedor,
                    "puntos" to (findViewById<EditText>(R.id.txt_puntos).text.toString().toLongOrNull() ?: 0),
                    "reinicio" to "0"))

        }

        // Recuperar datos de la base de datos
        findViewById<Button>(R.id.btn_recuperar).setOnClickListener {
            db.collection("usuarios").document(email).get().addOnSuccessListener {
                    // A missing puntos field yields null, and setText then leaves the field empty.
                    val puntos = it.get("puntos")?.toString()
                    findViewById<EditText>(R.id.txt_puntos).setText(puntos)
                }
        }

        // Eliminar datos de la base de datos
        findViewById<Button>(R.id.btn_eliminar).setOnClickListener {
            // Deletes the whole user document, including points and quiz state.
            db.collection("usuarios").document(email).delete()
        }
    }
}
