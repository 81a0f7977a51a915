/*
 * Adapter that shows each ModelClassSMSMsgList item as a gridview_row whose single text view holds
 * the item's command name.
 */
package com.belrevik.livetrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class MenuArrayAdapter extends ArrayAdapter<ModelClassSMSMsgList> {
	  private final Context context;
	  private final List <ModelClassSMSMsgList> smsmsglist;

	  public MenuArrayAdapter(Context context,List <ModelClassSMSMsgList> smsmsglist) {
	    
	    super(context, R.layout.gridview_row, smsmsglist);
	    this.context = context;
	    this.smsmsglist = smsmsglist;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A fresh row is inflated on every call and convertView is ignored, so rows are never
	    // reused. Passing attachToRoot false leaves adding the row to the list itself.
	    View rowView = inflater.inflate(R.layout.gridview_row, parent, false);
	    TextView textView = (TextView) rowView.findViewById(R.id.textViewgrid);
	    
	    textView.setText(smsmsglist.get(position).getCommandname());
	    
	    return rowView;
	  }
	}
