/*
 * Login screen for the tracking app. It reads the saved username, password, mobile number and
 * server choice from default shared preferences and fills in the form. If the username and
 * password are non-empty and the mobile number is exactly ten characters, it logs in at once
 * without a tap. Otherwise the login button checks the fields, saves the server choice and
 * credentials, and calls logindwnldrsp with the chosen server base plus the filled
 * Apputils.Login_Url1 template. logindwnldrsp fetches on a worker thread and passes the body to a
 * Handler, which either stores a manager id and opens HomeActivity or shows an error toast.
 */
package com.belrevik.livetrack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;

public class MainActivity extends Activity{
	
	private EditText edtpassword, edtusername, txtMobile;
	private Button btnlogin;
	private RadioButton radioButtonServer1, radioButtonServer2;
	private RelativeLayout rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// On API levels above 9 the thread policy is set to permitAll, so disk or network work on
		// the main thread is not flagged. Any exception while doing this is swallowed.
		try {
			if (Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
		} catch (Exception e) {
		}
		
		
		
		rl = (RelativeLayout) findViewById(R.id.relativeLogin);
		
		edtusername = (EditText) findViewById(R.id.edUsername);
		edtpassword = (EditText) findViewById(R.id.edPassword);
		txtMobile = (EditText) findViewById(R.id.txtMobile);
		btnlogin = (Button) findViewById(R.id.btnLogin);
		
		edtpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		String userName = sharedPrefs.getString("username", "");
		String pin = sharedPrefs.getString("password", "");
		String mob = sharedPrefs.getString("mobileno", "");
		
		// Server choice is stored as an int. The value 2 picks the second host; any other value,
		// including the default 1 when nothing is saved, picks the first host and checks the first
		// radio button.
		int serverpos = sharedPrefs.getInt("server_pref", 1);
		
		radioButtonServer1 = (RadioButton) findViewById(R.id.radioButtonServer1);
		radioButtonServer2 = (RadioButton) findViewById(R.id.radioButtonServer2);
		
		if (serverpos==2) {
			radioButtonServer1.setChecked(false);
			radioButtonServer2.setChecked(true);
		} else {
			radioButtonServer1.setChecked(true);
			radioButtonServer2.setChecked(false);
		}
		
		
		// Saved credentials: log in automatically
		if (userName.length() > 0 && pin.length() > 0 && mob.length()==10) {
			
			// The mobile number is only length-checked for auto-login. Only the username and
			// password go into the request.
			edtusername.setText(""+userName);
			edtpassword.setText(""+pin);
			txtMobile.setText(""+mob);
			
			// This rereads the same server_pref key as serverpos. The first-host URL assigned just
			// below is overwritten by both branches.
			int serverpos1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getInt("server_pref", 1);
			String URL = new String("http://gps.fleetserver.example/");
			if (serverpos1==2) {
				URL = new String("http://gps2.fleetserver.example/");
			} else {
				URL = new String("http://gps.fleetserver.example/");
			}
			
			// The template's <usrnm> and <pwd> placeholders are replaced with URL-encoded values.
			// URLEncoder turns '$' and '\' into percent escapes, so replaceAll does not read them
			// as group references in the replacement.
			String parameters = new String(Apputils.Login_Url1);
			parameters = parameters.replaceAll("<usrnm>", URLEncoder.encode(userName));
			parameters = parameters.replaceAll("<pwd>", URLEncoder.encode(pin));
			
			System.out.println(URL);
			logindwnldrsp(URL+parameters);
		}
		
		
		
		btnlogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Inputs are trimmed, so whitespace-only fields fail. The checks run in order
				// (username, password, mobile), and only the first failure's toast is shown.
				String userid = edtusername.getText().toString().trim();
				String password = edtpassword.getText().toString().trim();
				String mobb = txtMobile.getText().toString().trim();

				if (userid.length() > 0) {

					if (password.length() > 0) {
						
						// The mobile field must be exactly ten characters after trimming. Whether
						// those characters are digits is not checked here.
						if (mobb.length()==10) {
							
							String serverurl = new String("http://gps.fleetserver.example/");
							
							// The radio choice is saved as 1 or 2 before the request. The next
							// onCreate restores the same button, and auto-login uses the same
							// host.
							if (radioButtonServer1.isChecked()) {
								SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
								SharedPreferences.Editor editor1 = sharedPrefs1.edit();
									editor1.putInt("server_pref", 1);
								editor1.commit();
									serverurl = new String("http://gps.fleetserver.example/");
							} else {
								SharedPreferences sharedPrefs2 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
								SharedPreferences.Editor editor2 = sharedPrefs2.edit();
									editor2.putInt("server_pref", 2);
								editor2.commit();
									serverurl = new String("http://gps2.fleetserver.example/");
							}
							
							// Credentials are committed before the server answers, so they stay
							// stored even if this login is rejected. The next launch will then
							// auto-login with them.
							SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
							SharedPreferences.Editor editor22 = sharedPrefs22.edit();
								editor22.putString("username", userid);
								editor22.putString("password", password);
								editor22.putString("mobileno", mobb);
							editor22.commit();
			
							String parameters = new String(Apputils.Login_Url1);
							parameters = parameters.replaceAll("<usrnm>", URLEncoder.encode(userid));
							parameters = parameters.replaceAll("<pwd>", URLEncoder.encode(password));
							
							System.out.println(serverurl);
							logindwnldrsp(serverurl+parameters);
							
						} else{
							Toast.makeText(MainActivity.this,"Invalid Mobile No.", Toast.LENGTH_SHORT).show();
						}
						
					} else {
						Toast.makeText(MainActivity.this,"Invalid Password.", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(MainActivity.this,"Invalid User Name.", Toast.LENGTH_SHORT).show();
				}

			}
		});
		
	}
	
		/**
		 * Stops the login layout's animation, shows a progress dialog, then fetches urllogin on a
		 * new thread. The result is delivered as message 2 with the body under key "text".
		 */
		protected void logindwnldrsp(final String urllogin) {
			
			rl.clearAnimation();
			
			final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this,R.style.MyTheme);
			progressDialog.setMessage("Waiting for authentication.");
			progressDialog.show();
			
			new Thread(){
				// This field initializer runs while the anonymous Thread is constructed, which
				// happens on the calling UI thread. The Handler therefore binds to that thread's
				// Looper, so handleMessage may touch views and the dialog.
				private Handler loginHandler = new Handler(){
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						int what =msg.what;						    					       
						switch (what) {					    
							case 2:
								
								// Html.fromHtml strips markup before parsing. After a failed
								// request the text is "", which fails parseInt and leaves
								// managerId at -5.
								String text = msg.getData().getString("text").trim();
								String reply = Html.fromHtml(text).toString().trim();
								
								System.out.println("Response = "+reply);
								
								// Server replies with the manager id, or a negative error code
								int managerId = -5;
								try {
										managerId  = Integer.parseInt(reply); 
								} catch (Exception e) {
									managerId  = -5;
									e.printStackTrace();
								}
								
								// Reply "42" stores "42" and opens the home screen. "-1" means bad
								// username or password, "-2" means the account is deactivated, and
								// "-5" from a non-number or any other negative value gives the
								// generic message.
								if (managerId >= 0) {
										
									SharedPreferences sharedPrefs22 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
									SharedPreferences.Editor editor22 = sharedPrefs22.edit();
										// The manager id is kept as a string under "managerid".
										editor22.putString("managerid", ""+managerId);
									editor22.commit();
									
				                    progressDialog.dismiss();
				                    
				                    edtpassword.setText("");
				                    edtusername.setText("");
				                    txtMobile.setText("");
				                    
				                    // The shared static lists in Apputils are emptied, so the home
				                    // screen does not start with the previous session's devices or
				                    // reports.
				                    Apputils.selectedReports.clear();
				                    Apputils.alldevicelist.clear();
				                    
				                    // The login activity finishes before HomeActivity starts, so
				                    // Back from home does not return to this screen.
				                    finish();
				                    
				                    Intent inte = new Intent(MainActivity.this,HomeActivity.class);
		  	  	   					startActivity(inte);	
		  	  	   					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			  	  	   				
							} else if(managerId == -1) {
								progressDialog.dismiss();
								Toast.makeText(MainActivity.this,"Please enter valid Username/Password.", Toast.LENGTH_SHORT).show();
							} else if(managerId == -2) {
								progressDialog.dismiss();
								Toast.makeText(MainActivity.this,"Right now your Account is Deactivate.", Toast.LENGTH_SHORT).show();
							} else {
								progressDialog.dismiss();
								Toast.makeText(MainActivity.this,"Please enter valid information.", Toast.LENGTH_SHORT).show();
							}
							
								break;       
							default:
								break;
						} 
						}
					};						
				public void run() {
					// A Bundle with key "text" is set on every path, and on an exception it
					// carries "". The message is sent after the try in all cases, so the handler
					// always runs and the dialog is always dismissed.
					String response="";     
					Message message=Message.obtain();     
					message.what=2;
					try {
						response = CustomHttpClient.executeHttpGet(urllogin);						
						Bundle b=new Bundle(); 															
						b.putString("text",response);												
						message.setData(b);          
						} catch (IOException e) {													
							Bundle b=new Bundle();														
							b.putString("text",response);												
							message.setData(b);														
							e.printStackTrace();														
						} catch (Exception e) {														
							Bundle b=new Bundle();														
							b.putString("text",response);												
							message.setData(b);														
							e.printStackTrace();													
						}												
					loginHandler.sendMessage(message);		
					}							
				}.start();	
		}
			
		@Override
		  protected void onResume() {
		    super.onResume();
		    
		    // setFillAfter keeps the layout at the animation's final state once it ends.
		    final Animation hide = AnimationUtils.loadAnimation(this, R.anim.animatio_login);
		  	rl.setAnimation(hide);
		  	hide.setFillAfter(true);
		  	hide.startNow(); 
		  	
		    
		    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo netInfo = cm.getActiveNetworkInfo();

			// When the device is connected or connecting, nothing more happens here.
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {

			} else {
				// With no active network, the animation is stopped and NetworkCheck shows its
				// dialog.
				rl.clearAnimation();
				NetworkCheck.onCreateDialog(MainActivity.this);
			}
			
			// valimsg_pref is reset to "no" on every resume.
			SharedPreferences sharedPrefs226 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
			SharedPreferences.Editor editor226 = sharedPrefs226.edit();
				editor226.putString("valimsg_pref","no");
			
			editor226.commit();
		  }
		
			@Override
			public void onBackPressed() {
				rl.clearAnimation();
		        this.finish();
		        this.moveTaskToBack(true);
		        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}

	}
