package com.fenvobex.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fenvobex.R;
import com.fenvobex.server.CustomOnListener;
import com.fenvobex.utils.MyWebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * dialog for social authorization
 * 
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class AuthDialog extends DialogFragment {

	protected String url;
	protected CustomOnListener onAuthListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// url and the listener cannot be saved in a Bundle: the dialog is kept when the activity
		// is made again, as when the screen turns.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().requestFeature(Window.FEATURE_PROGRESS);
		View v = inflater.inflate(R.layout.dialog_auth, container, true);
		final WebView wView = (WebView) v.findViewById(R.id.webView1);
		wView.setInitialScale(1);
		wView.getSettings().setLoadWithOverviewMode(true);
		wView.getSettings().setUseWideViewPort(true);
		wView.getSettings().setJavaScriptEnabled(true);
		wView.setVisibility(View.INVISIBLE);
		final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress);
		progressBar.setVisibility(View.VISIBLE);
		wView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is set to progress times 100, so 50 percent reports 5000.
				progressBar.setProgress(newProgress * 100);
				// The page stays invisible until loading reports 100, so partly rendered pages are
				// never shown.
				if (newProgress == 100) {
					wView.setVisibility(View.VISIBLE);
				}
			}

			/*
			 * Read json from the console messages
			 */
			@Override
			public boolean onConsoleMessage(ConsoleMessage cmsg) {
				String prefix = "htmlSource_com.Fenvobex";
				// Only console lines starting with this prefix are consumed; any other message
				// returns false and is left to the default handling.
				if (cmsg.message().startsWith(prefix)) {
					String msg = cmsg.message().substring(prefix.length());
					String REGEX = null;
					String ResultString = "";
					try {
						// The greedy pattern takes everything from the first opening brace to the
						// last closing brace in the message, so text around the JSON is dropped.
						REGEX = "(\\{.+\\})";
						Pattern regex = Pattern.compile(REGEX,
								Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.MULTILINE);
						Matcher regexMatcher = regex.matcher(msg);
						if (regexMatcher.find()) {
							ResultString = regexMatcher.group();
						}
					} catch (PatternSyntaxException ex) {
						ex.printStackTrace();
					}
					JSONObject jres;
					try {
						// If nothing matched, ResultString is still empty here; the JSONException
						// it throws is only printed, and the dialog is dismissed regardless.
						jres = new JSONObject(ResultString);
						if (onAuthListener != null) {
							onAuthListener.OnJSON(jres);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The dialog closes after any prefixed message, whether or not the listener
					// got a parsed object.
					dismiss();
					return true;
				}
				return false;
			}
		});
		wView.setWebViewClient(new MyWebViewClient());
		// url must be set through setUrl before the view is first created; it is read at this
		// point, again when the view is made anew for a new activity.
		wView.loadUrl(url);

		return v;

	}

	@Override
	public void onDestroyView() {
		// The kept dialog's old window closes with the old activity; that must not dismiss it.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	/**
	 * @param social_auth_url
	 *            - url for the social auth
	 */
	public void setUrl(String social_auth_url) {
		this.url = social_auth_url;
	}

	/**
	 * @param listener
	 *            - custom listener, return JSON with social user data
	 */
	public void setOnAuthListener(CustomOnListener listener) {
		this.onAuthListener = listener;
	}
}
