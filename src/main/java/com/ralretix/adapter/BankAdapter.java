/*
 * Binds each bound card to a bank_item row and shows only the last four characters of its number.
 * A row counts as selected when its position equals the stored index, which is checked while the
 * row is bound.
 */
package com.ralretix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretix.app.R;
import com.ralretix.model.BankModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of bound bank cards: icon, bank, last four digits; the selected row is marked "已选择".
 */
public class BankAdapter extends BaseListAdapter<BankModel> {
    /**
     * Starts at 0, so the first card shows as selected until a caller changes it. An index past
     * the end of the list marks no row.
     */
    private int selectedPosition = 0;

    public BankAdapter(Context context, List<BankModel> banks) {
        super(context, banks);
    }

    /** -1 marks no row. */
    public void setSelectedPosition(int position) {
        // Does not call notifyDataSetChanged, so rows already on screen keep their old mark until
        // the list is redrawn.
        selectedPosition = position;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bank_item, parent, false);
        }
        BankModel bank = list.get(position);
        // The card number needs at least four characters for the substring below, so "6222021234"
        // shows as "尾号 1234".
        String cardNo = bank.getBankCard();
        ((TextView) convertView.findViewById(R.id.bank_name)).setText(bank.getBankName());
        ((TextView) convertView.findViewById(R.id.bank_no)).setText("尾号 " + cardNo.substring(cardNo.length() - 4));
        convertView.findViewById(R.id.tv_selected).setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        Picasso.with(context).load(bank.getBankIconLink()).into((ImageView) convertView.findViewById(R.id.bank_img));
        return convertView;
    }
}
