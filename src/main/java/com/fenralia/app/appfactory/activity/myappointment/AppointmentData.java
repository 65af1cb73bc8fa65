package com.fenralia.app.appfactory.activity.myappointment;

import java.util.List;

/** The server's answer to the appointment list: the page's appointments and, beside them, the paging. */
public class AppointmentData {
    private boolean state;
    public Paging paging;
    public Data data;

    public boolean isState() {
        return state;
    }

    public static class Paging {
        public int page;
        public int lastPage;
    }

    public static class Data {
        public List<Meta> meta;
    }

    /** One appointment: a programme of a channel, starting at start_time (seconds). */
    public static class Meta {
        public int id;
        public int playbill_id;
        public String title;
        public String channel_name;
        public long start_time;
        public boolean isAppointment;
    }
}
