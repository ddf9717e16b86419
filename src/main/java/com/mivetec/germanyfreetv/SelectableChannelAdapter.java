/*
 * Adapter rows that show channel logos like ChannelAdapter but mark one channel as selected. Rows
 * come from a second layout. The row whose map "id" equals the id given to setSelectedId gets the
 * selected background, and every other row gets the normal selector. The id starts at 0, and
 * visible rows only pick up a new id once the adapter is told its data changed.
 */
package com.mivetec.germanyfreetv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectableChannelAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String, String>> channels;
    private static LayoutInflater inflater = null;
    private ChannelCache imageLoader;
    private Integer selectedId;
 
    public SelectableChannelAdapter(Activity a, ArrayList<HashMap<String, String>> d, ChannelCache c) {
        this.selectedId = 0;
        this.activity = a;
        this.channels = d;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = c;
    }
 
    public void setSelectedId(int id) {
        this.selectedId = id;
    }
    
    public int getCount() {
        return this.channels.size();
    }
 
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = this.inflater.inflate(R.layout.list_row2, null);

        HashMap<String, String> channel = this.channels.get(position);
        // Each map's "id" must hold a decimal integer, or parseInt throws and the row is not
        // built.
        int id = Integer.parseInt(channel.get("id"));
        
        // Both branches set a background because rows are recycled: a reused row that was selected
        // before must be reset. With selectedId 5 and rows with ids 5 and 6, only the first row is
        // highlighted.
        if (this.selectedId == id) {
            vi.setBackgroundResource(R.drawable.gradient_bg_selected);
        } else {
            vi.setBackgroundResource(R.drawable.list_selector);
        }

        ImageView logo = vi.findViewById(R.id.list_image);
        this.imageLoader.displayImage(channel.get("logo"), logo);
        return vi;
    }
}
