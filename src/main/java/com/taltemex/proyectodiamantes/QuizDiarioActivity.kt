/*
 * Quiz level menu with three buttons, and each button starts the question screen.
 */
package com.taltemex.proyectodiamantes

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

class QuizDiarioActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_diario)
        val btnBasico = findViewById<Button>(R.id.btn_basico)
        // The basic, intermediate and advanced buttons all build the same intent with no extras.
        // The started activity therefore gets nothing that identifies the chosen level.
        btnBasico.setOnClickListener {
            val intent = Intent(this, PreguntaBasicaActivity::class.java)
            startActivity(intent)
        }
        // The id btn_intermendio must match the layout's spelling exactly, or findViewById finds
        // no view.
        val btnIntermedio = findViewById<Button>(R.id.btn_intermendio)
        btnIntermedio.setOnClickListener {
            val intent = Intent(this, PreguntaBasicaActivity::class.java)
            startActivity(intent)
        }
        val btnAvanzado = findViewById<Button>(R.id.btn_avanzados)
        btnAvanzado.setOnClickListener {
            val intent = Intent(this, PreguntaBasicaActivity::class.java)
            startActivity(intent)
        }
    }
}
