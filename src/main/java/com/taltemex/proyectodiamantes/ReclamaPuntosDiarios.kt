/*
 * Runs a daily points claim for the signed-in user, whose Firestore document in "usuarios" is
 * keyed by GlobalClass.emailGlobal. On start and on restart it reads the "BotonPuntosDiarios" flag
 * to enable the claim button. It also reads "horaReinicioPuntosDiarios", and once the server date
 * has reached it, it switches the flag back on. A claim waits for the interstitial ad to close, or
 * runs at once if none is loaded. It then reads "puntos", adds 30 and sets "reinicioPuntosDiarios"
 * to "1", and the next read of that field writes the flag off with tomorrow's date. GlobalClass
 * fields carry the last values read between these asynchronous callbacks.
 */
package com.taltemex.proyectodiamantes

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ReclamaPuntosDiarios : AppCompatActivity() {

    //Firebase
    private val db = FirebaseFirestore.getInstance()
    lateinit var mAdView : AdView
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Last "horaReinicioPuntosDiarios" value read; it stays "" until a document holding that field
     * is read, and verificarReinicio treats "" as no restore date.
     */
    var valorReinicio : String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reclama_puntos_diarios)
        val btnReclamar : TextView = findViewById(R.id.btn_reclamar)
        // Kept disabled until verificarBotones hears back from Firestore, so the button cannot be
        // pressed before the stored flag is known.
        btnReclamar.isEnabled = false

        Log.d("TAG_PUNTOS", GlobalClass.emailGlobal)
        verificarBotones()
        verificarReinicio()

        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000")
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        MobileAds.initialize(this, OnInitializationCompleteListener {

        })

        mAdView = findViewById<AdView>(R.id.adView_perfil)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)


        findViewById<TextView>(R.id.btn_reclamar).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The listener is set anew on each click, replacing the previous one, so only the
                // latest click's closing callback runs the claim.
                mInterstitialAd.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        // Code to be executed when an ad request fails.
                    }

                    override fun onAdOpened() {
                        // Code to be executed when the ad is displayed.
                    }

                    override fun onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                    }

                    override fun onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                    }

                    // Points are read fresh before adding, so the sum starts from the stored value
                    // and not from a stale global.
                    override fun onAdClosed() {
                        // Code to be executed when the interstitial ad is closed.
                        consultarPuntos({ x: String ->
                            sumarPuntosDiarios()
                            // Runs after sumarPuntosDiarios has issued its update with
                            // "reinicioPuntosDiarios" set to "1", which is the value
                            // guardarTiempoReinicio checks before it writes the next date.
                            guardarTiempoReinicio()
                        } )
                    }
                }
                // With no ad ready to show, the claim goes on as if it had closed.
                if (mInterstitialAd.isLoaded) mInterstitialAd.show() else mInterstitialAd.adListener.onAdClosed()
            }


        })
    }


    /**
     * Reads "puntos" as a long, using 0 when the field or result is missing, and stores it as a
     * string in GlobalClass.puntosUsuario. On a failed read the callback is not called, so a claim
     * started from onAdClosed stops there.
     */
    fun consultarPuntos(myCallback: (puntosFirebase: String) -> Unit) {
        db.collection("usuarios").document(GlobalClass.emailGlobal).get()
            .addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
                override fun onComplete(task: Task<DocumentSnapshot>) {
                    if (task.isSuccessful) {
                        GlobalClass.puntosUsuario =
                            (task.result?.getLong("puntos") ?: 0).toString()
                        myCallback(GlobalClass.puntosUsuario)

                    }
                }
            })
    }
    // Esta funcion sea usada para sumar una determinada cantidad de puntos al usuarios de forma diaria poniendo del dia actual uno en adelante
    fun sumarPuntosDiarios(){
        // The global always holds digits here, because consultarPuntos set it from a long: 120
        // becomes 150.
        var puntosTotalesSuma = GlobalClass.puntosUsuario.toInt() + 30
        GlobalClass.puntosUsuario = puntosTotalesSuma.toString()

        db.collection("usuarios").document(GlobalClass.emailGlobal).update(mapOf(
            "puntos" to GlobalClass.puntosUsuario.toInt(),
            "reinicioPuntosDiarios" to "1"
        ))

    }
    /**
     * Disables the button on screen first, then reads the reset marker. Only when the marker is 1
     * does it write the button flag off and a restore date one day after the server date, in the
     * yyyy-MM-dd pattern.
     */
    fun guardarTiempoReinicio(){
        //Funcion que guarde la hora en que fue apretado el boton
        val btnVisual : TextView = findViewById(R.id.btn_reclamar)
        btnVisual.isEnabled = false
        val df = SimpleDateFormat("yyyy-MM-dd")
        consultaRestaurarTiempo({x: Int ->
            if(GlobalClass.reinicioPuntosDiarios == 1){
                //fechaActual es la fecha actual del servidor
                HoraServidor().funcionObtenerFecha("sacarHoraActual")
                // GlobalClass.horaActual must be in the yyyy-MM-dd form for this parse to succeed.
                val fechaActual = df.parse(GlobalClass.horaActual)
                val fechaFutura=sumarRestarDiasFecha(fechaActual,1)
                val fechaFuturaStr = df.format(fechaFutura!!)
                db.collection("usuarios").document(GlobalClass.emailGlobal).update(mapOf(
                    "BotonPuntosDiarios" to false,
                    "horaReinicioPuntosDiarios" to fechaFuturaStr
                ))
            }
        })
    }
    //Funcion que consulta el reinicio del boton
    fun consultaRestaurarTiempo(myCallback: (valorReinicio: Int) -> Unit){
        db.collection("usuarios").document(GlobalClass.emailGlobal).get()
            .addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
                override fun onComplete(task: Task<DocumentSnapshot>) {
                    if (task.isSuccessful) {
                        GlobalClass.reinicioPuntosDiarios =
                            task.result?.getString("reinicioPuntosDiarios")?.toInt() ?: 0
                        myCallback(GlobalClass.reinicioPuntosDiarios)
                    }
                }
            })
    }
    /**
     * A negative dias moves backwards. Calendar.add carries into month and year, so adding 1 to
     * the last day of a month gives the first day of the next month.
     */
    fun sumarRestarDiasFecha(fecha: Date?,dias: Int): Date? {
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = fecha
        calendar.add(Calendar.DAY_OF_WEEK, dias);
        return calendar.getTime()  //AQUI TIENES LA NUEVA FECHA SUMANDO O RESTANDOLE EL NUMERO DE DIAS QUE DESEES..
    }

    /**
     * Both dates are parsed with the same day-only pattern, so each one falls at midnight.
     * Equality therefore means the same calendar day, and the button reopens on the restore day
     * itself or any later day.
     */
    fun verificarReinicio(){
        consultaReinicio({
            if(valorReinicio != ""){
                val df = SimpleDateFormat("yyyy-MM-dd")
                HoraServidor().funcionObtenerFecha("sacarHoraActual")
                val fechaActual = df.parse(GlobalClass.horaActual)
                val fechaReinicio = df.parse(valorReinicio!!)
                if(fechaActual!!.after(fechaReinicio) || fechaActual == fechaReinicio){
                    GlobalClass.botonPuntosDiarios = true
                    db.collection("usuarios").document(GlobalClass.emailGlobal).update(mapOf(
                        "BotonPuntosDiarios" to GlobalClass.botonPuntosDiarios,
                        "reinicioPuntosDiarios" to "0"
                    ))
                    // Re-reads the flag just written, so the button on screen follows the stored
                    // value.
                    verificarBotones()
                }
            }
        })
    }
    /**
     * When the field is absent, the callback receives the value the activity field already held,
     * which is "" on a first read.
     */
    fun consultaReinicio(myCallback: (valorReinicio: String) -> Unit){
        db.collection("usuarios").document(GlobalClass.emailGlobal).get()
            .addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
                override fun onComplete(task: Task<DocumentSnapshot>) {
                    if (task.isSuccessful) {
                        task.result?.getString("horaReinicioPuntosDiarios")?.let { valorReinicio = it }
                        myCallback(valorReinicio!!)
                    }
                }
            })
    }
    //Funcion que se encarga de deshabilitar los botones
    fun verificarBotones(){
        // Sets the button's enabled state from the stored flag, or from the last known global
        // value if the document has none.
        consultarBotones({
            Log.d("TAG_BOTON",GlobalClass.botonPuntosDiarios.toString())
            val btnVisual : TextView = findViewById(R.id.btn_reclamar)
            btnVisual.isEnabled = GlobalClass.botonPuntosDiarios
        })
    }

    fun consultarBotones(myCallback: (valorBoton: Boolean) -> Unit){
        db.collection("usuarios").document(GlobalClass.emailGlobal).get()
            .addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
                override fun onComplete(task: Task<DocumentSnapshot>) {
                    if (task.isSuccessful) {
                        val valorBoton = task.result.getBoolean("BotonPuntosDiarios")
                        // A missing or non-boolean field leaves GlobalClass.botonPuntosDiarios as
                        // it was instead of overwriting it.
                        if (valorBoton != null) {
                            GlobalClass.botonPuntosDiarios = valorBoton
                        }
                        myCallback(GlobalClass.botonPuntosDiarios)
                    }
                }
            })
    }
    /**
     * Repeats the start-up checks so that a restore date passed while the activity was in the
     * background re-enables the button. It also loads both ads again, because a shown interstitial
     * has to be loaded again before it can show.
     */
    override fun onRestart() {
        super.onRestart()
        verificarBotones()
        verificarReinicio()
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }
}
