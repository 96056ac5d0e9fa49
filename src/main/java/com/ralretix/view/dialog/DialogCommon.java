/*
 * Fills four text views from the argument keys and dismisses on either button; only confirm calls
 * the target fragment's onActivityResult with RESULT_OK.
 */
package com.ralretix.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretix.app.R;

/**
 * A question with confirm and cancel, from the arguments title, content, confirm and cancel;
 * confirm returns RESULT_OK to the target fragment.
 */
public class DialogCommon extends BaseDialog implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        // ids and keys are parallel: entry i of keys fills view i of ids, so both arrays must keep
        // the same order and length.
        int[] ids = {R.id.tv_title, R.id.tv_content, R.id.bt_ok, R.id.bt_cancel};
        String[] keys = {"title", "content", "confirm", "cancel"};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) view.findViewById(ids[i])).setText(getArguments().getString(keys[i]));
        }
        view.findViewById(R.id.bt_ok).setOnClickListener(this);
        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_ok) {
            // Needs a target fragment set before showing; cancel reports nothing.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        }
        dismiss();
    }
}
