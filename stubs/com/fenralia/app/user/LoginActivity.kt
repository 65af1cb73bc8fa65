// Stand-in for the sign-in service (not rebuilt here): a plain form that signs a user of the stand-in
// backend's store in (api/user/login), keeps it as UserInfo, tells the app (LoginEvent) and returns OK.
package com.fenralia.app.user

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "登录"
        findViewById<android.view.View>(R.id.login_submit).setOnClickListener {
            val mobile = findViewById<EditText>(R.id.login_mobile).text.toString()
            val password = findViewById<EditText>(R.id.login_password).text.toString()
            DataInvokeUtil.getLanmeLorApi().login(mobile, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.optBoolean("state")) {
                        UserInfo.save(Gson().fromJson(it.optJSONObject("data")!!.toString(), UserInfo::class.java))
                        EventBus.getDefault().post(LoginEvent())
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        Toast.makeText(this, it.optString("message"), Toast.LENGTH_SHORT).show()
                    }
                }, { Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show() })
        }
    }
}
