package com.fenvobex.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvobex.R;

/**
 * Dialog for writing a comment. The text goes to the fragment the dialog is shown for (its target
 * fragment), or else to the activity, through {@link EditNameDialogListener}.
 */
public class PostCommentDialog extends DialogFragment {

	/**
	 * Receives the text of the comment when the user publishes it.
	 */
	public interface EditNameDialogListener {
		void onFinishEditDialog(String inputText);
	}

	protected EditText editText;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A new field is made each time the dialog is built, so no earlier text carries over.
		editText = new EditText(getActivity());
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					publish();
					// The Done key does not go through the dialog's buttons, so the dialog is
					// closed here. The publish button closes it on its own.
					dismiss();
					return true;
				}
				return false;
			}
		});

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.news_comment_title)
				.setView(editText)
				.setPositiveButton(R.string.news_comment_publish, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						publish();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}

	/**
	 * Hands the text to the listener.
	 */
	protected void publish() {
		String text = editText.getText().toString();
		// The target fragment is used only if it implements the listener. Otherwise the activity
		// must implement it, or the cast fails.
		EditNameDialogListener listener = getTargetFragment() instanceof EditNameDialogListener
				? (EditNameDialogListener) getTargetFragment()
				: (EditNameDialogListener) getActivity();
		listener.onFinishEditDialog(text);
	}
}
