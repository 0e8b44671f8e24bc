/*
 * Shows a modal dialog built from the loading layout and later hides it. startLoading must run
 * before dismiss, because dismiss uses the lateinit dialog that startLoading assigns.
 */
package com.taltemex.proyectodiamantes

import android.app.Activity
import android.app.AlertDialog

class LoadingDialog(val mActivity: Activity) {

    private lateinit var dialog: AlertDialog

    fun startLoading(){
        val inflater = mActivity.layoutInflater
        val dialogView = inflater.inflate(R.layout.loading_item,null)

        val builder = AlertDialog.Builder(mActivity)
        builder.setView(dialogView)
        builder.setCancelable(false)
        dialog = builder.create()
        dialog.show()
    }

    fun dismiss(){
        dialog.dismiss()
    }
}
