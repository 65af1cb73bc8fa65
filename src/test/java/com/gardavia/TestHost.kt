package com.gardavia

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.appfactory.R

/** A plain screen for the parts that no screen of the app hosts yet; keeps the results it gets. */
class TestHost : AppCompatActivity() {
    val results = mutableListOf<Pair<Int, Intent?>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) results.add(requestCode to data)
    }
}
