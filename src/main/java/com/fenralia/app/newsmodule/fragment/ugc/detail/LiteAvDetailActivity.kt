/*
 * Opens on a LiteAvStartMod passed as a Gson JSON string. The activity shows the chosen video's
 * title and its catalog name and duration in the news detail layout.
 */
package com.fenralia.app.newsmodule.fragment.ugc.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.google.gson.Gson

/** The short-video player's screen in its plainest form: the video it is opened on, by title, catalog and length. */
class LiteAvDetailActivity : BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_news_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra must hold a LiteAvStartMod whose position lies within items.
        val mod = Gson().fromJson(intent.getStringExtra(START_MOD), LiteAvStartMod::class.java)
        val item = mod.items[mod.position]
        title = item.title
        findViewById<TextView>(R.id.news_title).text = item.title
        findViewById<TextView>(R.id.news_content).text = "#${item.catalogName}  ${item.duration}"
    }

    companion object {
        const val START_MOD = "START_MOD"

        fun startActivity(context: Context, mod: LiteAvStartMod) {
            // The start data travels as a JSON string under START_MOD and is parsed back in
            // onCreate.
            val intent = Intent(context, LiteAvDetailActivity::class.java).putExtra(START_MOD, Gson().toJson(mod))
            // Android needs a new task when a context that isn't an Activity starts an activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
