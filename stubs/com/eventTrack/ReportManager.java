// Stand-in for the statistics reporting service (can't be had here): takes the reports the app makes
// and sends them nowhere.
package com.eventTrack;

public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void watch_live_tvshow(String channelId, String name, String programme) {
    }

    public void view_tvshow_page(String contentId, String channelName, String title) {
    }

    public void quit_play_live_tvshow(String contentId, String channelName, String title) {
    }

    public void show_block(String block, String articleId) {
    }

    public void click_block(String block, String id, String title, String position) {
    }

    public void click_more_of_segment(com.fenralia.app.model.component.ComponentItem component, com.fenralia.app.model.news.CatalogItem catalog) {
    }

    public void slide_banner(String componentId, String id, String title, String from, String to) {
    }

    public void send_video_danmu(String liveSourceId, String articleId, String title, Integer type, String authorId, String userNick) {
    }
}
