package com.lanmelor.model.listitem;

/** The row style of a publish-list item. */
public class LanmeLor2PublishStyle {
    public static final int CMSDefault = 0;
    public static final int CMSThreeImg = 1;
    public static final int CMS_PHOTOS = 2;
    /** The CMS type of a picture set, whose pictures are listed in its "image" JSON. */
    public static final int ARTICLE_TYPE_PHOTOS = 2;

    /** A picture set shows its pictures; an item whose style lists pictures shows three of them. */
    public static int GetLanmeLorItemType(LanmeLorListItem item) {
        if (item.articleItem == null) return CMSDefault;
        if (item.articleItem.type == ARTICLE_TYPE_PHOTOS) return CMS_PHOTOS;
        if (item.articleItem.cmsCustomStyle != null && item.articleItem.cmsCustomStyle.imgPath != null) return CMSThreeImg;
        return CMSDefault;
    }
}
