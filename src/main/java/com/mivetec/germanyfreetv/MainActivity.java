package com.mivetec.germanyfreetv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.json.JSONException;

/**
 * The launcher: a grid of every channel's logo; a tap opens the player on that channel.
 */
public class MainActivity extends Activity {

    public static ChannelCache channelCache = new ChannelCache();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ChannelData.load(this);
        } catch (JSONException e) {
            throw new IllegalStateException("res/raw/channels.json is not valid", e);
        }
        GridView grid = new GridView(this);
        grid.setColumnWidth((int) (96 * getResources().getDisplayMetrics().density));
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setAdapter(new ChannelAdapter(this, ChannelData.channels, channelCache));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TestActivity reads the position back from the "stream" extra as decimal text.
                startActivity(new Intent(MainActivity.this, TestActivity.class)
                        .putExtra("stream", String.valueOf(position)));
            }
        });
        setContentView(grid);
    }
}
