/*
 * Holds process-wide user state in companion fields that the activities read and write directly
 * instead of passing values between them.
 */
package com.taltemex.proyectodiamantes

import android.app.Application

class GlobalClass: Application() {

    companion object {

        var reinicio = 0
        var reinicioPuntosDiarios = 0
        var reinicioPuntosUnico = 0
        var reinicioQuiz = 0
        var emailGlobal = ""
        var puntosUsuario = ""
        @JvmField
        var horaActual = "0"
        var listaBotones = mutableListOf<Boolean>()
        @JvmField
        var listaBotonesQuiz = mutableListOf<Boolean>()
        var botonPuntosDiarios = true
        var botonPuntosUnico = true

    }

    override fun onCreate() {

        super.onCreate()

    }
}
