/*
 * Drives the account flows end to end on Robolectric against the server that ClubTestBase starts.
 * The main screen's auth item opens LoginActivity while signed out and a sign-out alert while
 * signed in, and the current user is read from FenvobexApp.socialEngine. Screens are moved between
 * lifecycle states by hand through Instrumentation, and each next screen is built from the intent
 * Robolectric recorded. Social sign-in is played by handing the WebView's chrome client the
 * console line the loaded page prints. Every test first sets the main field, through start() or by
 * building MainActivity itself, because the helpers read it.
 */
package com.fenvobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvobex.activity.LoginActivity;
import com.fenvobex.activity.MainActivity;
import com.fenvobex.activity.RegistrationActivity;
import com.fenvobex.dialogs.AuthDialog;
import com.fenvobex.models.SocialUser;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in with the club account and through a social network, sign-out, and registration, each
 * reached from the auth item of the main screen (News tab).
 */
public class AccountsTest extends ClubTestBase {

	/* the member of the seed data */
	static final String MEMBER = "fan", PASSWORD = "fan123";

	/**
	 * The main screen of the running test. It is set by start() or directly by the tests that
	 * build MainActivity themselves, and every helper that taps or resumes the main screen reads
	 * it.
	 */
	private MainActivity main;

	/** The main screen on its first tab, News, whose action bar has the auth item. */
	private void start() {
		main = startMain();
	}

	/**
	 * Returns the resource id the auth item's icon was created from: R.drawable.user while signed
	 * out and R.drawable.useract while signed in, as the tests assert.
	 */
	private int authIcon() {
		Toolbar bar = (Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar);
		return shadowOf(bar.getMenu().findItem(R.id.itemAuth).getIcon()).getCreatedFromResId();
	}

	/** Taps the auth item of the main screen's action bar. */
	private void tapAuth() {
		Toolbar bar = (Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar);
		// performIdentifierAction runs the item's handler as a tap would, without opening any
		// menu.
		bar.getMenu().performIdentifierAction(R.id.itemAuth, 0);
		idle();
	}

	/** Taps the auth item while signed out and goes to the login screen, the main screen behind it. */
	private LoginActivity openLogin() {
		tapAuth();
		// Pauses and stops the main screen by hand, as the system would when the login screen
		// covers it; backToMain later replays restart, start and resume in that order, so the main
		// screen goes through a full cycle.
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(main);
		in.callActivityOnStop(main);
		return follow(main, LoginActivity.class);
	}

	/** The login screen has closed: the main screen comes back to the front. */
	private void backToMain(Activity closed) {
		// The main screen is only brought back once the login screen is finishing, so a login that
		// stayed open fails here rather than later.
		assertTrue(closed.isFinishing());
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnRestart(main);
		in.callActivityOnStart(main);
		in.callActivityOnResume(main);
		idle();
	}

	private static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity takes the recorded intent off the queue, so each started screen
		// can be followed once; a different class name fails the test.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// setup() takes a new activity built from that intent through create, start, resume and
		// visible, so the screen sees the extras the app put in the intent.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void signIn(final LoginActivity login, String user, String password) {
		type(login, R.id.loginEdit, user);
		type(login, R.id.passwordEdit, password);
		// The tap only sends the request; callers must wait for the result with waitUntil, since
		// it comes after the server answers.
		login.findViewById(R.id.loginButton).performClick();
	}

	private static SocialUser user() {
		// Null while signed out, as the sign-out assertions expect.
		return FenvobexApp.socialEngine.getSc_user();
	}

	private void waitToast(final String text) {
		// Looks only at the latest toast, so in a sequence each wait needs a text different from
		// the toast before it, or it passes at once.
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void clubAccountSignInAndSignOut() {
		start();
		assertEquals(R.drawable.user, authIcon());

		final LoginActivity login = openLogin();
		signIn(login, MEMBER, PASSWORD);
		// The sign-in is over once the social engine holds a user; the expected social name for a
		// club-account sign-in is sh.
		waitUntil("sign-in", () -> user() != null);
		assertEquals("Иван", user().getFirstname());
		assertEquals("sh", user().getSocialname());
		// A successful sign-in finishes the login screen; once the main screen is resumed its auth
		// item shows the signed-in icon.
		backToMain(login);
		assertEquals(R.drawable.useract, authIcon());

		tapAuth();
		// Signed in, the auth item shows a confirmation alert instead of starting LoginActivity,
		// and its positive button signs out.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.sign_out_confirm), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(user());
		assertEquals(R.drawable.user, authIcon());
	}

	/** A device whose alert layout has no title divider (the material one) still signs out. */
	@Test
	public void signOutWhereTheAlertHasNoTitleDivider() throws Exception {
		start();
		// The user goes straight into the social engine with a session from the server, so this
		// test skips the login screen.
		FenvobexApp.socialEngine.setSc_user(member());
		// With the Material theme applied, the alert is built from a layout without a title
		// divider, which the assertion below confirms.
		main.getTheme().applyStyle(android.R.style.Theme_Material_Light, true);
		tapAuth();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(alert.findViewById(main.getResources().getIdentifier("android:id/titleDivider", null, null)));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(user());
	}

	@Test
	public void firstSocialSignInCreatesTheUser() throws Exception {
		start();
		LoginActivity login = openLogin();
		// The social button finishes the login screen, and the main screen then shows the auth
		// dialog, which is looked up by its tag dlg_auth.
		login.findViewById(R.id.socialVkButton).performClick();
		backToMain(login);

		waitUntil("auth dialog", () -> main.getSupportFragmentManager().findFragmentByTag("dlg_auth") != null);
		AuthDialog dlg = (AuthDialog) main.getSupportFragmentManager().findFragmentByTag("dlg_auth");
		WebView web = (WebView) dlg.getView().findViewById(R.id.webView1);
		// The dialog's WebView holds the sign-in page; the test reads the URL it loaded.
		String url = shadowOf(web).getLastLoadedUrl();

		// The page prints 'htmlSource_com.Fenvobex' + JSON.stringify({...}); a browser would run it.
		String page;
		// The page is fetched over plain HTTP and read whole: with the \A delimiter, Scanner
		// returns everything up to the end of the input as one token.
		try (InputStream in = new URL(url).openStream()) {
			page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		// Group 1 is the prefix and group 2 the object literal passed to JSON.stringify; that
		// literal must be valid JSON for JSONObject to parse it below.
		Matcher m = Pattern.compile("console\\.log\\('(htmlSource_com\\.Fenvobex)' \\+ JSON\\.stringify\\((.*)\\)\\);").matcher(page);
		assertTrue(page, m.find());
		// Rebuilds the line the page would print: the prefix directly followed by the JSON text,
		// with no separator between them.
		String line = m.group(1) + new JSONObject(m.group(2));
		// The values expected below come from the user row under data.ROW of that same JSON.
		JSONObject row = new JSONObject(m.group(2)).getJSONObject("data").getJSONObject("ROW");

		// onConsoleMessage returns true when it takes the line; taking it signs the user in and
		// removes the dialog.
		assertTrue(shadowOf(web).getWebChromeClient().onConsoleMessage(
				new ConsoleMessage(line, url, 1, ConsoleMessage.MessageLevel.LOG)));
		idle();
		assertEquals("vk_fan", user().getUsername());
		assertEquals(row.getString("firstname"), user().getFirstname());
		assertEquals(row.getString("sessionID"), user().getToken());
		assertEquals("vk", user().getSocialname());
		// isAdded false shows the dialog fragment was removed once the user was signed in.
		assertFalse(dlg.isAdded());
	}

	/**
	 * The social sign-in dialog outlives a turn of the screen, with its page and its listener; a
	 * line of the page without the user closes it and signs nobody in.
	 */
	@Test
	public void socialSignInDialogOutlivesATurnOfTheScreen() throws Exception {
		// This test keeps the ActivityController because recreating the main screen needs it,
		// which start() does not give.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		idle();
		LoginActivity login = openLogin();
		login.findViewById(R.id.socialFbButton).performClick();
		backToMain(login);
		waitUntil("auth dialog", () -> main.getSupportFragmentManager().findFragmentByTag("dlg_auth") != null);
		String url = shadowOf((WebView) main.getSupportFragmentManager().findFragmentByTag("dlg_auth").getView()
				.findViewById(R.id.webView1)).getLastLoadedUrl();

		// recreate() destroys the activity and builds a new one from its saved state; the fragment
		// manager restores the dialog under the same tag.
		screen.recreate();
		// After recreate the old instance is gone, so main must point at the new one before any
		// helper uses it.
		main = screen.get();
		idle();
		AuthDialog dlg = (AuthDialog) main.getSupportFragmentManager().findFragmentByTag("dlg_auth");
		WebView web = (WebView) dlg.getView().findViewById(R.id.webView1);
		// The restored WebView shows the same page as before the turn, so the sign-in can carry
		// on.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		String prefix = "htmlSource_com.Fenvobex";
		// The chrome client reads the user from data.ROW, taking the username from user_name and
		// the token from sessionID.
		assertTrue(shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage(prefix + "{\"data\":{\"ROW\":{\"user_name\":\"fb_fan\","
				+ "\"lastname\":\"Болельщиков\",\"firstname\":\"Иван\",\"avatar\":\"\",\"sessionID\":\"s1\"}}}", url, 1, ConsoleMessage.MessageLevel.LOG)));
		idle();
		assertEquals("fb_fan", user().getUsername());
		assertFalse(dlg.isAdded());

		// a line without the user closes the dialog
		AuthDialog empty = new AuthDialog();
		// A second dialog under another tag, on the same URL, covers the case where the text after
		// the prefix is not JSON.
		empty.setUrl(url);
		empty.show(main.getSupportFragmentManager(), "empty");
		idle();
		WebView emptyWeb = (WebView) empty.getView().findViewById(R.id.webView1);
		assertTrue(shadowOf(emptyWeb).getWebChromeClient().onConsoleMessage(
				new ConsoleMessage(prefix + " нет данных", url, 1, ConsoleMessage.MessageLevel.LOG)));
		idle();
		// The user signed in before stays signed in: a line without user data only closes the
		// dialog.
		assertFalse(empty.isAdded());
		assertEquals("fb_fan", user().getUsername());
	}

	/** The main screen made anew, as when the phone is turned: the sign-in dialog comes on the new one. */
	@Test
	public void socialSignInAfterTheMainScreenIsRecreated() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		// recreate() returns the controller, and main takes the new instance from it, so the login
		// flow and the dialog lookup run on the recreated screen.
		main = controller.recreate().get();
		idle();
		LoginActivity login = openLogin();
		login.findViewById(R.id.socialFbButton).performClick();
		backToMain(login);
		// Passing means the dialog reached the recreated main screen's fragment manager.
		waitUntil("auth dialog", () -> main.getSupportFragmentManager().findFragmentByTag("dlg_auth") != null);
	}

	@Test
	public void registrationThenSignIn() {
		start();
		LoginActivity login = openLogin();
		login.findViewById(R.id.registrationLink).performClick();
		// The registration link starts RegistrationActivity from the login screen rather than from
		// the main one.
		RegistrationActivity reg = follow(login, RegistrationActivity.class);
		fillRegistration(reg, "nova", "pass42");
		reg.findViewById(R.id.regGenderFemale).performClick();
		reg.findViewById(R.id.regButton).performClick();

		final String success = reg.getString(R.string.reg_successful);
		// Before any alert exists, the lookup throws; waitUntil swallows that and tries again
		// until the latest alert carries reg_successful.
		waitUntil("success dialog", () -> success.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
		ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// Confirming the success alert starts the login screen again, this time from the
		// registration screen.
		LoginActivity again = follow(reg, LoginActivity.class);
		signIn(again, "nova", "pass42");
		waitUntil("sign-in", () -> user() != null);
		assertEquals("Анна", user().getFirstname());
		// A successful sign-in finishes the login screen, as it does from the main screen.
		assertTrue(again.isFinishing());
	}

	private static void fillRegistration(RegistrationActivity reg, String name, String password) {
		type(reg, R.id.regFirstname, "Анна");
		type(reg, R.id.regLastname, "Новикова");
		type(reg, R.id.regUsername, name);
		type(reg, R.id.regEmail, name + "@mail.example");
		type(reg, R.id.regPassword, password);
		((DatePicker) reg.findViewById(R.id.regBirthday)).updateDate(1990, 4, 12);
	}

	/** The server's refusals reach the user as its own message, and nobody gets signed in. */
	@Test
	public void refusalsShowTheServerMessage() {
		start();
		LoginActivity login = openLogin();
		// A wrong password brings the server's message as a toast and leaves the login screen
		// open.
		signIn(login, MEMBER, "wrong");
		waitToast("Неверное имя пользователя или пароль");
		assertNull(user());
		assertFalse(login.isFinishing());

		login.findViewById(R.id.registrationLink).performClick();
		RegistrationActivity reg = follow(login, RegistrationActivity.class);
		// Registering under the seeded member's login is refused, because that name is already
		// taken.
		fillRegistration(reg, MEMBER, "x");
		reg.findViewById(R.id.regButton).performClick();
		waitToast("Имя пользователя «fan» уже занято");

		// An empty email field is refused as well; its toast text differs from the one before, so
		// the wait cannot pass on the old toast.
		type(reg, R.id.regEmail, "");
		reg.findViewById(R.id.regButton).performClick();
		waitToast("Заполните все поля");
	}
}
