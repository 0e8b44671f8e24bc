/*
 * Lets a signed-in user earn points by watching rewarded video ads from up to twelve buttons, each
 * usable once until a stored reset time passes, keeping all progress in the user's Firestore
 * document. onCreate reads the saved email, which keys every Firestore read and write, then syncs
 * button states and checks the reset time. A click refreshes the points, shows the loaded ad and
 * records which button was used; when the video completes, guardar adds the points, disables that
 * button and, on the first reward of a cycle, stores a reset time 24 hours ahead. Shared state
 * lives in GlobalClass: listaBotones, puntosUsuario, reinicio and horaActual.
 */
package com.taltemex.proyectodiamantes

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.android.synthetic.main.activity_ganar_diamantes.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class GanarDiamantesActivity : AppCompatActivity(), RewardedVideoAdListener {

    /**
     * Number (1 to 12) of the button whose ad is showing; deshabilitarBoton reads it when the
     * video completes, and 0 matches no button.
     */
    var indexBoton : Int =0
    lateinit var mAdView: AdView
    private val db = FirebaseFirestore.getInstance()
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    /**
     * Email from shared preferences; every Firestore call uses it with !!, so a missing stored
     * email throws at the first query.
     */
    var correo : String? =""
    /**
     * Raw "horaReinicio" string from the user document, in the "yyyy-MM-dd HH:mm:ss" format that
     * verificarReinicio parses.
     */
    var valorReinicio : String? = ""
    private var msgRecargando : String = ""
    private var msgCargando : String = ""
    private var msgCompletado : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ganar_diamantes)
        val prefs=getSharedPreferences(getString(R.string.prefs_file), Context.MODE_PRIVATE)
        correo=prefs.getString("email", null)

        // Buttons ten to twelve start disabled and hidden; verificarBotones may enable them later,
        // but nothing in this class makes them visible.
        btn_puntos_diez.isEnabled = false
        btn_puntos_once.isEnabled = false
        btn_puntos_doce.isEnabled = false

        btn_puntos_diez.visibility = View.INVISIBLE
        btn_puntos_once.visibility = View.INVISIBLE
        btn_puntos_doce.visibility = View.INVISIBLE

        // Texts are read here rather than at field initialisation because resources are only
        // available once the activity exists.
        msgRecargando = getString(R.string.text_recargando)
        msgCargando = getString(R.string.text_cargando)
        msgCompletado = getString(R.string.text_Completo)

        verificarBotones()
        verificarReinicio()

        MobileAds.initialize(this) {}
        mAdView = findViewById<AdView>(R.id.adView_perfil)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // The rewarded instance is fetched only after this app-id initialisation, and the listener
        // must be set before loadAd so load and completion events reach this activity.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.rewardedVideoAdListener = this
        loadRewardedVideoAd()

        // Each button first re-reads the points so guardar adds to a fresh value; if no ad is
        // loaded the click has no effect beyond that read.
        btn_puntos_uno.setOnClickListener {
            readData{
                if (mRewardedVideoAd.isLoaded) {
                    mRewardedVideoAd.show()
                    indexBoton = 1
                }
            }
        }

        btn_puntos_dos.setOnClickListener {
            readData{
                if (mRewardedVideoAd.isLoaded) {
                    mRewardedVideoAd.show()
                    indexBoton = 2
                }
            }
        }

        btn_puntos_tres.setOnClickListener {
            readData{
                if (mRewardedVideoAd.isLoaded) {
                    mRewardedVideoAd.show()
                    indexBoton = 3
                }
            }
        }
        btn_puntos_cuatro.setOnClickListener {
            readData{ if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
                indexBoton = 4
            }
            }
        }

        btn_puntos_cinco.setOnClickListener {
            readData{ if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
                indexBoton = 5
            }
            }
        }

        btn_puntos_seis.setOnClickListener {
            readData{if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
                indexBoton = 6
            }
            }
        }

        btn_puntos_siete.setOnClickListener {
            readData{if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
                indexBoton = 7
            }
            }
        }

        btn_puntos_ocho.setOnClickListener {
            readData{if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
                indexBoton = 8
            }
            }
        }

        btn_puntos_nueve.setOnClickListener {
            readData{if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
                indexBoton = 9
            }
            }
        }

        btn_puntos_diez.setOnClickListener {
            readData{if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
                indexBoton = 10
            }
            }
        }

        btn_puntos_once.setOnClickListener {
            readData{if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
                indexBoton = 11
            }
            }
        }

        btn_puntos_doce.setOnClickListener {
            readData{if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
                indexBoton = 12
            }
            }
        }
    }

    private fun loadRewardedVideoAd() {
        Toast.makeText(this, msgRecargando, Toast.LENGTH_SHORT).show()
        mRewardedVideoAd.loadAd(
            "ca-app-pub-0000000000000000/0000000000",
            AdRequest.Builder().build()
        )
    }

    /**
     * Each ad can be shown once, so closing it immediately requests the next one for the next
     * button.
     */
    override fun onRewardedVideoAdClosed() {
        loadRewardedVideoAd()
    }

    /**
     * A failed load only shows a toast; no retry happens until the next close or a new activity
     * instance.
     */
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Toast.makeText(this, "ERROR", Toast.LENGTH_SHORT).show()
    }

    override fun onRewardedVideoAdLeftApplication() {

    }

    override fun onRewardedVideoAdLoaded() {
        Toast.makeText(this, msgCargando, Toast.LENGTH_SHORT).show()
    }

    override fun onRewardedVideoAdOpened() {

    }

    override fun onRewarded(reward: RewardItem) {

    }

    /**
     * Points are granted on completion, not in onRewarded, so a video closed early gives nothing.
     */
    override fun onRewardedVideoCompleted() {
        Toast.makeText(this, msgCompletado, Toast.LENGTH_SHORT).show()
        guardar()
    }

    override fun onRewardedVideoStarted() {

    }

    /**
     * Returning to the activity re-syncs button states and the reset time, since they may have
     * changed in Firestore meanwhile.
     */
    override fun onRestart() {
        super.onRestart()
        verificarBotones()
        verificarReinicio()
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    override fun onDestroy() {
        // The rewarded ad is released before the superclass tears the activity down.
        mRewardedVideoAd.destroy(this)
        super.onDestroy()
    }

    /**
     * Fetches the user's "puntos" into GlobalClass.puntosUsuario as a string and passes it on; the
     * callback runs only on success, and a missing "puntos" field throws.
     */
    fun readData(myCallback: (String) -> Unit){
        val docRef = db.collection("usuarios").document(correo!!)
        docRef.get().addOnCompleteListener(OnCompleteListener<DocumentSnapshot> { task ->
            if (task.isSuccessful) {
                val document = task.result
                GlobalClass.puntosUsuario = document?.getLong("puntos")!!.toString()
                myCallback(GlobalClass.puntosUsuario)
            }
        })
    }

    /**
     * Runs after a completed video. A stored reinicio of 0 means this is the first reward of the
     * cycle, so the reset time is set to the current time read from GlobalClass.horaActual plus 24
     * hours. The points are then raised by 5 (for example "40" becomes 45) and saved with the
     * button states and reinicio "1"; the two updates are sent separately.
     */
    fun guardar(){
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        consultaRestaurarTiempo {
            // The call to HoraServidor comes right before GlobalClass.horaActual is parsed, so
            // that value is what the reset time is computed from.
            if (GlobalClass.reinicio == 0){
                HoraServidor().funcionObtenerFecha("sacarHoraActual")
                val fechaActual = sdf.parse(GlobalClass.horaActual)
                val fechaSumada = sumarHorasFecha(fechaActual, 24)
                val horaReinicio = sdf.format(fechaSumada!!)

                db.collection("usuarios").document(correo!!)
                    .update(mapOf(
                        "horaReinicio" to horaReinicio))
            }
            // The button is disabled in listaBotones before that list is written as
            // "estadosBoton", so the saved state includes it.
            deshabilitarBoton()
            GlobalClass.puntosUsuario = (GlobalClass.puntosUsuario.toInt() + 5).toString()
            db.collection("usuarios").document(correo!!)
                .update(mapOf(
                    "estadosBoton" to GlobalClass.listaBotones,
                    "proveedor" to "GOOGLE",
                    "puntos" to GlobalClass.puntosUsuario.toInt(),
                    "reinicio" to "1"))
        }
    }

    /**
     * Adds hours through Calendar, rolling over the day, so 10:30:00 plus 24 becomes 10:30:00 on
     * the following day.
     */
    fun sumarHorasFecha(fecha: Date?, horas:Int):Date?{
        val cal = Calendar.getInstance()
        cal.time = fecha
        cal.add(Calendar.HOUR, horas)
        return cal.time
    }

    /**
     * Loads the stored "reinicio" string as an Int into GlobalClass.reinicio and also stores
     * "horaReinicio"; a missing "reinicio" field throws at the !!, and the callback runs only on
     * success.
     */
    fun consultaRestaurarTiempo(myCallback: (Int) -> Unit){
        val docRef = db.collection("usuarios").document(correo!!)

        docRef.get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val document = task.result

                var reinicio = document?.getString("reinicio")
                valorReinicio = document?.getString("horaReinicio")
                GlobalClass.reinicio = reinicio!!.toInt()
                myCallback(GlobalClass.reinicio)
            }
        }
    }

    /**
     * Applies the twelve stored flags to the buttons in order, so "estadosBoton" must hold at
     * least twelve entries or indexing throws.
     */
    fun verificarBotones(){
        consultarBotones {

            btn_puntos_uno.isEnabled = GlobalClass.listaBotones[0]
            btn_puntos_dos.isEnabled = GlobalClass.listaBotones[1]
            btn_puntos_tres.isEnabled = GlobalClass.listaBotones[2]
            btn_puntos_cuatro.isEnabled = GlobalClass.listaBotones[3]
            btn_puntos_cinco.isEnabled = GlobalClass.listaBotones[4]
            btn_puntos_seis.isEnabled = GlobalClass.listaBotones[5]
            btn_puntos_siete.isEnabled = GlobalClass.listaBotones[6]
            btn_puntos_ocho.isEnabled = GlobalClass.listaBotones[7]
            btn_puntos_nueve.isEnabled = GlobalClass.listaBotones[8]
            btn_puntos_diez.isEnabled = GlobalClass.listaBotones[9]
            btn_puntos_once.isEnabled = GlobalClass.listaBotones[10]
            btn_puntos_doce.isEnabled = GlobalClass.listaBotones[11]

        }

    }

    /**
     * Re-enables every button once the current time is strictly after the stored horaReinicio,
     * saving all-true flags and reinicio "0" so the next reward starts a new 24-hour cycle. An
     * empty horaReinicio skips the check.
     */
    fun verificarReinicio(){
        consultaReinicio {
                if (valorReinicio != ""){
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

                    HoraServidor().funcionObtenerFecha("sacarHoraActual")
                    val fechaActual = sdf.parse(GlobalClass.horaActual)
                    var fechaReinicio = sdf.parse(valorReinicio!!)


                    // Each flag is set through its index; the loop variable is not used.
                    if (fechaActual!!.after(fechaReinicio)) {
                        var x = 0
                        for (b in GlobalClass.listaBotones) {
                            GlobalClass.listaBotones[x] = true
                            x++
                        }

                        db.collection("usuarios").document(correo!!)
                            .update(mapOf(
                                "estadosBoton" to GlobalClass.listaBotones,
                                "reinicio" to "0"))
                        // Re-applies the button states from Firestore so the enabled buttons match
                        // the reset.
                        verificarBotones()
                    }
                }
        }

        }

    /**
     * Reads only "horaReinicio"; a missing field throws at the !!, so the document needs this
     * field, possibly empty, before the activity opens.
     */
    fun consultaReinicio(myCallback: (String) -> Unit){
        val docRef = db.collection("usuarios").document(correo!!)

        docRef.get().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val document = task.result
                valorReinicio = document?.getString("horaReinicio")!!
                myCallback(valorReinicio!!)
            }
        }
    }

    /**
     * Replaces GlobalClass.listaBotones with the document's "estadosBoton" array through an
     * unchecked cast; later writes change this list in place.
     */
    fun consultarBotones(myCallback: (MutableList<Boolean>) -> Unit){
        val docRef = db.collection("usuarios").document(correo!!)
        docRef.get().addOnCompleteListener(OnCompleteListener<DocumentSnapshot> { task ->
            if (task.isSuccessful) {
                val document = task.result
                GlobalClass.listaBotones = document!!.data?.get("estadosBoton") as MutableList<Boolean>
                myCallback(GlobalClass.listaBotones)
            }
        })
    }


    /**
     * Maps indexBoton 1 to 12 onto list positions 0 to 11 and the matching button; any other value
     * changes nothing.
     */
    fun deshabilitarBoton(){
        if (indexBoton == 1){
            GlobalClass.listaBotones[0] = false
            btn_puntos_uno.isEnabled = false
        }
        if (indexBoton == 2){
            GlobalClass.listaBotones[1] = false
            btn_puntos_dos.isEnabled = false
        }
        if (indexBoton == 3) {
            GlobalClass.listaBotones[2] = false
            btn_puntos_tres.isEnabled = false
        }
        if (indexBoton == 4){
            GlobalClass.listaBotones[3] = false
            btn_puntos_cuatro.isEnabled = false
        }
        if (indexBoton == 5) {
            GlobalClass.listaBotones[4] = false
            btn_puntos_cinco.isEnabled= false
        }
        if (indexBoton == 6){
            GlobalClass.listaBotones[5] = false
            btn_puntos_seis.isEnabled = false
        }
        if (indexBoton == 7) {
            GlobalClass.listaBotones[6] = false
            btn_puntos_siete.isEnabled = false
        }
        if (indexBoton == 8) {
            GlobalClass.listaBotones[7] = false
            btn_puntos_ocho.isEnabled = false
        }
        if (indexBoton == 9){
            GlobalClass.listaBotones[8] = false
            btn_puntos_nueve.isEnabled = false
        }
        if (indexBoton == 10){
            GlobalClass.listaBotones[9] = false
            btn_puntos_diez.isEnabled = false
        }
        if (indexBoton == 11) {
            GlobalClass.listaBotones[10] = false
            btn_puntos_once.isEnabled = false
        }
        if (indexBoton == 12) {
            GlobalClass.listaBotones[11] = false
            btn_puntos_doce.isEnabled = false
        }
    }

}
