/*
 * A focusable PopupWindow whose content is a ListView backed by the inner adapter, which reads the
 * codes field on every call. setData swaps the list and redraws it. A tap dismisses the popup
 * first and then passes the row position to the listener, which must be set before the first tap.
 * The popup never changes the checked flags itself, so the caller updates them and calls setData.
 */
package com.ralretix.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.model.StringCheckModel;

import java.util.ArrayList;

/**
 * A drop-down list of index names under its anchor, the checked one in orange; a tap closes it
 * and reports the tapped index.
 */
public class CodeSelectPopup extends PopupWindow {

    public interface CodeSelectListener {
        void onSelected(int index);
    }

    private ArrayList<StringCheckModel> codes;
    private CodeSelectListener listener;
    /**
     * Rows are recycled, so the colour is set on every bind; without that a reused row could keep
     * the orange of another item.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return codes.size();
        }

        @Override
        public Object getItem(int position) {
            return codes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView != null ? (TextView) convertView
                    : (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_code_item, parent, false);
            row.setText(codes.get(position).getName());
            row.setTextColor(ContextCompat.getColor(parent.getContext(),
                    codes.get(position).isChecked() ? R.color.orange : R.color.text_main));
            return row;
        }
    };

    public CodeSelectPopup(Context context, ArrayList<StringCheckModel> codes) {
        // Full width, as tall as its rows, and focusable, so it takes the back key and outside
        // taps.
        super(new ListView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.codes = codes;
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.white)));
        ListView list = (ListView) getContentView();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            // The position is the index into the current codes list, so callers look it up in the
            // same list they passed.
            listener.onSelected(position);
        });
    }

    public void setListener(CodeSelectListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<StringCheckModel> codes) {
        this.codes = codes;
        // Because the adapter reads the field, replacing the field and notifying is enough to
        // redraw.
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
