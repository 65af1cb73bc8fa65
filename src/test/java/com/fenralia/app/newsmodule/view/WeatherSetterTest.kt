/*
 * Inflates layout_weather and attaches WeatherSetter, which reads latitude, longitude and address
 * from the default MMKV store. It asks api/weather for that place and fills in weather, city,
 * temperature and icon. A tap opens WeatherDetailH5Activity with WEATHER_URL, or, without a
 * location, requests fine location and fetches once the permission is granted. The stored location
 * is read when the setter is built or when the permission result arrives, so locate must run
 * before either one.
 */
package com.fenralia.app.newsmodule.view

import android.Manifest
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenralia.app.AppTest
import com.fenralia.app.TestBackend
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.WeatherDetailH5Activity
import com.fenralia.app.waitUntil
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WeatherSetterTest : AppTest() {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val widget = LayoutInflater.from(activity).inflate(R.layout.layout_weather, null).also { activity.setContentView(it) }
    private fun text(id: Int) = widget.findViewById<TextView>(id).text.toString()
    private fun shown(id: Int) = widget.findViewById<View>(id).visibility
    /**
     * The icon is checked by the resource id its drawable was created from.
     */
    private val icon get() = shadowOf(widget.findViewById<ImageView>(R.id.weather_icon).drawable).createdFromResId

    /**
     * The address, when given, is JSON with city and district; without it the city text comes from
     * the weather answer.
     */
    private fun locate(lat: String, lng: String, address: String? = null) = MMKV.defaultMMKV().run {
        encode("latitude", lat)
        encode("longitude", lng)
        if (address != null) encode("address", address)
    }

    @Test
    fun showsTheNearestPlacesWeatherAndOpensItsPage() {
        locate("38.9", "115.4")
        WeatherSetter(widget)
        // The fetch is asynchronous, so the test waits for the weather text before reading the
        // other fields.
        waitUntil { text(R.id.weather) == "多云" }
        assertEquals("河北 保定", text(R.id.city))
        assertEquals("16°", text(R.id.temperature))
        assertEquals(View.GONE, shown(R.id.noData))
        // The coordinates go into the query exactly as stored strings.
        assertTrue(TestBackend.server.requests.contains("api/weather?lat=38.9&lng=115.4&type=0&source=xinzhi"))
        widget.performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WeatherDetailH5Activity::class.java.name, page.component!!.className)
        // The detail URL ends with a path for the place from the weather answer.
        assertTrue(page.getStringExtra("WEATHER_URL")!!.endsWith("weather/baoding"))
    }

    @Test
    fun withoutALocationATapAsksForThePermissionThenFetches() {
        WeatherSetter(widget)
        // With no stored location the widget shows the no-location text and the no-data icon
        // without a request.
        assertEquals("未获取位置", text(R.id.city))
        assertEquals(R.drawable.weather_no_data, icon)
        widget.performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        assertTrue(TestBackend.server.requests.none { it.startsWith("api/weather") })

        // The location is stored before the permission result arrives, so the fetch that follows
        // has coordinates to send.
        locate("39.95", "116.3", """{"city":"北京市","district":"海淀区"}""")
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A grant code of 0 is PERMISSION_GRANTED; delivering the result to the activity is what
        // makes the fetch happen here.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        waitUntil { text(R.id.weather) == "小雨" }
        assertEquals("北京市 海淀区", text(R.id.city))
    }

    @Test
    fun refusedPermissionFetchesNothingAndAFailedAnswerShowsNoData() {
        WeatherSetter(widget).view.performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        // A code of -1 is PERMISSION_DENIED, after which no weather request is sent.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1))
        assertTrue(TestBackend.server.requests.none { it.startsWith("api/weather") })

        // Non-numeric coordinates make the answer fail: noData shows, the weather text hides, and
        // the city still comes from the stored address.
        locate("unknown", "unknown", """{"city":"石家庄市","district":"长安区"}""")
        WeatherSetter(widget)
        waitUntil { shown(R.id.noData) == View.VISIBLE }
        assertEquals(View.GONE, shown(R.id.weather))
        assertEquals("石家庄市 长安区", text(R.id.city))
        assertEquals(R.drawable.weather_no_data, icon)
    }
}
