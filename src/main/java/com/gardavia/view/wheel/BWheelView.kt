/*
 * A bottom-sheet time picker with three wheels returns the chosen moment to a listener as epoch
 * milliseconds. The day wheel covers the last 31 days ending today, and the hour and minute wheels
 * cover the usual ranges. onViewCreated builds the three lists, starts the hour and minute wheels
 * from the fragment arguments or the current clock, styles the wheels and binds one adapter per
 * list. On submit, the values at the three selected indexes are added together, passed to
 * listener, and the sheet is dismissed.
 */
package com.gardavia.view.wheel

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.hebei.adapter.WheelAdapter
import com.hebei.view.WheelViewX
import com.fenralia.app.model.fragment.LBottomSheetFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/*
*时间选择 控件
* */
class BWheelView : LBottomSheetFragment() {
    /**
     * The caller must assign this before the user taps submit; while it is null, submit only
     * dismisses the sheet.
     */
    var listener: OnSelectedListener? = null

    interface OnSelectedListener {
        fun onSelected(timeStamp: Long)
    }

    override fun onLayoutRes(): Int {
        return R.layout.micro_live_wheel_view_layout
    }

    override fun draggable(): Boolean {
        return false
    }

    /**
     * These are fields rather than locals because the adapters and the submit handler read them
     * after onViewCreated returns. Each list1 value is the epoch millis of local midnight for its
     * day.
     */
    val list1: MutableList<XWheelMod> = mutableListOf()
    /**
     * Each list2 value is an hour offset, so index 5 holds 5 * 3,600,000 = 18,000,000 ms.
     */
    val list2: MutableList<XWheelMod> = mutableListOf()
    val list3: MutableList<XWheelMod> = mutableListOf()
    override fun onViewCreated(mRootView: View) {

        val calendar = Calendar.getInstance()
        val sd = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val ct = Date()

        // These current-clock values are the defaults that the arguments below may overwrite.
        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        var minute = calendar.get(Calendar.MINUTE)

        arguments?.let {
            // Only the hour and minute are taken from this string, so the day wheel still opens on
            // today. If parsing fails, the trace is printed and the defaults stay.
            it.getString("TIME")?.let {
                try {
                    val calendar = Calendar.getInstance()
                    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    val date = format.parse(it)
                    calendar.time = date
                    hour = calendar.get(Calendar.HOUR_OF_DAY)
                    minute = calendar.get(Calendar.MINUTE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        arguments?.let {
            // getLong returns 0 for a missing key, so 0 means no timestamp was given. This block
            // runs after the TIME block, so a timestamp wins when both are present.
            val timeStamp = it.getLong("TIME_STAMP")
            if (timeStamp!=0L) {
                try {
                    val calendar = Calendar.getInstance()
                    calendar.time = Date(timeStamp)
                    hour = calendar.get(Calendar.HOUR_OF_DAY)
                    minute = calendar.get(Calendar.MINUTE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        arguments?.let {
            it.getString("TITLE")?.let {
                requireView().findViewById<TextView>(R.id.titleView).text = it
            }
        }


        // Formatting to yyyy-MM-dd and parsing back drops the time of day, which leaves the
        // calendar at today's local midnight.
        sd.parse(sd.format(ct)).let { calendar.time = it }
        val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)

        // Counting down from 30 to 0 puts the oldest day first and today at index 30, which is the
        // index that setCurrentItem(30) selects.
        for (index in 30 downTo 0) {

            // The calendar is reset on each pass because set() mutates it. A negative day is
            // rolled into the previous year, so with dayOfYear 10 and index 30 the value -20 lands
            // in December. Without the reset, the next pass would count from that earlier year.
            sd.parse(sd.format(ct)).let { calendar.time = it }
            calendar.set(Calendar.DAY_OF_YEAR, dayOfYear - index)
            // Calendar.MONTH is zero-based, so January is 0 and needs +1 for the label.
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            if (index == 0) {
                list1.add(
                    XWheelMod(
                        "今天",
                        calendar.time.time
                    )
                )
            } else {
                list1.add(
                    XWheelMod(
                        "${month}月${day}日",
                        calendar.time.time
                    )
                )
            }
        }

        for (i in 0 until 24) {
            list2.add(
                XWheelMod(
                    "${i}时",
                    (i * 60 * 60 * 1000L)
                )
            )
        }

        for (i in 0 until 60) {
            list3.add(
                XWheelMod(
                    "${i}分",
                    (i * 60 * 1000L)
                )
            )
        }

        requireView().findViewById<WheelViewX>(R.id.options1).setLineSpacingMultiplier(3.2f)
        requireView().findViewById<WheelViewX>(R.id.options2).setLineSpacingMultiplier(3.2f)
        requireView().findViewById<WheelViewX>(R.id.options3).setLineSpacingMultiplier(3.2f)

        requireView().findViewById<WheelViewX>(R.id.options1).setTextSize(17f)
        requireView().findViewById<WheelViewX>(R.id.options2).setTextSize(17f)
        requireView().findViewById<WheelViewX>(R.id.options3).setTextSize(17f)

        // The server-configured colour is used only for the submit text. All wheel text is black.
        val mainColor = AppFactoryGlobalConfig.getAppServerConfigInfo(context).mainColor
        requireView().findViewById<WheelViewX>(R.id.options1).setTextColorCenter(Color.BLACK)
        requireView().findViewById<WheelViewX>(R.id.options2).setTextColorCenter(Color.BLACK)
        requireView().findViewById<WheelViewX>(R.id.options3).setTextColorCenter(Color.BLACK)
        requireView().findViewById<TextView>(R.id.submit).setTextColor(mainColor)
        requireView().findViewById<WheelViewX>(R.id.options1).setTextColorOut(Color.BLACK)
        requireView().findViewById<WheelViewX>(R.id.options2).setTextColorOut(Color.BLACK)
        requireView().findViewById<WheelViewX>(R.id.options3).setTextColorOut(Color.BLACK)

        requireView().findViewById<WheelViewX>(R.id.options1).setCurrentItem(30)
        // Index i in list2 holds i hours, and index i in list3 holds i minutes, so the hour and
        // minute can serve directly as wheel positions.
        requireView().findViewById<WheelViewX>(R.id.options2).setCurrentItem(hour)
        requireView().findViewById<WheelViewX>(R.id.options3).setCurrentItem(minute)

        requireView().findViewById<WheelViewX>(R.id.options3)
            .setDividerColor(Color.parseColor("#DDDDDD"))

        //循环滚动
        requireView().findViewById<WheelViewX>(R.id.options1).setCyclic(false)
        requireView().findViewById<WheelViewX>(R.id.options1).setAdapter(object :
            WheelAdapter<Any> {
            override fun getItemsCount(): Int {
                return list1.size
            }

            override fun getItem(index: Int): Any {
                return list1[index]
            }

            override fun indexOf(o: Any?): Int {
                return list1.indexOf(o)
            }
        })

        requireView().findViewById<WheelViewX>(R.id.options2).setAdapter(object :
            WheelAdapter<Any> {
            override fun getItemsCount(): Int {
                return list2.size
            }

            override fun getItem(index: Int): Any {
                return list2[index]
            }

            override fun indexOf(o: Any?): Int {
                return list2.indexOf(o)
            }
        })

        requireView().findViewById<WheelViewX>(R.id.options3).setAdapter(object :
            WheelAdapter<Any> {
            override fun getItemsCount(): Int {
                return list3.size
            }

            override fun getItem(index: Int): Any {
                return list3[index]
            }

            override fun indexOf(o: Any?): Int {
                return list3.indexOf(o)
            }
        })

        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.submit).setOnClickListener {
            // The result is the selected day's midnight plus the hour and minute offsets. For
            // example, today's midnight + 50,400,000 (14 h) + 300,000 (5 min) gives 14:05 today.
            val mils = list1[requireView().findViewById<WheelViewX>(R.id.options1).currentItem].value + list2[requireView().findViewById<WheelViewX>(
                R.id.options2
            ).currentItem].value + list3[requireView().findViewById<WheelViewX>(R.id.options3).currentItem].value
            listener?.onSelected(mils)
            dismiss()
        }
    }
}
