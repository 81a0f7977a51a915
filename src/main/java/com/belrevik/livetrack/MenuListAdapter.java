package com.belrevik.livetrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuListAdapter extends BaseAdapter {

	Context context;
	String[] mTitle;
	int[] mIcon;
	LayoutInflater inflater;

	/**
	 * title and icon are parallel arrays. The count comes from title, so icon must be at least as
	 * long.
	 */
	public MenuListAdapter(Context context, String[] title, int[] icon) {
		this.context = context;
		this.mTitle = title;
		this.mIcon = icon;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mTitle.length;
	}

	@Override
	public Object getItem(int position) {
		return mTitle[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call; convertView is never reused.
		View itemView = inflater.inflate(R.layout.drawer_list_item, parent, false);
		TextView txtTitle = (TextView) itemView.findViewById(R.id.title);
		ImageView imgIcon = (ImageView) itemView.findViewById(R.id.icon);
		txtTitle.setText(mTitle[position]);
		imgIcon.setImageResource(mIcon[position]);
		return itemView;
	}
}
