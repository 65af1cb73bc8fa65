package com.fenralia.app.model.news;

import com.google.gson.Gson;

/** A CMS content item (article, video, live, programme...) as the server lists it. */
public class ArticleItem extends JsonParcelable implements com.fenralia.app.model.interfaces.ICommentObj {
    public long id;
    public int type;
    public String title;
    public String logo;
    public String url;
    public int catalogId;
    public String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final Creator<ArticleItem> CREATOR = creator(ArticleItem.class);

    public String appCustomParams;
    public String author;
    public String Author;
    public String favorCount_format;
    public long commentCount;
    public String commentCount_format;
    /** A camera's or video's play data, a JSON object as a string. */
    public String video;
    public String referName;
    /** True while this item plays inline. */
    public boolean isCurrentPlay;
    /** The JSON the item was parsed from (not parcelled). */
    public transient org.json.JSONObject orginDataObject;

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAppCustomParams(String appCustomParams) {
        this.appCustomParams = appCustomParams;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentCount_format(String commentCount_format) {
        this.commentCount_format = commentCount_format;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public String getVideo() {
        return video;
    }

    public String getReferName() {
        return referName;
    }

    /** An item from the server's JSON; an object appCustomParams is kept as its JSON text. */
    public static ArticleItem parse(org.json.JSONObject json) {
        com.google.gson.JsonObject copy = com.google.gson.JsonParser.parseString(json.toString()).getAsJsonObject();
        if (copy.has("appCustomParams") && copy.get("appCustomParams").isJsonObject()) {
            copy.addProperty("appCustomParams", copy.get("appCustomParams").toString());
        }
        ArticleItem item = new Gson().fromJson(copy, ArticleItem.class);
        item.orginDataObject = json;
        return item;
    }

    /** Which details a list shows for this item (set by the list from the app config). */
    public ShowSwitch mShowSwitch;
    /** A picture set's pictures: a JSON array of {"src": url}. */
    public String image;
    public int image_counts;
    public CmsCustomStyle cmsCustomStyle;

    /** The list style the CMS gives an item: its pictures for a multi-picture row. */
    public static class CmsCustomStyle {
        public java.util.List<String> imgPath;
    }

    /** The bottom bar's counts and share address, as the detail answer gives them. */
    public int supportCount;
    public String shareUrl;
    /** "1" when the item takes comments. */
    public String isComment;

    /** The id of the content this item refers to (a live item's room, for likes of type 6). */
    public long referTargetLong;
    /** 1 when the signed-in user likes it. */
    public int isSupport;

    public String summary;
    public String duration;
    public String location;
    public String tipImage;
    public String catalogName;
    public String tipVideoAdress;

    public String referTarget;
    public String publishDate_format;

    /** An item from the server's JSON text. */
    public static ArticleItem parse(String json) {
        try {
            return parse(new org.json.JSONObject(json));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** An audio item's play data (type 10), a JSON object as a string. */
    public String audio;

    /** A radio station's video/channel id (its schedule is loaded when set). */
    public String vid;
    /** A radio station's audio programmes (its audio grid). */
    public java.util.List<com.fenralia.app.model.news.kt.AudioListItem> list;

    public String getVid() {
        return vid;
    }

    public java.util.List<com.fenralia.app.model.news.kt.AudioListItem> getList() {
        return list;
    }

    /** How often the item was viewed, and that count as shown ("1.2万" from 10000 on). */
    public long hitCount;

    public String getHitCount_format() {
        return hitCount >= 10000 ? String.format(java.util.Locale.ROOT, "%.1f万", hitCount / 10000.0) : String.valueOf(hitCount);
    }

    /** The spider CMS author who published the item, and whether the user follows them. */
    public Spider spider_user;
    public boolean isFollowed;
    /** 1: the item carries tags (the like button then follows the app config). */
    public int tagsflag;

    /** The same content: the player's item and a list's row compare so (by id). */
    @Override
    public boolean equals(Object o) {
        return o instanceof ArticleItem && ((ArticleItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
