package com.fenralia.app.appfactory.activity.invite

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The invite-code screen: InviteMyCodeFragment with the QR picture and share address it is given. */
class InviteMyCodeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(android.R.id.content,
            InviteMyCodeFragment.newInstance(intent.getStringExtra("share_qrcode"), intent.getStringExtra("share_url"))).commit()
    }
}
