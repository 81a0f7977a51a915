/*
 * Feeds a list of device records to a selector widget, showing each record's getDname text. The
 * collapsed view reuses ArrayAdapter's own TextView and restyles it, while each drop-down row is
 * built by getCustomView from the spinnerwhite layout.
 */
package com.belrevik.livetrack;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<ModelClassDeviceNameAll> {

    private Context activity;
    private List<ModelClassDeviceNameAll> data;
    LayoutInflater inflater;

    public CustomAdapter(Context applicationContext, int textViewResourceId,
                         List<ModelClassDeviceNameAll> objects) {
        super(applicationContext, textViewResourceId, objects);
        activity = applicationContext;
        data = objects;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only if the textViewResourceId layout has a TextView root; setMaxWidth
        // takes pixels, so 110 is not scaled for density.
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setMaxWidth(110);
        v.setPadding(0, 5, 0, 5);
        v.setTextColor(Color.parseColor("#000000"));
        v.setText(data.get(position).getDname());
        return v;
    }

    // Builds one drop-down row showing the device name
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call without using convertView, and the layout must
        // contain spinnerTarget or the lookup returns null.
        View row = inflater.inflate(R.layout.spinnerwhite, parent, false);
        String tempValues = data.get(position).getDname();
        TextView label = (TextView) row.findViewById(R.id.spinnerTarget);
        label.setText(tempValues);
        return row;
    }
}
