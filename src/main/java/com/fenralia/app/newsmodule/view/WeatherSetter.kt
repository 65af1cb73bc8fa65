/*
 * Fills a weather widget from a remote weather request made with the stored latitude and
 * longitude. On construction it looks up the city, weather, temperature, icon and no-data views.
 * With no latitude stored, it shows a no-location state, and a click on the widget asks for
 * location permission. With a latitude stored, it requests the weather at once. A successful
 * response fills the views from its data object and makes a click open the weather detail screen,
 * while a failed or unsuccessful one shows the no-data state.
 */
package com.fenralia.app.newsmodule.view

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fenralia.app.assembly.common.BaseIJsonParseable
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.interfaces.IPermissionsAgree
import com.fenralia.app.model.interfaces.PermissionUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.WeatherDetailH5Activity
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import org.json.JSONObject

class WeatherSetter(val view: View) {
    var city:TextView
    var weatherTx:TextView
    var temperature:TextView
    var  weatherIcon:ImageView
    var  noData:View
    init {
        city = view.findViewById(R.id.city)
        weatherTx = view.findViewById(R.id.weather)
        temperature = view.findViewById(R.id.temperature)
        weatherIcon = view.findViewById(R.id.weather_icon)
        noData = view.findViewById(R.id.noData)
        initView()
    }
    private fun initView(){
        // The city text stays hidden until a branch below sets it; setNoData and optData both make
        // it visible again.
        city.visibility = View.INVISIBLE
        if (TextUtils.isEmpty(AppFactoryGlobalConfig.getLatitude())) {
            setNoData(true)

            // The weather is requested only after the user agrees to the location permission; a
            // rejection leaves the no-location state as it is.
            view.setOnClickListener {
                PermissionUtil.invokeLocationPermission(
                    view.context as FragmentActivity, object : IPermissionsAgree {
                        override fun onAgree() {
                            getWeather()
                        }

                        override fun onReject() {}
                    }
                )
            }
        } else {
            getWeather()
        }
    }

    fun getWeather(){
        DataInvokeUtil.getWeather(
            AppFactoryGlobalConfig.getLatitude(), AppFactoryGlobalConfig.getLongitude(),
            "0", "xinzhi", object : LoadNetworkBack<BaseIJsonParseable>() {
                override fun Success(result: BaseIJsonParseable) {
                    // The state flag decides the outcome: true parses the data object, and false
                    // shows the same no-data state as a network failure.
                    if (result.state) {
                        optData(result.orginData.optJSONObject("data"))
                    } else {
                        setNoData(false)
                    }
                }

                override fun Failure(obj: Any) {
                    setNoData(false)
                }

                override fun otherData(result: String) {}
            }, BaseIJsonParseable()
        )
    }

    private fun optData(jsonObject: JSONObject?) {
        // Every successful response hides the no-data view and shows the text fields, even when
        // data or today is missing from it.
        noData.visibility = View.GONE
        city.visibility = View.VISIBLE
        weatherTx.visibility = View.VISIBLE
        val xzWeather = jsonObject?.optString("xz_weather", "")
        val today = jsonObject?.optJSONObject("today");

        city.text = today?.optString("path");
        val mAddress = AppFactoryGlobalConfig.getAddress()
        // A stored address with a non-empty city replaces the response's path and is shown as the
        // city and the district separated by a space.
        if (mAddress != null && !TextUtils.isEmpty(mAddress.city)) city.text = mAddress.city+" "+mAddress.district
        city.visibility = View.VISIBLE

        weatherTx.setText(today?.optString("weather"))
        temperature.text = today?.optString("temperature") +"°"

        load(weatherIcon, today?.optString("weather_icon"))
        // Replaces any click handler set for the no-location state, so a click now opens the
        // detail screen with the xz_weather value as WEATHER_URL.
        view.setOnClickListener { _: View? ->
            val intent = Intent(view.context, WeatherDetailH5Activity::class.java)
            intent.putExtra("WEATHER_URL", xzWeather)
            view.context.startActivity(intent)
        }
    }

    private fun setNoData(noLocation: Boolean) {
        // With no location, only the city text changes, and the weather text and no-data view are
        // left as they were. With no data, the stored address, if any, is shown as the city, the
        // weather text is hidden and the no-data view appears.
        if (noLocation) {
            city.text = "未获取位置"
        } else {
            val mAddress = AppFactoryGlobalConfig.getAddress()
            if (mAddress != null) {
                city.visibility = View.VISIBLE
                city.text = mAddress.city + " " + mAddress.district
            }
            weatherTx.visibility = View.GONE
            noData.visibility = View.VISIBLE
        }
        // Both cases show the no-data icon and leave the city text visible.
        weatherIcon.setImageResource(R.drawable.weather_no_data)
        city.visibility = View.VISIBLE
    }

}
