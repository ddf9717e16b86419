/*
 * Shows a list of channel maps in an adapter view, one row per map. Each row shows only the
 * channel logo, which the shared ChannelCache draws from the map's "logo" entry.
 */
package com.mivetec.germanyfreetv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class ChannelAdapter extends BaseAdapter {
 
    private Activity activity;
    private ArrayList<HashMap<String, String>> channels;
    /**
     * Static, so every instance shares one inflater; each constructor call replaces it with one
     * from the newest activity.
     */
    private static LayoutInflater inflater = null;
    
    private ChannelCache imageLoader; 
 
    public ChannelAdapter(Activity a, ArrayList<HashMap<String, String>> d, ChannelCache c) {
        activity = a;
        channels = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=c; 
    }
 
    
    public int getCount() {
        return channels.size();
    }
 
    /**
     * Returns the position itself rather than the channel map, so callers have to index the
     * channel list themselves.
     */
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as it is; only a fresh row is inflated, and it is not attached
        // to a parent.
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_row, null);
         
        HashMap<String, String> channel = channels.get(position);
 
        // Show the channel logo
        ImageView logo = vi.findViewById(R.id.list_image);
        
        imageLoader.displayImage(channel.get("logo"), logo);
        return vi;
    }
}
