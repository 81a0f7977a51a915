/*
 * Shows a dashboard of vehicle counts by status and, on creation, starts background HTTP requests
 * that fill lists shared across the app through Apputils. onCreateView binds the count views and
 * warns through NetworkCheck when no network is active. It then starts up to four AsyncTasks: the
 * status counts, the report names (only when Apputils.selectedReports is empty), the SMS command
 * list, and a validity reminder (only while the "valimsg_pref" preference is still "no"). Each
 * task builds its URL from a base chosen by "server_pref" plus an Apputils template whose "<mid>"
 * is replaced by the URL-encoded "managerid" preference. The five count strings are shared between
 * the status task and the click listeners.
 */
package com.belrevik.livetrack;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDashboard extends SherlockFragment {

	private Context context;
	private View rootView;
	private CircleLayout mCircleLayout;
	private TextView txtRunning;
	private TextView txtIdle;
	private TextView txtStop;
	private TextView txtTotal;
	private TextView txtInactive;
	private ImageView ivCircle;
	private Animation hide;
	/**
	 * Counts are kept as the strings the server sent and are tested with equals("0"), so a reply
	 * such as "00" counts as non-zero and opens the status screen.
	 */
	private String running = "0";
	private String stop = "0";
	private String ideal = "0";
	private String dead = "0";
	private String total = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dashboard, container, false);
		// The context comes from the static HomeActivity.contMain and not from the attached
		// activity. The click listeners cast it to FragmentActivity and SherlockFragmentActivity,
		// so it must be such an activity.
		context = HomeActivity.contMain;
		Apputils.pagepos = 1;
		try {
			// Lifts every StrictMode thread check on API levels above 9. Any exception here is
			// swallowed and view setup continues.
			if (Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
		} catch (Exception e) {

		}
		mCircleLayout = (CircleLayout) rootView.findViewById(R.id.cl_container);
		ivCircle = (ImageView) rootView.findViewById(R.id.imgCircle);
		txtTotal = (TextView) rootView.findViewById(R.id.txtTotal);
		txtRunning = (TextView) rootView.findViewById(R.id.txtRunning);
		txtIdle = (TextView) rootView.findViewById(R.id.txtIdle);
		txtInactive = (TextView) rootView.findViewById(R.id.txtInactive);
		txtStop = (TextView) rootView.findViewById(R.id.txtStop);
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active. Only a dialog is shown; the
		// tasks below still start, and the status task then reports "Sorry Unable to connect".
		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
			NetworkCheck
					.onCreateDialog(context);
		}
		hide = AnimationUtils.loadAnimation(context, R.anim.dashboard_loading);
		AsyncTaskRunner runner = new AsyncTaskRunner();
		// The "" argument is ignored: every doInBackground here reads only preferences and
		// Apputils.
		runner.execute("");
		System.out.println(Apputils.selectedReports.toString());
		// Report names are fetched only while the shared list is empty. A failed or empty reply
		// leaves it empty, so the next dashboard creation tries again.
		if (Apputils.selectedReports.size() <= 0) {
			AsyncTaskReport runnerRpt = new AsyncTaskReport();
			runnerRpt.execute("");
		}
		AsyncTaskSMS runnersms = new AsyncTaskSMS();
		runnersms.execute("");
		txtTotal.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// total is read at click time. Until the status task finishes, and while it is
				// running (doInBackground resets it), it is "0" and only the toast appears.
				if (total.equals("0")) {
					Toast.makeText(context, "NO data available.",
							Toast.LENGTH_SHORT).show();
				} else {
					// Swaps content_frame for a fragment instance held statically in HomeActivity,
					// so the same instance is reused on every click. The other four listeners
					// follow the same pattern with their own count and fragment.
					FragmentTransaction ft = ((FragmentActivity) context)
							.getSupportFragmentManager().beginTransaction();
					ft.replace(
							R.id.content_frame,
							HomeActivity.fragmenttotal);
					ft.commit();
					((SherlockFragmentActivity) context).getSupportActionBar()
							.setTitle("Status");
				}

			}
		});

		txtRunning.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (running.equals("0")) {
					Toast.makeText(context, "NO data available.",
							Toast.LENGTH_SHORT).show();
				} else {
					FragmentTransaction ft = ((FragmentActivity) context)
							.getSupportFragmentManager().beginTransaction();
					ft.replace(
							R.id.content_frame,
							HomeActivity.fragmentrunning);
					ft.commit();
					((SherlockFragmentActivity) context).getSupportActionBar()
							.setTitle("Status");
				}
			}
		});

		txtIdle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (ideal.equals("0")) {
					Toast.makeText(context, "NO data available.",
							Toast.LENGTH_SHORT).show();
				} else {
					FragmentTransaction ft = ((FragmentActivity) context)
							.getSupportFragmentManager().beginTransaction();
					ft.replace(
							R.id.content_frame,
							HomeActivity.fragmentidel);
					ft.commit();
					((SherlockFragmentActivity) context).getSupportActionBar()
							.setTitle("Status");
				}

			}
		});

		txtInactive.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (dead.equals("0")) {
					Toast.makeText(context, "NO data available.",
							Toast.LENGTH_SHORT).show();
				} else {
					FragmentTransaction ft = ((FragmentActivity) context)
							.getSupportFragmentManager().beginTransaction();
					ft.replace(
							R.id.content_frame,
							HomeActivity.fragmentinactive);
					ft.commit();
					((SherlockFragmentActivity) context).getSupportActionBar()
							.setTitle("Status");
				}
			}
		});
		txtStop.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (stop.equals("0")) {
					Toast.makeText(context, "NO data available.",
							Toast.LENGTH_SHORT).show();
				} else {
					FragmentTransaction ft = ((FragmentActivity) context)
							.getSupportFragmentManager().beginTransaction();
					ft.replace(
							R.id.content_frame,
							HomeActivity.fragmentstop);
					ft.commit();
					((SherlockFragmentActivity) context).getSupportActionBar()
							.setTitle("Status");
				}

			}
		});
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing preference defaults to "no", so a fresh install runs the check. AsyncTaskVali
		// writes "yes" only after it parses a reply.
		String valimsg = sharedPrefs.getString("valimsg_pref", "no");
		if (valimsg.equalsIgnoreCase("no")) {
			try {
				AsyncTaskVali runnervali = new AsyncTaskVali();
				runnervali.execute("");
			} catch (Exception e) {

			}
		}
		return rootView;
	}

	/**
	 * Fetches the status counts, spins the circle image while waiting, then writes the counts into
	 * the five labels.
	 */
	private class AsyncTaskRunner extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ivCircle.setAnimation(hide);
			// fillAfter keeps the animation's last frame until onPostExecute clears it.
			hide.setFillAfter(true);
			hide.startNow();
		}

		@Override
		protected String doInBackground(String... params) {
			// Resetting first means a failed fetch shows zeros rather than the previous counts.
			running = "0";
			stop = "0";
			ideal = "0";
			dead = "0";
			total = "0";
			String response = "";
			try {
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				String mid = sharedPrefs.getString("managerid", "");
				// The value 2 picks the second base address. Any other value, including the
				// default 1, picks the first.
				int serverPos = sharedPrefs.getInt("server_pref", 1);
				String url = new String("http://gps.fleetserver.example/");
				if (serverPos == 2) {
					url = new String("http://gps2.fleetserver.example/");
				} else {
					url = new String("http://gps.fleetserver.example/");
				}
				String parameter = new String(Apputils.vehiclelist_status1);
				// URLEncoder.encode(String) uses the platform charset and turns spaces into '+',
				// so a manager id of "a b" is sent as "a+b". It also escapes '$' and '\', which
				// replaceAll would otherwise read specially in the replacement.
				parameter = parameter.replaceAll("<mid>",
						URLEncoder.encode(mid));
				System.out.println(url + parameter);
				// On any exception response stays "", which onPostExecute treats as a failed
				// connection.
				response = CustomHttpClient.executeHttpGet(url + parameter);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			ivCircle.clearAnimation();
				try {
					// Expects an array of objects with five count keys. Each element overwrites
					// the counts, so with two objects only the second one's numbers are shown.
					// "[]" parses without error, leaves every count "0" and shows no toast, while
					// "" throws and leads to the toast.
					JSONArray jarray = new JSONArray(result);
					System.out.println("JArray===>" + jarray);
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject jo = jarray.getJSONObject(i);

						// A missing key throws partway through, so fields already assigned from
						// that object keep their new values and the rest stay at "0".
						running = jo.getString("running");
						stop = jo.getString("stop");
						ideal = jo.getString("ideal");
						dead = jo.getString("dead");
						total = jo.getString("total");
						System.out.println("Moving Cars: " + running);
						System.out.println("Stopped Cars: " + stop);
						System.out.println("Idle Cars: " + ideal);
						System.out.println("Dead Cars: " + dead);
						System.out.println("total Cars: " + total);
					}
				} catch (Exception e) {
					// a reply that is not the counts is told as a failed connection too
					result = "";
				}

			// Even on failure the labels below are still refreshed, showing the zeros set in
			// doInBackground.
			if (result.equalsIgnoreCase("")) {
				Toast.makeText(context, "Sorry Unable to connect",
						Toast.LENGTH_LONG).show();
			}
	// Each label is the count, a newline, then the caption, for example "12\nRunning".
	txtRunning.setText(running + "" + '\n' + "Running");

			txtStop.setText(stop + "" + '\n' + "Stop");

			txtIdle.setText(ideal + "" + '\n' + "Idle");
			txtInactive.setText(dead + "" + '\n' + "InActive");
			txtTotal.setText(total + "" + '\n' + "Total");
			System.out.println("onPostExecute============");

		}

	}

	/**
	 * Loads the report names into the shared Apputils.selectedReports list.
	 */
	private class AsyncTaskReport extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				String mid = sharedPrefs.getString("managerid", "");
				int serverPos = sharedPrefs.getInt("server_pref", 1);
				String url = new String("http://gps.fleetserver.example/");
				if (serverPos == 2) {
					url = new String("http://gps2.fleetserver.example/");
				} else {
					url = new String("http://gps.fleetserver.example/");
				}
				String parameter = new String(Apputils.report_name1);
				parameter = parameter.replaceAll("<mid>",
						URLEncoder.encode(mid));
				System.out.println(url + parameter);
				response = CustomHttpClient.executeHttpGet(url + parameter);
				System.out.println(response);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				JSONArray jarray = new JSONArray(result);
				System.out.println("JArray===>" + jarray);
				// Clears only when the reply has at least one entry, so an empty array keeps
				// whatever list was there. If an entry lacks "reportname", the names added before
				// it stay in the list.
				if (jarray.length() > 0)
					Apputils.selectedReports.clear();
				for (int i = 0; i < jarray.length(); i++) {

					JSONObject jo = jarray.getJSONObject(i);

					String rptname = jo.getString("reportname").trim();
					Apputils.selectedReports.add(rptname);
				}
				System.out.println(Apputils.selectedReports.toString());
			} catch (Exception e1) {

			}

		}

	}

	/**
	 * Loads the SMS command entries into the shared Apputils.smsmsglist, one model object per
	 * array element.
	 */
	private class AsyncTaskSMS extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				String mid = sharedPrefs.getString("managerid", "");
				int serverPos = sharedPrefs.getInt("server_pref", 1);
				String url = new String("http://gps.fleetserver.example/");
				if (serverPos == 2) {
					url = new String("http://gps2.fleetserver.example/");
				} else {
					url = new String("http://gps.fleetserver.example/");
				}
				String parameter = new String(Apputils.smsmsg_list1);
				parameter = parameter.replaceAll("<mid>",
						URLEncoder.encode(mid));
				System.out.println(url + parameter);
				response = CustomHttpClient.executeHttpGet(url + parameter);
				System.out.println(response);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {

				// Clearing before parsing means a failed or empty reply leaves an empty list. The
				// catch clears again so that entries added before a malformed element are dropped
				// as well.
				Apputils.smsmsglist.clear();
				JSONArray jarray = new JSONArray(result);
				System.out.println("JArray===>" + jarray);
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject jo = jarray.getJSONObject(i);
					ModelClassSMSMsgList mcs = new ModelClassSMSMsgList();
					String scommandname = jo.getString("commandname").trim();
					String sdevicename = jo.getString("devicename").trim();
					String ssmscommand = jo.getString("smscommand").trim();
					String ssimno = jo.getString("simno").trim();
					String sdid = jo.getString("did").trim();
					mcs.setCommandname(scommandname);
					mcs.setDevicename(sdevicename);
					mcs.setSmscommand(ssmscommand);
					mcs.setSimno(ssimno);
					mcs.setDid(sdid);
					Apputils.smsmsglist.add(mcs);
				}
				System.out.println(Apputils.selectedReports.toString());
			} catch (Exception e1) {
				Apputils.smsmsglist.clear();
			}

		}

	}

	/**
	 * Asks the server whether a validity reminder is due and shows it in a dialog that cannot be
	 * cancelled.
	 */
	private class AsyncTaskVali extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				String mid = sharedPrefs.getString("managerid", "");
				int serverPos = sharedPrefs.getInt("server_pref", 1);
				String url = new String("http://gps.fleetserver.example/");
				if (serverPos == 2) {
					url = new String("http://gps2.fleetserver.example/");
				} else {
					url = new String("http://gps.fleetserver.example/");
				}
				String parameter = new String(Apputils.Validation_Url1);
				parameter = parameter.replaceAll("<mid>",
						URLEncoder.encode(mid));
				System.out.println(url + parameter);
				response = CustomHttpClient.executeHttpGet(url + parameter);
				System.out.println(response);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// Expects an object with "status" and "message". A non-JSON reply or a missing key
				// lands in the outer catch before the preference is written, so the check runs
				// again on the next dashboard creation.
				JSONObject joo = new JSONObject(result);

				String status1 = joo.getString("status").trim();
				String message1 = joo.getString("message").trim();

				// The comparison is made after trimming and ignores case, so "TRUE " shows the
				// dialog. Any other status skips the dialog but still falls through to set the
				// preference, so later dashboards stop asking.
				if (status1.equalsIgnoreCase("true"))
					try {
						final Dialog dialog = new Dialog(context);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

						dialog.setContentView(R.layout.customdialog);
						dialog.getWindow().setLayout(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						TextView txttitle = (TextView) dialog
								.findViewById(R.id.textViewtitle1);
						txttitle.setText("Validity Reminder");
						TextView textmsg = (TextView) dialog
								.findViewById(R.id.textViewmsg1);
						textmsg.setText("" + message1);
						textmsg.setMovementMethod(new ScrollingMovementMethod());
						// With cancelable false, the back key and outside touches do not close the
						// dialog. Only the two buttons do, and both simply dismiss it.
						dialog.setCancelable(false);
						Button btnsmssend = (Button) dialog
								.findViewById(R.id.btnsmssend);
						btnsmssend.setText("OK");
						btnsmssend.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						Button btnsmscancel = (Button) dialog
								.findViewById(R.id.btnsmscancel);
						btnsmscancel.setText("CANCEL");
						btnsmscancel.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					} catch (Exception e) {
						// not shown: leave the reminder due for the next time
						return;
					}

				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				Editor editor = sharedPrefs.edit();
				// Once this is "yes", onCreateView no longer starts this task for as long as the
				// preference keeps that value.
				editor.putString("valimsg_pref", "yes");
				// commit writes the preference synchronously on the main thread.
				editor.commit();
			} catch (Exception e) {
			}
		}

	}
}
