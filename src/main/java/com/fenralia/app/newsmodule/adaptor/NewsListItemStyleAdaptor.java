/*
 * Backs a ListView with the articles in listContentData, a public field that callers assign.
 * getView reuses or inflates a news_list_item_style row, sets the title and loads the picture with
 * Glide. After listContentData is replaced, notifyDataSetChanged is needed before the ListView
 * asks for the new count.
 */
package com.fenralia.app.newsmodule.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.video.vod.PlayClickListener;

import java.util.List;

/** A content list's rows: each item's picture and title. */
public class NewsListItemStyleAdaptor extends BaseAdapter {
    private final Context context;
    private final PlayClickListener playClickListener;
    public CatalogItem catalogItem;
    public ListView listView;
    public List<ArticleItem> listContentData;

    public NewsListItemStyleAdaptor(Context context, PlayClickListener playClickListener) {
        this.context = context;
        this.playClickListener = playClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be attached before any data arrives.
        return listContentData == null ? 0 : listContentData.size();
    }

    @Override
    public ArticleItem getItem(int position) {
        return listContentData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the articles' own ids, so an id follows its item rather than its position.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row the ListView offers for recycling. A new row is inflated with
        // attachToRoot false, so the ListView adds it itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.news_list_item_style, parent, false);
        ArticleItem item = getItem(position);
        ((TextView) row.findViewById(R.id.item_title)).setText(item.title);
        ImageView logo = row.findViewById(R.id.item_logo);
        // A Glide request bound to the ImageView replaces any load still running for the row's
        // earlier item.
        Glide.with(logo).load(item.logo).into(logo);
        return row;
    }
}
