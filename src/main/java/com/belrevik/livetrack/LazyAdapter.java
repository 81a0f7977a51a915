package com.belrevik.livetrack;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;

// Rows of the Alerts list: title, message and the time it arrived
public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private LinkedList<GcmMessage> data;
	/**
	 * Static, so each new adapter replaces it for all existing ones.
	 */
	private static LayoutInflater inflater = null;

	public LazyAdapter(Activity a, LinkedList<GcmMessage> d, String type) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * The id is just the position.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Recycled rows are refilled without re-inflating, so every field must be set for each
		// position or old text stays.
		if (convertView == null)
			vi = inflater.inflate(R.layout.gcm_list_row, null);
		TextView title = (TextView) vi.findViewById(R.id.title);
		TextView message = (TextView) vi.findViewById(R.id.message);
		TextView date = (TextView) vi.findViewById(R.id.date);
		GcmMessage gMessage = data.get(position);
		title.setText(gMessage.getTitle());
		message.setText(gMessage.getMessage());
		date.setText(gMessage.getDateTime());
		return vi;
	}
}
