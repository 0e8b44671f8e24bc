package com.taltemex.proyectodiamantes

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class QuizResultadoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz_resultado)
    }
}
