/*
 * Renders a timeline of short news items. Items created before the start of the day the adapter
 * was built get a grey dashed line, clock icon and time; newer items get blue. getItemView
 * recycles rows through a HourNewsViewHolder in the view tag, and bindViews looks up the children
 * once per new row. bindData then fills them from the list and context supplied by
 * BaseListAdapter.
 */
package com.ralretix.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ralretix.app.R;
import com.ralretix.model.InfoNewsModel;
import com.ralretix.util.ContentFormatter;
import com.ralretix.view.DashedLine;
import com.ralretix.view.ExpandableTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @说明 快讯时间线适配器，今天之前的快讯以灰色显示
 *
 */
public class HourNewsAdapter extends BaseListAdapter<InfoNewsModel>{
    /**
     * One map is shared by all rows and passed, with each row's position, to the expandable
     * content view.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    /**
     * createTime strings must match this pattern for the colour check to work.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Calendar calendar = Calendar.getInstance();
    Date startOfToday;

    public HourNewsAdapter(Context context, List list) {
        super(context, list);
        // Midnight of the current day is computed once here, so rows are compared against the day
        // the adapter was created, not the day they are drawn.
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startOfToday = calendar.getTime();
    }

    private void bindViews(View view, HourNewsViewHolder holder) {
        holder.content = (ExpandableTextView) view.findViewById(R.id.tv_content);
        holder.timeView = (TextView) view.findViewById(R.id.tv_time);
        holder.line = (DashedLine) view.findViewById(R.id.line);
        holder.clockIcon = (ImageView) view.findViewById(R.id.iv_clock);
    }

    private void bindData(HourNewsViewHolder holder, int position) {
        InfoNewsModel infoNewsModel = list.get(position);
        if (infoNewsModel != null) {
            try {
                // before() is strict: an item at 23:59:59 of the previous day turns grey, and one
                // at exactly 00:00:00 today stays blue.
                if (dateFormat.parse(infoNewsModel.getCreateTime()).before(startOfToday)) {
                    holder.line.setDashedLineColor(R.color.text_second);
                    holder.clockIcon.setImageResource(R.drawable.icon_clock_gray);
                    holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.text_second));
                } else {
                    holder.line.setDashedLineColor(R.color.blue_l);
                    holder.clockIcon.setImageResource(R.drawable.icon_clock);
                    holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.blue_l));
                }
            } catch (ParseException e) {
                // On a parse failure the colours keep whatever a recycled row last had, and the
                // content and time are still set below.
                ThrowableExtension.printStackTrace(e);
            }
           String text = ContentFormatter.format(infoNewsModel.getContent());
            holder.content.setText(text, expandedStates, position);
            holder.timeView.setText(infoNewsModel.getCreateTime());
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        HourNewsViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.info_hour_item, null);
            holder = new HourNewsViewHolder();
            bindViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (HourNewsViewHolder)convertView.getTag();
        }
        bindData(holder, position);
        return convertView;
    }


    static class HourNewsViewHolder {
        ExpandableTextView content;
        TextView timeView;
        DashedLine line;
        ImageView clockIcon;
    }
}
