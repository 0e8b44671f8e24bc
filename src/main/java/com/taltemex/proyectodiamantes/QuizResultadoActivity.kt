/*
 * Shows the integer passed as the SCORE extra in the score TextView.
 */
package com.taltemex.proyectodiamantes

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class QuizResultadoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_resultado)
        // If there is no SCORE extra, getIntExtra returns the default, so 0 is shown.
        findViewById<TextView>(R.id.txt_puntaje).text = intent.getIntExtra("SCORE", 0).toString()
    }
}
