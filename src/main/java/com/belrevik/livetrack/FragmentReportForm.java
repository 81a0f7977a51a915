package com.belrevik.livetrack;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report screens' shared form: one vehicle (or several ticked), a from and a to date, and a button;
 * each report adds what its call needs and turns the server's rows into list rows.
 */
public abstract class FragmentReportForm extends SherlockFragment {

	Context context;
	Spinner spinnerDevice, spinnerExtra;
	ListView lvDevices, lvReport;
	EditText edExtra;
	private TextView txtFromdate, txtTodate;
	/**
	 * Backs lvReport's adapter. It is cleared and refilled in place, so the adapter always sees
	 * the same list.
	 */
	private final List<Object> rows = new ArrayList<Object>();
	/**
	 * The date labels and the server parameters share this format, so label text goes to the
	 * server unchanged.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.report_form, container, false);
		// Adapters, toasts, dialogs and ReportTask all use this context, so it must be set before
		// anything below.
		context = HomeActivity.contMain;
		Apputils.pagepos = 6;
		spinnerDevice = (Spinner) rootView.findViewById(R.id.spinnerDevice);
		spinnerExtra = (Spinner) rootView.findViewById(R.id.spinnerExtra);
		lvDevices = (ListView) rootView.findViewById(R.id.lvDevices);
		lvReport = (ListView) rootView.findViewById(R.id.lvReport);
		edExtra = (EditText) rootView.findViewById(R.id.edExtra);
		txtFromdate = (TextView) rootView.findViewById(R.id.txtFromdate);
		txtTodate = (TextView) rootView.findViewById(R.id.txtTodate);
		// Both dates start as today, so pressing the button straight away asks for a single day.
		String today = dateFormat.format(Calendar.getInstance().getTime());
		txtFromdate.setText(today);
		txtTodate.setText(today);
		rootView.findViewById(R.id.imgFromdate).setOnClickListener(new DateClick(txtFromdate));
		rootView.findViewById(R.id.imgTodate).setOnClickListener(new DateClick(txtTodate));

		// Multi-vehicle reports show a checkable list instead of the spinner. List positions match
		// Apputils.alldevicelist indices, and selectedDids relies on that.
		if (multiple()) {
			spinnerDevice.setVisibility(View.GONE);
			lvDevices.setVisibility(View.VISIBLE);
			List<String> names = new ArrayList<String>();
			for (ModelClassDeviceNameAll mcdn : Apputils.alldevicelist) {
				names.add(mcdn.getDname());
			}
			lvDevices.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, names));
			lvDevices.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		} else {
			spinnerDevice.setAdapter(new CustomAdapter(context, R.layout.spinnerwhite, Apputils.alldevicelist));
		}
		// rows outlives the view, so it is emptied before a new adapter wraps it.
		rows.clear();
		lvReport.setAdapter(new RowAdapter());
		// Runs after the widgets are bound, because subclasses show and hint edExtra or
		// spinnerExtra here.
		prepare();

		((Button) rootView.findViewById(R.id.btnShow)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String from = txtFromdate.getText().toString().trim();
				String to = txtTodate.getText().toString().trim();
				try {
					// Equal dates pass; only a from date later than the to date is refused. An
					// unparsable label lands in the catch.
					if (dateFormat.parse(from).after(dateFormat.parse(to))) {
						Toast.makeText(context, "From Date should be less then To Date.", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					Toast.makeText(context, "Invalid Date.", Toast.LENGTH_SHORT).show();
					return;
				}
				String dids = selectedDids();
				if (dids.length() <= 0) {
					Toast.makeText(context, "Please select any device.", Toast.LENGTH_SHORT).show();
					return;
				}
				showReport(dids, from, to);
			}
		});
		return rootView;
	}

	// the ticked vehicles' dids, or the chosen vehicle's, as a comma list
	private String selectedDids() {
		if (multiple()) {
			List<String> dids = new ArrayList<String>();
			for (int i = 0; i < Apputils.alldevicelist.size(); i++) {
				ModelClassDeviceNameAll mcdn = Apputils.alldevicelist.get(i);
				// Also copies each check into the shared device model's tick.
				mcdn.setTick(lvDevices.isItemChecked(i));
				if (mcdn.isTick()) {
					dids.add("" + mcdn.getDid());
				}
			}
			// Empty when nothing is ticked, which onClick refuses.
			return Apputils.arrayToString(dids.toArray(new String[0]));
		}
		ModelClassDeviceNameAll mcdn = (ModelClassDeviceNameAll) spinnerDevice.getSelectedItem();
		// Empty when the spinner has no selection, for example an empty device list.
		return mcdn == null ? "" : "" + mcdn.getDid();
	}

	boolean multiple() {
		return false;
	}

	// shows the fields this report needs besides the vehicle and the dates
	void prepare() {
	}

	// the report's call for these vehicles and dates, or null (after a toast) when an input is missing
	String reportParameter(String dids, String from, String to) {
		// replaceAll returns new strings, so the Apputils template itself stays unchanged.
		String parameter = new String(template());
		// replaceAll treats the replacement specially only for $ and \. URLEncoder turns both into
		// %24 and %5C, so the values go in literally.
		parameter = parameter.replaceAll("<sdt>", URLEncoder.encode(from));
		parameter = parameter.replaceAll("<edt>", URLEncoder.encode(to));
		parameter = parameter.replaceAll("<dids>", URLEncoder.encode(dids));
		// <dids> and <did> get the same encoded value, so a template may use either. For several
		// vehicles it is the comma list, with commas sent as %2C.
		return parameter.replaceAll("<did>", URLEncoder.encode(dids));
	}

	// the report's call in Apputils
	String template() {
		return "";
	}

	/**
	 * The default keeps the raw JSONObject, and subclasses return their model. Throwing here ends
	 * the parse loop.
	 */
	Object parseRow(JSONObject jo) throws JSONException {
		return jo;
	}

	/**
	 * The default row has text1 and text2. A subclass that changes the layout must also override
	 * fillRow unless its layout has those ids.
	 */
	int rowLayout() {
		return android.R.layout.simple_list_item_2;
	}

	// fills a row of rowLayout(); the plain row takes a heading and a detail line
	void fillRow(View view, Object row) {
		String[] texts = rowTexts(row);
		((TextView) view.findViewById(android.R.id.text1)).setText(texts[0]);
		((TextView) view.findViewById(android.R.id.text2)).setText(texts[1]);
	}

	/**
	 * Index 0 fills text1 and index 1 fills text2, so at least two entries are required.
	 */
	String[] rowTexts(Object row) {
		return new String[] { "", "" };
	}

	/**
	 * When reportParameter returns null, nothing is sent, and its toast is the only response.
	 */
	void showReport(String dids, String from, String to) {
		String parameter = reportParameter(dids, from, to);
		if (parameter != null) {
			new ReportTask().execute(serverUrl() + parameter);
		}
	}

	String serverUrl() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A value of 2 selects the second host. Any other value, or none stored, selects the
		// first.
		if (sharedPrefs.getInt("server_pref", 1) == 2) {
			return "http://gps2.tracker.example/";
		}
		return "http://gps.tracker.example/";
	}

	// a duration in milliseconds as hours:minutes
	static String getTime(String time) {
		try {
			// Integer division drops seconds: 5400000 ms is 90 minutes, shown as 1:30. Minutes are
			// not padded, so 3900000 shows 1:5. Null or non-numeric text gives 0:0.
			long minutes = Long.parseLong(time.trim()) / 60000;
			return (minutes / 60) + ":" + (minutes % 60);
		} catch (Exception e) {
			return "0:0";
		}
	}

	private class DateClick implements OnClickListener {
		private final TextView target;

		DateClick(TextView target) {
			this.target = target;
		}

		@Override
		public void onClick(View v) {
			Calendar cc = Calendar.getInstance();
			try {
				// An unreadable label leaves the picker on today.
				cc.setTime(dateFormat.parse(target.getText().toString()));
			} catch (Exception e) {
			}
			new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					Calendar picked = Calendar.getInstance();
					// DatePicker's month is zero-based like Calendar's, so it passes through
					// unchanged.
					picked.set(year, month, day);
					target.setText(dateFormat.format(picked.getTime()));
				}
			}, cc.get(Calendar.YEAR), cc.get(Calendar.MONTH), cc.get(Calendar.DAY_OF_MONTH)).show();
		}
	}

	private class RowAdapter extends ArrayAdapter<Object> {
		RowAdapter() {
			super(context, 0, rows);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated every time and convertView is ignored, so fillRow always gets
			// a fresh rowLayout() view.
			View view = LayoutInflater.from(context).inflate(rowLayout(), parent, false);
			fillRow(view, rows.get(position));
			return view;
		}
	}

	// fills spinnerExtra with the key of each row the call answers
	void fillExtra(String parameter, final String key) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					return CustomHttpClient.executeHttpGet(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
					return "";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// A failed request returns "", which JSONArray rejects, so the spinner gets an
				// empty list.
				List<String> names = new ArrayList<String>();
				try {
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						// Names are trimmed. A row without key ends the loop and keeps the names
						// read before it.
						names.add(array.getJSONObject(i).getString(key).trim());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				spinnerExtra.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, names));
			}
		}.execute(serverUrl() + parameter);
	}

	private class ReportTask extends AsyncTask<String, Void, String> {
		/**
		 * Created together with the task, so context must already be set.
		 */
		private final CustomProgressDialog pdDetail = new CustomProgressDialog(context);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable: the form stays blocked until onPostExecute dismisses the dialog.
			pdDetail.setCancelable(false);
			pdDetail.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			try {
				System.out.println(params[0]);
				response = CustomHttpClient.executeHttpGet(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pdDetail.dismiss();
			// Old rows are dropped before parsing, so a failed call empties the list instead of
			// keeping the last report.
			rows.clear();
			try {
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					rows.add(parseRow(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A failed request gives "" and ends here with no rows.
			if (rows.size() <= 0) {
				Toast.makeText(context, "Data Not Available", Toast.LENGTH_LONG).show();
			}
			((ArrayAdapter<?>) lvReport.getAdapter()).notifyDataSetChanged();
		}
	}
}
