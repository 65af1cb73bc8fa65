package com.lanmelor.model.attentionlist;

/** A public account (a spider author): its id, name, avatar, intro and whether the user follows it. */
public class PublicNumber {
    public String userId;
    public String userNickName;
    public String userImage;
    public String userDescription;
    public int isFollowed;
}
