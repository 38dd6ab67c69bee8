package com.fenvobex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fenvobex.FenvobexApp;
import com.fenvobex.R;
import com.fenvobex.models.SocialUser;

import java.util.Calendar;

/**
 * Registration form. The server checks the fields: a refused registration is shown by AuthEngine
 * as a toast, a successful one by a dialog that opens the login screen.
 */
public class RegistrationActivity extends AppCompatActivity {

	/* gender codes sent to the server */
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	protected EditText firstnameEdit, lastnameEdit, usernameEdit, emailEdit, passwordEdit;
	protected RadioGroup genderGroup;
	protected DatePicker birthdayPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		setTitle(R.string.title_activity_registration);

		firstnameEdit = (EditText) findViewById(R.id.regFirstname);
		lastnameEdit = (EditText) findViewById(R.id.regLastname);
		usernameEdit = (EditText) findViewById(R.id.regUsername);
		emailEdit = (EditText) findViewById(R.id.regEmail);
		passwordEdit = (EditText) findViewById(R.id.regPassword);
		genderGroup = (RadioGroup) findViewById(R.id.regGender);
		birthdayPicker = (DatePicker) findViewById(R.id.regBirthday);

		findViewById(R.id.regButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FenvobexApp.socialEngine.registerUser(buildUser(), RegistrationActivity.this);
			}
		});
	}

	/**
	 * The member as the form holds it; the birthday is the picked day at local midnight.
	 */
	protected SocialUser buildUser() {
		SocialUser user = new SocialUser();
		user.setFirstname(firstnameEdit.getText().toString());
		user.setLastname(lastnameEdit.getText().toString());
		// Anything but the female button, including no choice at all, is sent as male.
		user.setGender(genderGroup.getCheckedRadioButtonId() == R.id.regGenderFemale ? GENDER_FEMALE : GENDER_MALE);
		user.setUsername(usernameEdit.getText().toString());
		user.setEmail(emailEdit.getText().toString());
		user.setPassword(passwordEdit.getText().toString());

		Calendar birthday = Calendar.getInstance();
		// clear() zeroes every field, including the time. The result is 00:00:00.000 of the picked
		// day in the device's time zone.
		birthday.clear();
		// DatePicker's month is zero-based like Calendar's, so it is passed unchanged. For
		// example, 5 March 1990 gives month 2.
		birthday.set(birthdayPicker.getYear(), birthdayPicker.getMonth(), birthdayPicker.getDayOfMonth());
		user.setBirthday(birthday.getTimeInMillis());
		return user;
	}
}
