/*
 * Binds each GeneralizeUserModel to a myuser_item row. The phone and creation time are shown as
 * given, without formatting.
 */
package com.ralretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.model.GeneralizeUserModel;

import java.util.List;

/**
 * The users the current user promoted: phone and registration time.
 */
public class MyuserAdapter extends BaseListAdapter<GeneralizeUserModel> {

    public MyuserAdapter(Context context, List<GeneralizeUserModel> list) {
        super(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout parameters from the XML are
            // ignored and the list supplies default ones. The other adapters pass parent with
            // attachToRoot false.
            convertView = LayoutInflater.from(context).inflate(R.layout.myuser_item, null);
        }
        GeneralizeUserModel user = list.get(position);
        ((TextView) convertView.findViewById(R.id.phone)).setText(user.getPhone());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(user.getCreateTime());
        return convertView;
    }
}
