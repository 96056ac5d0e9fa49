/*
 * Shows news items with a cover image, title and creation time, reusing rows through a
 * NewsViewHolder kept in the view tag. getItemView inflates and binds the child views only for new
 * rows. bindData then fills them from the list held by BaseListAdapter and loads the cover through
 * ImageLoader.
 */
package com.ralretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.util.ImageLoader;
import com.ralretix.model.InfoNewsModel;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @说明 新闻列表适配器
 *
 */
public class NewsAdapter extends BaseListAdapter<InfoNewsModel> {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-DD hh:mm");

    public NewsAdapter(Context context, List list) {
        super(context, list);
    }

    private void bindViews(View view, NewsViewHolder holder) {
        holder.coverView = (ImageView)view.findViewById(R.id.iv_news);
        holder.titleView = (TextView)view.findViewById(R.id.tv_content);
        holder.timeView = (TextView)view.findViewById(R.id.tv_time);
    }

    private void bindData(NewsViewHolder holder, int position) {
        InfoNewsModel infoNewsModel = list.get(position);
        // A null item leaves the row's views as they were, so a recycled row keeps the previous
        // item's content.
        if (infoNewsModel != null) {
            ImageLoader.loadImage(holder.coverView, infoNewsModel.getCoverUrl());
            holder.titleView.setText(infoNewsModel.getTitle());
            holder.timeView.setText(infoNewsModel.getCreateTime());
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;
        if (convertView == null) {
            // Passing null as parent means inflate does not apply the layout root's layout
            // parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.info_news_item, null);
            holder = new NewsViewHolder();
            bindViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder)convertView.getTag();
        }
        bindData(holder, position);
        return convertView;
    }


    static class NewsViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView timeView;
    }
}
