/*
 * A bottom sheet with day, hour and minute wheels that returns the picked moment as epoch
 * milliseconds. onViewCreated reads optional arguments to preselect the hour and minute and to set
 * the title. It then builds the three lists of labels with millisecond values, styles the wheels
 * and binds each wheel to its list. On submit, the selected day's midnight is added to the hour
 * and minute offsets, the sum goes to listener, and the sheet dismisses.
 */
package com.torvarex.moudle_live.view.wheel

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.torvarex.moudle_live.R
import com.hebei.adapter.WheelAdapter
import com.hebei.view.WheelViewX
import com.fenralia.app.model.fragment.LBottomSheetFragment
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BWheelView : LBottomSheetFragment() {

    /**
     * Each entry pairs a label with milliseconds. Day entries hold absolute local-midnight times,
     * and hour and minute entries hold offsets that are added to them.
     */
    val dayList:MutableList<XWheelMod> = mutableListOf()
    val hourList:MutableList<XWheelMod> = mutableListOf()
    val minuteList:MutableList<XWheelMod> = mutableListOf()
    override fun onLayoutRes(): Int {
        return R.layout.b_wheel_view_layout
    }

    override fun draggable(): Boolean {
        return false
    }

    interface OnSelectedListener{

        fun onSelected(timeStamp:Long);
    }

    var  listener:OnSelectedListener?  = null

    override fun onViewCreated(mRootView: View) {
        val calendar = Calendar.getInstance()
        val format = SimpleDateFormat("yyyy-MM-dd",Locale.CHINA)
        // Today is formatted as yyyy-MM-dd here and parsed back further down, which gives local
        // midnight of today as the base for the day list.
        val currentDate = format.format(Date());

        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        var minute = calendar.get(Calendar.MINUTE)

        // TIME and TIME_STAMP may both be given. TIME_STAMP is read second, so it wins. Only the
        // hour and minute are taken, and the day wheel still starts on today.
        arguments?.let {


            val time = it.getString("TIME")
            if(time != null){

                try {

                    val calendar = Calendar.getInstance();
                    // A string that doesn't match yyyy-MM-dd HH:mm:ss throws, and the catch logs
                    // it and keeps the current hour and minute.
                    val startDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA).parse(time);
                    calendar.setTime(startDate)

                    hour = calendar.get(Calendar.HOUR_OF_DAY)
                    minute = calendar.get(Calendar.MINUTE)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

        arguments?.let {
            val time = it.getLong("TIME_STAMP")
            // getLong returns 0 for a missing key, so 0 means no preset.
            if(time != 0L){

                try {

                    val calendar = Calendar.getInstance();
                    val startDate = Date(time);
                    calendar.setTime(startDate)

                    hour = calendar.get(Calendar.HOUR_OF_DAY)
                    minute = calendar.get(Calendar.MINUTE)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

        arguments?.let {
            val title = it.getString("TITLE")
            if(title != null){
                view!!.findViewById<TextView>(R.id.titleView).text = title
            }
        }

        val date = format.parse(currentDate)
        calendar.setTime(date)

        var i = 0
        // i runs from 1 to 91, and the break comes after the add. That gives 91 entries: today
        // with a fixed label, then the next 90 days labelled by month and day.
        while (true){

            i++

            calendar.setTime(date)
            // The calendar is reset to the base date on each pass, so the offset counts from today
            // and doesn't accumulate.
            calendar.add(Calendar.DAY_OF_YEAR,i -1)
            val month= calendar.get(Calendar.MONTH)+1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            if(i == 1){

                dayList.add(XWheelMod("今天",calendar.time.time))

            }else {

                dayList.add(XWheelMod("${month}月${day}日",calendar.time.time))
            }

            if(i > 90){
                break;
            }
        }

        i = 0
        while (true){

            // i++ in the label runs before the value is computed, so i-1 is the same hour. For
            // example, entry 5 is labelled 5 with a value of 5*3600*1000 = 18,000,000 ms. The 1L
            // keeps the product in Long, and the loop stops after 24 entries.
            hourList.add(XWheelMod("${i++}时",1L * (i-1)*3600*1000))
            if(i>=24){
                break;
            }
        }

        i = 0
        while (true){

            // Same pattern, with 60 entries. For example, minute 30 maps to 30*60*1000 = 1,800,000
            // ms.
            minuteList.add(XWheelMod("${i++}分",1L * (i-1) *60*1000))
            if(i>=60){
                break;
            }
        }

        view!!.findViewById<WheelViewX>(R.id.options1).lineSpacingMultiplier = 3.2f

        view!!.findViewById<WheelViewX>(R.id.options2).lineSpacingMultiplier = 3.2f
        view!!.findViewById<WheelViewX>(R.id.options3).lineSpacingMultiplier = 3.2f

        view!!.findViewById<WheelViewX>(R.id.options1).setTextSize(17f);
        view!!.findViewById<WheelViewX>(R.id.options2).setTextSize(17f);
        view!!.findViewById<WheelViewX>(R.id.options3).setTextSize(17f);

        val config = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        val color = config.mainColor;
        view!!.findViewById<WheelViewX>(R.id.options1).setTextColorCenter(Color.BLACK)
        view!!.findViewById<WheelViewX>(R.id.options2).setTextColorCenter(Color.BLACK)
        view!!.findViewById<WheelViewX>(R.id.options3).setTextColorCenter(Color.BLACK)

        view!!.findViewById<TextView>(R.id.submit).setTextColor(color)

        view!!.findViewById<WheelViewX>(R.id.options1).setTextColorOut(Color.BLACK)
        view!!.findViewById<WheelViewX>(R.id.options2).setTextColorOut(Color.BLACK)
        view!!.findViewById<WheelViewX>(R.id.options3).setTextColorOut(Color.BLACK)

        // The hour and minute values equal their list indexes, so they select the matching entries
        // directly. The day wheel always starts on today.
        view!!.findViewById<WheelViewX>(R.id.options1).setCurrentItem(0)
        view!!.findViewById<WheelViewX>(R.id.options2).setCurrentItem(hour)
        view!!.findViewById<WheelViewX>(R.id.options3).setCurrentItem(minute)

        view!!.findViewById<WheelViewX>(R.id.options3).setDividerColor(Color.parseColor("#DDDDDD"))

        view!!.findViewById<WheelViewX>(R.id.options1).setCyclic(false);
        view!!.findViewById<WheelViewX>(R.id.options1).setAdapter(object : WheelAdapter<Any> {

            override fun getItemsCount(): Int {

                return dayList.size
            }

            override fun getItem(index: Int): Any {

                return dayList.get(index);
            }

            override fun indexOf(o: Any?): Int {

                return dayList.indexOf(o);
            }
        })

        view!!.findViewById<WheelViewX>(R.id.options2).setAdapter(object : WheelAdapter<Any> {

            override fun getItemsCount(): Int {

                return hourList.size
            }

            override fun getItem(index: Int): Any {

                return hourList.get(index);
            }

            override fun indexOf(o: Any?): Int {

                return hourList.indexOf(o);
            }
        })

        view!!.findViewById<WheelViewX>(R.id.options3).setAdapter(object : WheelAdapter<Any> {

            override fun getItemsCount(): Int {

                return minuteList.size
            }

            override fun getItem(index: Int): Any {

                return minuteList.get(index);
            }

            override fun indexOf(o: Any?): Int {

                return minuteList.indexOf(o);
            }
        })

        view!!.findViewById<TextView>(R.id.cancel).setOnClickListener {

            dismiss()
        }

        view!!.findViewById<TextView>(R.id.submit).setOnClickListener {

            // Example: tomorrow's midnight plus 32,400,000 ms (hour 9) plus 1,800,000 ms (minute
            // 30) gives 09:30 tomorrow.
            var time = dayList.get(view!!.findViewById<WheelViewX>(R.id.options1)!!.currentItem).value
            time += hourList.get(view!!.findViewById<WheelViewX>(R.id.options2)!!.currentItem).value
            time += minuteList.get(view!!.findViewById<WheelViewX>(R.id.options3)!!.currentItem).value

            listener?.onSelected(time);
            dismiss()
        }
    }
}
