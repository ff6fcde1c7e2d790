/*
 * Displays a static privacy layout and wires its back arrow to finish(), which returns to
 * whichever screen started this one.
 */
package com.velsaro.wifianalyzerapp.ui.activities

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.velsaro.wifianalyzerapp.R

/**
 * Shows the app's privacy text, opened from the drawer.
 */
class PrivacyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        findViewById<ImageView>(R.id.backImg).setOnClickListener { finish() }
    }
}
