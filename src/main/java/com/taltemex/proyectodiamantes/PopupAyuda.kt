/*
 * Shows the help layout, titled HELP, in a window sized relative to the screen rather than full
 * screen.
 */
package com.taltemex.proyectodiamantes

import android.os.Bundle
import android.util.DisplayMetrics

import androidx.appcompat.app.AppCompatActivity

class PopupAyuda : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popup_ayuda)
        setTitle("HELP")


        // Popup a 85% del ancho y 50% del alto de la pantalla
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        val popupWindWidth = dm.widthPixels
        val popupWindHeight = dm.heightPixels
        // The sizes are truncated toward zero. On a 1080 by 2340 screen the window is 918 by 1170
        // pixels.
        window.setLayout(((popupWindWidth*.85)).toInt(),((popupWindHeight*.5)).toInt())
    }

}
