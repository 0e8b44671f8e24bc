/*
 * Keeps a user's quiz points and quiz button states in the Firestore document
 * usuarios/<emailGlobal>, mirroring them in the static fields of GlobalClass. Each read is
 * asynchronous: a consulta or consultar method fetches the document, copies one field into
 * GlobalClass or a member, then runs a callback that does the follow-up write. Principal adds five
 * points per score point to the stored total. guardarTiempoReinicio disables a button and, when
 * reinicioQuiz is 1, schedules a reset for the next day. verificarReinicio re-enables all buttons
 * once that date is reached. GlobalClass.emailGlobal must be set before any of these run.
 */
package com.taltemex.proyectodiamantes

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class FuncionesKotlin : AppCompatActivity() {

    private val db = FirebaseFirestore.getInstance()
    /**
     * Quiz button number from 1 to 3, set by Principal or guardarTiempoReinicio and read by
     * deshabilitarBoton.
     */
    var indexBoton: Int = 0
    /**
     * Last horaReinicioQuiz value read by consultaReinicio; an empty value means no reset date is
     * stored.
     */
    var valorReinicio: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun Principal(score:String,botonQuiz:Int){

        indexBoton = botonQuiz

        // Points are added only after the current total is loaded into GlobalClass.puntosUsuario,
        // so guardarPuntos adds to the value just read from Firestore.
        consultarPuntos(){num ->
            guardarPuntos(score)
        }

    }

    fun consultarPuntos(myCallback: (puntos: String) -> Unit){

        val docRef = db.collection("usuarios").document(GlobalClass.emailGlobal)
        docRef.get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val document = task.result
                GlobalClass.puntosUsuario = document?.getLong("puntos")!!.toString()
                myCallback(GlobalClass.puntosUsuario)
            }

        }

    }

    fun guardarPuntos(score:String){

        // Example: stored points 10 and score "3" give 10 + 3*5 = 25, written back as a number.
        // reinicioQuiz is set to "1" so that the next guardarTiempoReinicio call schedules a
        // reset.
        var puntosEntero = GlobalClass.puntosUsuario.toInt()
        val puntosAgregar = score.toInt() * 5
        puntosEntero += puntosAgregar
        GlobalClass.puntosUsuario = puntosEntero.toString()
        db.collection("usuarios").document(GlobalClass.emailGlobal).update(
            mapOf(
                "puntos" to GlobalClass.puntosUsuario.toInt(),
                "reinicioQuiz" to "1"
            )
        )

    }

    fun guardarTiempoReinicio(botonQuiz: Int){
        indexBoton = botonQuiz
        // The button is marked disabled in the local list before the read, so the list written
        // below already includes it.
        deshabilitarBoton()

        val sdf = SimpleDateFormat("yyyy-MM-dd")

        consultaRestaurarTiempo { opcion ->

            if(GlobalClass.reinicioQuiz == 1)
            {
                HoraServidor().funcionObtenerFecha("sacarHoraActual")//método para obtener la hora del servidor
                // Parses the yyyy-MM-dd string left in GlobalClass.horaActual and moves it one day
                // ahead, so the stored reset date is the following day.
                val date = sdf.parse(GlobalClass.horaActual)
                val nuevaFecha = sumarRestarDiasFecha(date,1)//método para sumarle un día a la fecha del servidor
                val newDateStr = sdf.format(nuevaFecha!!)

                db.collection("usuarios").document(GlobalClass.emailGlobal).update(
                    mapOf(
                        "estadosBotonQuiz" to GlobalClass.listaBotonesQuiz,
                        "horaReinicioQuiz" to newDateStr
                    )
                )
            }

        }

    }

    //función para añadir o restar días a una fecha
    fun sumarRestarDiasFecha(fecha: Date?, dias: Int): Date? {
        val calendar = Calendar.getInstance()
        calendar.setTime(fecha)
        // Adding to DAY_OF_WEEK shifts the whole date by that many days, rolling over month and
        // year; a negative dias moves it back.
        calendar.add(Calendar.DAY_OF_WEEK, dias)
        return calendar.getTime()
    }

    //función para consultar el estado de reinicio del quiz
    fun consultaRestaurarTiempo(myCallback: (opciones : Int) -> Unit){

        val docRef = db.collection("usuarios").document(GlobalClass.emailGlobal)
        docRef.get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val document = task.result
                GlobalClass.reinicioQuiz = document?.getString("reinicioQuiz")!!.toInt()
                myCallback(GlobalClass.reinicioQuiz)

            }

        }

    }

    //función para verificar el restablecimiento de botones de quizzes
    fun verificarReinicio(){

        consultaReinicio{ opcion ->

            if(valorReinicio != "")
            {
                val sdf = SimpleDateFormat("yyyy-MM-dd")

                HoraServidor().funcionObtenerFecha("sacarHoraActual")
                val dateActualSistema = sdf.parse(GlobalClass.horaActual)
                val dateServidorProgramado = sdf.parse(valorReinicio!!)

                // The reset applies when today is on or after the stored date; both dates are
                // parsed at midnight, so the same day compares equal.
                if(dateActualSistema!!.after(dateServidorProgramado) == true || dateActualSistema == dateServidorProgramado){

                    // Every entry becomes true and reinicioQuiz goes back to "0". A later
                    // guardarTiempoReinicio call therefore schedules nothing until guardarPuntos
                    // sets it to "1" again.
                    for((index, value) in GlobalClass.listaBotonesQuiz.withIndex()) {
                        GlobalClass.listaBotonesQuiz.set(index, true)
                    }

                    db.collection("usuarios").document(GlobalClass.emailGlobal).update(
                        mapOf(
                            "estadosBotonQuiz" to GlobalClass.listaBotonesQuiz,
                            "reinicioQuiz" to "0"
                        )
                    )

                    // Reloads the button states from Firestore into GlobalClass.listaBotonesQuiz.
                    verificarBotones()
                }

            }

        }

    }

    fun consultaReinicio(myCallback: (detener: String) -> Unit){

        db.collection("usuarios").document(GlobalClass.emailGlobal).get().addOnCompleteListener{ task ->
            if (task.isSuccessful) {
                val document = task.result
                valorReinicio = document?.getString("horaReinicioQuiz")!!
                myCallback(valorReinicio!!)
            }
        }
    }

    fun verificarBotones(){

        consultarBotones(){ opcionBotones ->

        }

    }

    fun consultarBotones(myCallback: (opciones: List<Boolean>) -> Unit){

        val docRef = db.collection("usuarios").document(GlobalClass.emailGlobal)
        docRef.get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val document = task.result
                // The stored array is cast to a list of Booleans and replaces the shared list
                // object rather than filling it.
                GlobalClass.listaBotonesQuiz = document!!.data?.get("estadosBotonQuiz") as MutableList<Boolean>
                myCallback(GlobalClass.listaBotonesQuiz)

            }

        }

    }

    //función que marca como deshabilitado el botón del quiz respectivo
    fun deshabilitarBoton(){

        // Button numbers 1 to 3 map to list positions 0 to 2; any other number leaves the list
        // unchanged.
        if(indexBoton == 1)
        {
            GlobalClass.listaBotonesQuiz[0] = false
        }

        if(indexBoton == 2)
        {
            GlobalClass.listaBotonesQuiz[1] = false
        }

        if(indexBoton == 3)
        {
            GlobalClass.listaBotonesQuiz[2] = false
        }

    }

}
