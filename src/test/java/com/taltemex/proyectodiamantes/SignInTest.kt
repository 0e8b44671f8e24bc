/*
 * Robolectric tests of AuthActivity's Google sign-in. iniciarSesion presses the Google button,
 * confirms the dialog and answers the sign-in request with an optional account, and assertMenu
 * checks that MenuActivity is started next with the email and the GOOGLE provider.
 */
package com.taltemex.proyectodiamantes

import android.accounts.AccountManager
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.taltemex.proyectodiamantes.Escenario.abrir
import com.taltemex.proyectodiamantes.Escenario.alerta
import com.taltemex.proyectodiamantes.Escenario.click
import com.taltemex.proyectodiamantes.Escenario.doc
import com.taltemex.proyectodiamantes.Escenario.idle
import com.taltemex.proyectodiamantes.Escenario.prefs
import com.taltemex.proyectodiamantes.Escenario.usuario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /** Google button, "Si", and the sign-in intent answered as the host answers it. */
    private fun iniciarSesion(cuenta: String?): AuthActivity {
        val auth = abrir(AuthActivity::class.java).get()
        click(auth, R.id.btn_google)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Taking the sign-in request here leaves only what AuthActivity starts afterwards for
        // assertMenu and the cancelled test.
        val peticion = shadowOf(auth).nextStartedActivity
        shadowOf(auth).receiveResult(peticion, Activity.RESULT_OK,
            Intent().apply { if (cuenta != null) putExtra(AccountManager.KEY_ACCOUNT_NAME, cuenta) })
        idle()
        return auth
    }

    private fun assertMenu(auth: AuthActivity, email: String) {
        val menu = shadowOf(auth).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, menu.component?.className)
        assertEquals(email, menu.getStringExtra("email"))
        assertEquals("GOOGLE", menu.getStringExtra("proveedor"))
    }

    @Test
    fun newAccountGetsItsProfileAndReturningOneKeepsIt() {
        assertMenu(iniciarSesion("nuevo@mail.example"), "nuevo@mail.example")
        val perfil = doc("nuevo@mail.example")
        // The store keeps whole numbers as Long.
        assertEquals(0L, perfil["puntos"])
        assertEquals(List(12) { true }, perfil["estadosBoton"])
        assertEquals(List(3) { true }, perfil["estadosBotonQuiz"])

        usuario("vuelve@mail.example", "puntos" to 700)
        // Cleared so that the session stored by the first sign-in does not skip the Google flow.
        prefs().edit().clear().commit()
        assertMenu(iniciarSesion("vuelve@mail.example"), "vuelve@mail.example")
        // Still 700, so signing in again does not reset a returning profile.
        assertEquals(700L, doc("vuelve@mail.example")["puntos"])
    }

    @Test
    fun cancelledSignInShowsTheErrorAndOpensNothing() {
        val auth = iniciarSesion(null)
        assertEquals(auth.getString(R.string.text_error), alerta())
        // Nothing was started after the sign-in request that iniciarSesion already took.
        assertNull(shadowOf(auth).nextStartedActivity)
    }

    @Test
    fun storedSessionGoesStraightToTheMenu() {
        // No click or sign-in result here: the stored session alone must open the menu.
        usuario("sesion@mail.example")
        assertMenu(abrir(AuthActivity::class.java).get(), "sesion@mail.example")
    }
}
