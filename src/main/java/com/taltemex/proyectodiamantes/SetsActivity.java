/*
 * Runs one quiz category. It loads three resource arrays whose names come from the category: the
 * questions, the answers in groups of four, and the index of the right answer for each question.
 * It shows one question at a time and counts correct taps. Each of the four answer buttons calls
 * responder with its own index. responder moves the shared question counter forward and then
 * either redraws through mostrarPregunta or, after the last question, hands the score to
 * FuncionesKotlin and opens the result screen. The three arrays must line up: four answers and one
 * correct index per question.
 */
package com.taltemex.proyectodiamantes;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class SetsActivity extends AppCompatActivity {
    /**
     * The order of these ids sets each button's answer index, 0 to 3, which is compared with the
     * entries of correctas.
     */
    private final int[] botonesRespuesta = {R.id.btn_respuesta1, R.id.btn_respuesta2, R.id.btn_respuesta3, R.id.btn_respuesta4};
    private String[] preguntas;
    private String[] respuestas;
    private int[] correctas;
    /**
     * Index of the question on screen, shared by mostrarPregunta and responder.
     */
    private int pregunta = 0;
    private int score = 0;
    private int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sets);

        // The default is 1 when the intent carries no id; this id is what Principal and
        // guardarTiempoReinicio receive.
        categoryId = getIntent().getIntExtra("CATEGORY ID", 1);
        // Each category has its arrays in res/values/preguntas.xml, named after it.
        String categoria = getIntent().getStringExtra("CATEGORY").toLowerCase(Locale.ROOT);
        Resources res = getResources();
        // getIdentifier returns 0 when no array has the name, and getStringArray then throws, so
        // each category name needs all three arrays.
        preguntas = res.getStringArray(res.getIdentifier("preguntas_" + categoria, "array", getPackageName()));
        respuestas = res.getStringArray(res.getIdentifier("respuestas_" + categoria, "array", getPackageName()));
        correctas = res.getIntArray(res.getIdentifier("correctas_" + categoria, "array", getPackageName()));

        for (int i = 0; i < botonesRespuesta.length; i++) {
            // The index is copied into a final local so that each lambda keeps its own value.
            final int respuesta = i;
            findViewById(botonesRespuesta[i]).setOnClickListener(v -> responder(respuesta));
        }
        mostrarPregunta();
    }

    private void mostrarPregunta() {
        ((TextView) findViewById(R.id.txt_pregunta)).setText(preguntas[pregunta]);
        for (int i = 0; i < botonesRespuesta.length; i++) {
            ((Button) findViewById(botonesRespuesta[i])).setText(respuestas[pregunta * botonesRespuesta.length + i]);
        }
    }

    private void responder(int respuesta) {
        // A correctas entry of 2 means the third button. The score is counted before the step, so
        // the last question still scores.
        if (respuesta == correctas[pregunta]) score++;
        pregunta++;
        if (pregunta < preguntas.length) {
            mostrarPregunta();
            return;
        }

        // Last answer: the points are added first, since guardarTiempoReinicio stores the next day
        // only once Principal has marked the quiz as played.
        FuncionesKotlin funciones = new FuncionesKotlin();
        funciones.Principal(String.valueOf(score), categoryId);
        funciones.guardarTiempoReinicio(categoryId);

        Intent resultado = new Intent(this, QuizResultadoActivity.class);
        resultado.putExtra("SCORE", score);
        startActivity(resultado);
        // finish takes the quiz off the back stack, so going back from the result does not reopen
        // an answered question.
        finish();
    }
}
