/*
 * Shows a modal list picker. onCreateDialog inflates a list layout, puts a header with the title
 * above the titles given to newInstance, and puts a close-button footer below them. A tap on a row
 * is passed to the DialogListener set through setListener, and then the dialog closes; the close
 * button only dismisses. Title and titles live in fields, while the arguments Bundle carries only
 * the index.
 */
package com.fenvobex.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvobex.R;
import com.fenvobex.adapters.CustomDialogPickerAdapter;

import java.util.ArrayList;

public class CustomDialogFragment extends DialogFragment {

    protected DialogListener mListener;
    protected String title;
    protected ArrayList<String> titles;

    public static CustomDialogFragment newInstance(
            final int index, String title, final ArrayList<String> titles) {
        CustomDialogFragment f = new CustomDialogFragment();

        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        f.setTitles(titles);
        f.setTitle(title);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The views are inflated with a null parent because the builder, not a container, takes
        // the finished view.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_layout, null);

        View viewHeader = getActivity().getLayoutInflater().inflate(R.layout.dialog_header, null);
        TextView tvTitle = (TextView) viewHeader.findViewById(R.id.tvTitle);
        tvTitle.setText(this.title);

        ListView listTime = (ListView) dialogView.findViewById(R.id.list_time);
        // The header is added before the adapter, so ListView positions count it. With three
        // titles, the header is position 0 and the titles are 1 to 3, so onDialogItemClick
        // receives a position one past the title's index in titles.
        listTime.addHeaderView(viewHeader);
        CustomDialogPickerAdapter pickerAdapter = new CustomDialogPickerAdapter(getTitles());
        listTime.setAdapter(pickerAdapter);

        listTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, tapping a row neither reports nor closes the dialog; only
                // the close button dismisses it then.
                if ( mListener != null ) {
                    mListener.onDialogItemClick( position );
                    getDialog().dismiss();
                }
            }
        });

        View buttonCloseView = getActivity().getLayoutInflater().inflate(R.layout.dialog_footer, null);
        Button buttonClose = (Button) buttonCloseView.findViewById(R.id.id_button_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        // The footer sits after the last title, so the close button scrolls with the list rather
        // than staying fixed.
        listTime.addFooterView(buttonCloseView);

        builder.setView(dialogView);

        return builder.create();
    }

    public CustomDialogFragment setListener(DialogListener listener) {
        this.mListener = listener;
        return this;
    }

    public static interface DialogListener {
        public void onDialogItemClick( int position );
    }

    public ArrayList<String> getTitles() {
        // Falls back to a new empty list when no titles were set, so the adapter never receives
        // null.
        return titles != null ? titles : new ArrayList<>();
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
