/*
 * Keeps one shared sign-in engine that posts JSON requests through HTTPRequestTask and turns the
 * replies into a SocialUser. For a social network, a first reply with ROW.status 200 carries an
 * authURL, which is opened in an AuthDialog; the dialog's JSON result is parsed into a new
 * SocialUser, stored in sc_user and passed on. The login/password path and the registration path
 * read the reply directly, and show its info text in a toast when the reply reports a status.
 * Users reach callers through OnSocialUserListener, whose default forwards them to the listener
 * set with SetOnAuthListener.
 */
package com.fenvobex.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.fenvobex.R;
import com.fenvobex.activity.LoginActivity;
import com.fenvobex.dialogs.AuthDialog;
import com.fenvobex.models.SocialUser;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthEngine {
	
	/**
	 * The single shared instance, created by the first getInstance(Context) call; getInstance()
	 * returns null before that.
	 */
	private static AuthEngine mInstance = null;
	
	/**
	 * Sent as udid in every sign-in request; it is set once in the constructor and never changes
	 * afterwards.
	 */
	private String UDID;
	/**
	 * The last signed-in user, replaced by each successful sign-in and readable through
	 * getSc_user.
	 */
	private SocialUser sc_user;
	private static final String MY_PREF = "com.fenvobex.pref";
	
	/**
	 * Used for toasts and, cast to FragmentActivity, for showing the auth dialog; each
	 * getInstance(Context) call overwrites it.
	 */
	private Context context;
	

	/**
	 * The caller's listener, told of each user that passes through the default
	 * OnSocialUserListener; while it is null the user is only stored.
	 */
	private CustomOnListener onAuthListener;
    /**
     * Receives users from AuthSocialNet(String) and AuthSH. setMyOnListener replaces it, after
     * which onAuthListener is no longer called.
     */
    private CustomOnListener OnSocialUserListener;

	/**
	 * The last call's context is kept, so a recreated activity replaces the destroyed one. That
	 * context must be a FragmentActivity, because the auth dialog is shown through it.
	 */
	public static AuthEngine getInstance(Context context){
		Log.w("MY_TAG", "ServerEngine::getInstance()");
		if(mInstance == null) {
			mInstance = new AuthEngine(context);
		}
		mInstance.context = context;
		return mInstance;
	}
	/**
	 * Returns the shared instance without touching its context, or null if getInstance(Context)
	 * has not run yet.
	 */
	public static AuthEngine getInstance(){
		Log.w("MY_TAG", "AuthEngine::getInstance()");
		return mInstance;
	}
	
	private AuthEngine(Context context)
	{
		this.context = context;

        UDID = "dsajklhdjashdkjagsjdgajskk";

		// The default stores the user and then forwards it. It reads onAuthListener at call time,
		// so a listener set after construction still receives users.
		OnSocialUserListener = new CustomOnListener() {
		
					@Override
					public void OnSocialUser(SocialUser su) {
						sc_user = su;
						
						if(onAuthListener != null)
							onAuthListener.OnSocialUser(sc_user);
					}
				};		
	}
    /**
     * Only one auth listener is kept, so a second call replaces the first.
     */
    public void SetOnAuthListener(CustomOnListener listener)
    {
        this.onAuthListener = listener;
    }
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}

	/**
	 * Starts sign-in through the network named by net. The result arrives later through
	 * OnSocialUserListener; the request body is
	 * {"ROW":{"udid":..,"social":net,"platform":"android"}}.
	 */
	public void AuthSocialNet(String net)
	{
		System.err.println("AuthSocialNet!!!!!!!!!!!!!!!!!!!!");
		
		JSONObject jreq_row = new JSONObject();
		JSONObject jreq = new JSONObject();
		try {
			jreq_row.put("udid", UDID);
			jreq_row.put("social", net);
			jreq_row.put("platform", "android");
			
			jreq.put("ROW", jreq_row);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
				
		// The request runs asynchronously, and the listener below receives the parsed reply or
		// null.
		HTTPRequestTask post_jreq = new HTTPRequestTask();
		post_jreq.setUrl("https://club-app.example/apphone/auth/");
        post_jreq.setResultListener(new CustomOnListener(){
									public void OnJSON(JSONObject jres){
										super.OnJSON(jres);
										
										// A null reply ends the flow with no dialog and no
										// callback.
										if(jres!=null){
											try {
												JSONObject jrow = (JSONObject) jres.get("ROW");
												int status = jrow.getInt("status");
												// Any status other than 200 ends the flow the same
												// way, with no dialog and no callback.
												if(status==200){
													
													JSONObject jinfo = (JSONObject) jrow.get("info");
													String social_auth_url = jinfo.getString("authURL");

													
													AuthDialog dlg = new AuthDialog();
													dlg.setUrl(social_auth_url);
													// The dialog reports the network's result as JSON,
													// with the user's fields under data.ROW.
													dlg.setOnAuthListener(new CustomOnListener() {
														@Override
														public void OnJSON(JSONObject jres) {
															super.OnJSON(jres);
															try {															
																JSONObject jdata = (JSONObject) jres.get("data");
																JSONObject jrow = (JSONObject) jdata.get("ROW");
																// A fresh user is created for every sign-in.
																sc_user = new SocialUser();
																sc_user.setUsername(jrow.getString("user_name"));
																sc_user.setLastname(jrow.getString("lastname"));
																sc_user.setFirstname(jrow.getString("firstname"));
																sc_user.setPhoto_url(jrow.getString("avatar"));
																sc_user.setToken(jrow.getString("sessionID"));
																sc_user.setSocialname(net);														

																// Passing the user through OnSocialUserListener lets
																// the default listener store it and forward it to
																// onAuthListener.
																OnSocialUserListener.OnSocialUser(sc_user);
																
															} catch (JSONException e) {	
																// A missing field lands here before any listener is
																// called, which leaves sc_user as a partly filled
																// new object.
																e.printStackTrace();
															}
														}
													});
													// The cast needs the context from the latest
													// getInstance(Context) to be a FragmentActivity; any
													// other context throws ClassCastException here.
													dlg.show(((FragmentActivity)context).getSupportFragmentManager(), "dlg_auth");
												}
												
											} catch (JSONException e) {			
												e.printStackTrace();
											}
																				
										}
									}
								});		
		post_jreq.execute(jreq);	
	}
	/**
	 * Uses the same request and dialog flow as AuthSocialNet(String). The user goes straight to
	 * the given listener, which bypasses OnSocialUserListener and so onAuthListener, but sc_user
	 * is still replaced.
	 */
	public void AuthSocialNet(String net,CustomOnListener listener)
	{
		JSONObject jreq_row = new JSONObject();
		JSONObject jreq = new JSONObject();
		try {
			jreq_row.put("udid", UDID);
			jreq_row.put("social", net);
			jreq_row.put("platform", "android");
			
			jreq.put("ROW", jreq_row);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
				
		HTTPRequestTask post_jreq = new HTTPRequestTask();
		post_jreq.setUrl("https://club-app.example/apphone/auth/");
        post_jreq.setResultListener(new CustomOnListener(){
									public void OnJSON(JSONObject jres){
										super.OnJSON(jres);
										
										if(jres!=null){
											try {
												JSONObject jrow = (JSONObject) jres.get("ROW");
												int status = jrow.getInt("status");
												if(status==200){
													
													JSONObject jinfo = (JSONObject) jrow.get("info");
													String social_auth_url = jinfo.getString("authURL");

													
													AuthDialog dlg = new AuthDialog();
													dlg.setUrl(social_auth_url);
													dlg.setOnAuthListener(new CustomOnListener() {
														@Override
														public void OnJSON(JSONObject jres) {
															super.OnJSON(jres);
															try {															
																JSONObject jdata = (JSONObject) jres.get("data");
																JSONObject jrow = (JSONObject) jdata.get("ROW");
																sc_user = new SocialUser();
																sc_user.setUsername(jrow.getString("user_name"));
																sc_user.setLastname(jrow.getString("lastname"));
																sc_user.setFirstname(jrow.getString("firstname"));
																sc_user.setPhoto_url(jrow.getString("avatar"));
																sc_user.setToken(jrow.getString("sessionID"));
																sc_user.setSocialname(net);														

                                                                // A null listener throws NullPointerException here,
                                                                // after sc_user has already been set.
                                                                listener.OnSocialUser(sc_user);
																
															} catch (JSONException e) {	
																e.printStackTrace();
															}
														}
													});
													dlg.show(((FragmentActivity)context).getSupportFragmentManager(), "dlg_auth");
												}
												
											} catch (JSONException e) {			
												e.printStackTrace();
											}
																				
										}
									}
								});		
		post_jreq.execute(jreq);	
	}
	/**
	 * Signs in with a login and password: social is "sh" and both credentials are added to ROW.
	 * Unlike the social flow, the reply's fields are read at the top level, not under ROW.
	 */
	public void AuthSH(String login, String password)
	{
		JSONObject jreq_row = new JSONObject();
		JSONObject jreq = new JSONObject();
		try {
			jreq_row.put("udid", UDID);
			jreq_row.put("social", "sh");
			jreq_row.put("platform", "android");
			jreq_row.put("login", login);
			jreq_row.put("password", password);
			
			jreq.put("ROW", jreq_row);
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		HTTPRequestTask post_jreq = new HTTPRequestTask();
		post_jreq.setUrl("https://club-app.example/apphone/auth/");
        post_jreq.setResultListener(new CustomOnListener(){
									public void OnJSON(JSONObject jres){
										super.OnJSON(jres);
										
										if(jres==null)
											return;
										
										try {
											// Any reply whose text contains "status" anywhere, as
											// a key or inside a value, is handled as a message:
											// info is shown and no user is made.
											if(jres.toString().contains("status"))
											{
												// The status value is read only so that a missing or
												// non-int status throws; the value itself is never
												// used.
												jres.getInt("status");
												String info = jres.getString("info");
												
												Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
											}else{
												// Replaces sc_user with a fresh object, as the social
												// flow does.
												sc_user = new SocialUser();
												sc_user.setUsername(jres.getString("user_name"));
												sc_user.setLastname(jres.getString("lastname"));
												sc_user.setFirstname(jres.getString("firstname"));
												// This path reads no avatar field, so photo_url
												// stays unset.
												sc_user.setToken(jres.getString("sessionID"));
												sc_user.setSocialname("sh");														

												// Delivered through OnSocialUserListener, as in
												// AuthSocialNet(String).
												OnSocialUserListener.OnSocialUser(sc_user);												
											}

                                        } catch (JSONException e) {
                                        	e.printStackTrace();
                                        }
										
									}
                               });
		post_jreq.execute(jreq);
	}

	/**
	 * Posts the user's registration fields to the newmember endpoint. On success it shows an OK
	 * dialog on the activity, which opens LoginActivity; no listener is called.
	 */
	public void registerUser(SocialUser user, Activity activity)
	{		
		JSONObject jreq_row = new JSONObject();
		JSONObject jreq = new JSONObject();
		try {
			jreq_row.put("fname", user.getFirstname());
			jreq_row.put("lname", user.getLastname());
			// Gender is sent as a decimal string, so 1 becomes "1".
			jreq_row.put("gender", String.format("%d",user.getGender()));
			jreq_row.put("user_name",user.getUsername());
			jreq_row.put("email", user.getEmail());
			jreq_row.put("password",user.getPassword());
			// The birthday is read as milliseconds since the epoch and sent as day-month-year; for
			// example, 0 gives "01-01-1970" when the local zone is UTC.
			jreq_row.put("bdate", DateFormat.format("dd-MM-yyyy", new Date(user.getBirthday())).toString());
			
			jreq.put("ROW", jreq_row);
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		HTTPRequestTask post_jreq = new HTTPRequestTask();
		post_jreq.setUrl("https://club-app.example/apphone/newmember/");
        post_jreq.setResultListener(new CustomOnListener(){
									public void OnJSON(JSONObject jres){
										super.OnJSON(jres);
										
										if(jres!=null){
											System.err.println("RES========="+jres.toString());
											try {
												// Here the presence of a status key marks a message
												// reply, unlike AuthSH's text search; any reply
												// without that key counts as success.
												if(jres.has("status"))
												{
													jres.getInt("status");
													String info = jres.getString("info");
													Toast.makeText(context, info, Toast.LENGTH_SHORT).show();	
												}else{
													new AlertDialog.Builder(activity)
										    	    .setTitle("")
										    	    .setMessage(activity.getString(R.string.reg_successful))
										    	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
										    	        public void onClick(DialogInterface dialog, int which) {
										    	        	// Pressing OK opens the login screen from the
										    	        	// registering activity; the activity itself is not
										    	        	// finished here.
										    	        	Intent intent = new Intent(activity,LoginActivity.class);
										    	        	activity.startActivity(intent);
										    	        }
										    	     }) 
										    	    .show();
												}
                                            } catch (JSONException e) {
                                            	e.printStackTrace();
                                            }
																					
										}
									}
								});		
		post_jreq.execute(jreq);	
	}
	
	/**
	 * Replaces the default user listener. From then on AuthSocialNet(String) and AuthSH no longer
	 * reach onAuthListener, and a null listener makes their success path throw.
	 */
	public void setMyOnListener(CustomOnListener listener)
	{
		this.OnSocialUserListener = listener;
	}

	
	/**
	 * Reads ANDROID_ID through Settings.System using the Settings.Secure key. This value is
	 * separate from the UDID sent in requests.
	 */
	public String getId(){
		return Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	public SocialUser getSc_user() {
		return sc_user;
	}
	public void setSc_user(SocialUser sc_user) {
		this.sc_user = sc_user;
	}
}
