package com.lanmelor.model.attentionlist;

import com.lanmelor.model.listitem.LanmeLorListItem;

import java.util.ArrayList;
import java.util.List;

/** A page of the followed accounts' videos. */
public class LanmeLorAttentionListResult {
    public List<LanmeLorListItem> lanmeLorListItemList = new ArrayList<>();
}
