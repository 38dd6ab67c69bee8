package com.fenvobex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.fenvobex.FenvobexApp;
import com.fenvobex.R;
import com.fenvobex.models.SocialUser;
import com.fenvobex.server.CustomOnListener;

/**
 * Sign-in screen: the club account (login and password), the social networks, and the way to
 * registration. It closes as soon as a signed-in user arrives.
 */
public class LoginActivity extends AppCompatActivity {

	protected EditText loginEdit;
	protected EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle(R.string.title_activity_login);

		loginEdit = (EditText) findViewById(R.id.loginEdit);
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);

		// FenvobexApp.socialEngine is set in MainActivity.onCreate, so this screen must open after
		// the main screen exists. The listener sits on that shared engine, and any signed-in user
		// it reports closes this screen.
		FenvobexApp.socialEngine.SetOnAuthListener(new CustomOnListener() {
			@Override
			public void OnSocialUser(SocialUser su) {
				finish();
			}
		});

		findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A wrong login or password is answered by AuthEngine with the server's toast.
				FenvobexApp.socialEngine.AuthSH(loginEdit.getText().toString(), passwordEdit.getText().toString());
			}
		});

		// The network codes are handed to AuthSocialNet unchanged.
		setSocialButton(R.id.socialVkButton, "vk");
		setSocialButton(R.id.socialFbButton, "fb");
		setSocialButton(R.id.socialTwButton, "tw");
		setSocialButton(R.id.socialGgButton, "gg");

		findViewById(R.id.registrationLink).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A successful registration opens a new login screen, so this one is closed.
				startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
				finish();
			}
		});
	}

	/**
	 * The social sign-in dialog is shown by AuthEngine through the main screen, so this screen
	 * closes right away and the main screen is in front when the dialog comes.
	 */
	protected void setSocialButton(int id, final String net) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FenvobexApp.socialEngine.AuthSocialNet(net);
				finish();
			}
		});
	}
}
