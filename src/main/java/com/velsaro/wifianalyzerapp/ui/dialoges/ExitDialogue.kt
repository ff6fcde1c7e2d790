package com.velsaro.wifianalyzerapp.ui.dialoges

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.widget.Button
import com.velsaro.wifianalyzerapp.R

/**
 * Asked on back from the home screen: leaving closes the whole app, staying dismisses the dialog.
 */
class ExitDialogue(val activity: Activity) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_exit)
        findViewById<Button>(R.id.exitBtn).setOnClickListener {
            dismiss()
            activity.finishAffinity()
        }
        findViewById<Button>(R.id.stayBtn).setOnClickListener { dismiss() }
    }
}
