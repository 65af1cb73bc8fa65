package com.fenralia.app.appfactory.activity.invite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.user.model.UserInfo

/**
 * The invite-code screen: InviteMyCodeFragment with the QR picture and share address it is given.
 * The code is the signed-in user's: a signed-out user signs in first, and leaves if they don't.
 */
class InviteMyCodeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            if (UserInfo.isLogin(this)) showCode() else LoginUtils.invokeLogin(this, Intent(), LOGIN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LOGIN) if (resultCode == Activity.RESULT_OK) showCode() else finish()
    }

    private fun showCode() = supportFragmentManager.beginTransaction().replace(android.R.id.content,
        InviteMyCodeFragment.newInstance(intent.getStringExtra("share_qrcode"), intent.getStringExtra("share_url"))).commit()

    private companion object {
        const val LOGIN = 1
    }
}
