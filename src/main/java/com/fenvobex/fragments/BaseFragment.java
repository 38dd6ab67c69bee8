package com.fenvobex.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvobex.R;
import com.fenvobex.FenvobexApp;
import com.fenvobex.activity.MainActivity;

/**
 * Base class for all Fragment
 *         <ul>
 *         <li>{@link #showLoading()}</li>
 *         <li>{@link #hideLoading()}</li>
 *         <li>{@link #showSignOutAlert(Context, Menu)}</li>
 *         <li>{@link #changeMenuUserAvatar(Menu)}</li>
 *         </ul>
 * 
 */
public class BaseFragment extends Fragment {

	/* Progress dialog */
	protected ProgressDialog pd;

	/**
	 * Show the Progress Dialog
	 */
	protected void showLoading() {
		// Each call creates a new dialog and overwrites pd, so hideLoading dismisses only the most
		// recent one.
		pd = new ProgressDialog(getActivity());
		pd.setMessage(getString(R.string.dialog_loading));
		pd.setCancelable(false);
		pd.show();
	}

	/**
	 * dismiss the Progress Dialog
	 */
	protected void hideLoading() {
		if (pd != null)
			pd.dismiss();
	}

	/**
	 * Alert dialog
	 * 
	 * @param context
	 *            - current fragment context
	 * @param menu
	 *            - current main menu
	 */
	protected void showSignOutAlert(final Context context, final Menu menu) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		// set title
		alertDialog.setTitle(R.string.sign_out_title);
		// set dialog message
		alertDialog.setMessage(R.string.sign_out_confirm);
		// set OK Button
		alertDialog.setPositiveButton(R.string.sign_out, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing the social user is what signs out; the avatar icon is then refreshed to
				// match the new state.
				FenvobexApp.socialEngine.setSc_user(null);
				changeMenuUserAvatar(menu);
			}
		});
		// set Cancel Button
		alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// show it
		Dialog d = alertDialog.show();
		// change title colour
		int dividerId = d.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = d.findViewById(dividerId);
		// Only some dialog themes have a title divider; findViewById returns null on the others.
		if (divider != null)
			divider.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_orange));
		int textViewId = d.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
		TextView tv = (TextView) d.findViewById(textViewId);
		tv.setTextColor(getActivity().getResources().getColor(R.color.theme_orange_text));
		// and Ok button color.
		int buttonOkId = d.getContext().getResources().getIdentifier("android:id/button1", null, null);
		Button buttonOk = (Button) d.findViewById(buttonOkId);
		buttonOk.setTextColor(getActivity().getResources().getColor(R.color.theme_orange_text));
		// Cancel button color
		int buttonCancelId = d.getContext().getResources().getIdentifier("android:id/button2", null, null);
		Button buttonCancel = (Button) d.findViewById(buttonCancelId);
		buttonCancel.setTextColor(getActivity().getResources().getColor(R.color.theme_reddark_text));
	}

	/**
	 * Change social user avatar icon in the main menu
	 * 
	 * @param menu
	 */
	protected void changeMenuUserAvatar(Menu menu) {
		// The avatar item is expected at index 1; when the menu holds a single item, the
		// out-of-range lookup falls back to index 0.
		try {
			if (FenvobexApp.socialEngine.getSc_user() != null)
				menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.useract));
			else
				menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.user));
		} catch (IndexOutOfBoundsException e) {
			if (FenvobexApp.socialEngine.getSc_user() != null)
				menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.useract));
			else
				menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.user));
		}
	}

	/**
	 * Set ActionBar Title and Icon
	 * @param nameHeader
	 */
	public void setHeaderFragment(String nameHeader) {
		// Relies on the static activity reference in TabManager being set before any fragment
		// calls this.
		MainActivity.TabManager.mActivity.getSupportActionBar().setTitle(nameHeader);
		MainActivity.TabManager.mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		MainActivity.TabManager.mActivity.getSupportActionBar().setIcon(R.drawable.layer9);
	}

}
