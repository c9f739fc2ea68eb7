/*
 * Fragment that shows a fixed explanation and closes on its single button.
 */
package com.galnebex.client.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.galnebex.client.R;

/**
 * 特权页“认证有什么好处”的说明弹框
 */
public class DDPrivilegeBenefitDialogFragment extends DialogFragment {

    public static DDPrivilegeBenefitDialogFragment newInstance() {
        DDPrivilegeBenefitDialogFragment fragment = new DDPrivilegeBenefitDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded instead of shown as a dialog, hence
        // the check. When a dialog is present, its title bar is removed before the content is
        // inflated.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_privilege_benefit, container, false);
        Button btn_know = (Button) view.findViewById(R.id.btn_know);
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() closes the dialog and removes the fragment.
                dismiss();
            }
        });
        return view;
    }
}
