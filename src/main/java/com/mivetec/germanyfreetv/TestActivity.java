/*
 * Full-screen live TV player that starts the channel named by an index in the launch intent and
 * lets the user switch channels from a grid, show or hide the controls, pause, share and quit,
 * with ads shown along the way. Each channel map plays by one of three routes: a direct "stream"
 * URI; a two-step fetch through ServerCheckTask that loads the "stream" address and then sends
 * that body to "stream_url" to get the playable URI; or a "webview" page that must finish loading
 * before "stream" plays. Player events drive the buffering overlay. A player or fetch failure
 * falls back to an alternate channel or an apology dialog.
 */
package com.mivetec.germanyfreetv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TestActivity extends Activity implements ServerCallback, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

	private LinearLayout controlsLayout;
	private Uri streamUri;
    private VideoView videoView;
    private SelectableChannelAdapter channelAdapter;
    ProgressBar progressBar;
    TextView downloadRate;
    TextView loadRate;
    /**
     * channelId is the channel the activity opened with; selectedId is the channel chosen now, and
     * it is the key for the alternate lookup after a failure.
     */
    private int channelId;
    private int selectedId;
    private ImageView powerButton;
    private ImageView shareButton;
	private String currentStream;
	private InterstitialAd interstitialAd;
	private GridView channelGrid;
	private ImageView playPauseButton;
    private WebView webView;
    /**
     * Stream URI held until the WebView page finishes loading; null when nothing is waiting.
     */
    private String pendingStream;
    private String streamUrl;
    private String channelIndex;
    /**
     * True while the first fetch, of the channel's "stream" address, is outstanding.
     */
    private boolean awaitingSource = false;
    /**
     * True while the second fetch, which turns the first body into a playable URI, is outstanding.
     */
    private boolean awaitingStream = false;
    private ServerCheckTask sourceTask;
    private int scaleMode = 2;
    /**
     * Reset to true on each channel start so that the first end of buffering hides the grid and
     * buttons once; later buffering ends leave them alone.
     */
    private Boolean firstPlay = true;
    // Set by a pause tap, so that the end of buffering does not start the player again.
    private boolean userPaused = false;
	private AdView adView;
    
	/**
	 * Builds a fresh request each time; the listener set in onCreate shows the interstitial as
	 * soon as it loads, so every call can lead to an ad on screen.
	 */
	private void loadInterstitial(){
    	
    	// Create ad request. 
		 AdRequest adRequest = new AdRequest.Builder().build(); 
		 // Begin loading your interstitial. 
		 interstitialAd.loadAd(adRequest); 
    	
    }
	

	/**
	 * Starts the channel at a grid position. It first clears all per-channel state so that
	 * leftover results from the previous channel find nothing awaited, then hides the controls and
	 * picks a route. A non-empty "stream_url" means the two-step fetch; otherwise a non-empty
	 * "webview" means load the page and play later; otherwise the "stream" address plays at once.
	 */
	private void playChannelAt(int index) {

		firstPlay = true;
		awaitingSource = false;
		awaitingStream = false;
		pendingStream = null;
		userPaused = false;
		playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));

		progressBar.setVisibility(View.VISIBLE);
		channelGrid.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		powerButton.setVisibility(View.GONE);
		playPauseButton.setVisibility(View.GONE);
		adView.setVisibility(View.GONE);
		hideSystemUi();
		currentStream = ChannelData.channels.get(index).get("stream");
		// Stopping first keeps the old stream from playing while the new one is being prepared.
		videoView.stopPlayback();

		if(!(ChannelData.channels.get(index).get("stream_url").equalsIgnoreCase(""))){
			awaitingSource = true;
			awaitingStream = false;
			// Clears the player's source so nothing plays until onSourceLoaded receives the
			// fetched URI.
			videoView.setVideoURI(null);

			streamUrl = ChannelData.channels.get(index).get("stream_url");
			// The first fetch targets the "stream" address itself; streamUrl is kept for the
			// second step.
			fetchSource(currentStream, null);

		}else if(!(ChannelData.channels.get(index).get("webview").equalsIgnoreCase(""))){

			pendingStream = ChannelData.channels.get(index).get("stream");
			webView.loadUrl(ChannelData.channels.get(index).get("webview"));
		}else{		
			Log.d("livetv", "test here");
			// Exceptions from parsing or setting the URI are logged and swallowed here; errors the
			// player reports later arrive in onError.
			try{            

				streamUri = Uri.parse(currentStream);
				videoView.setVideoURI(streamUri);
				videoView.setBufferSize(8192);
				videoView.requestFocus();}
			catch (Exception e){Log.d("livetv", "error here");}

		}
	}



	/**
	 * Keeps at most one ServerCheckTask running by cancelling the current one before building a
	 * new one. Params, when given, are set on the task before execute, and the result comes back
	 * through this activity's onSourceLoaded or onSourceFailed.
	 */
	private void fetchSource(String url, List<NameValuePair> params) {

		if (sourceTask != null && !sourceTask.isCancelled()) {
			sourceTask.cancel(true);
		}
		sourceTask = new ServerCheckTask(TestActivity.this, this);
		if (params != null) {
			sourceTask.setParams(params);
		}


		sourceTask.execute(url);

	}

    /**
     * Follows the same steps as playChannelAt but takes a channel map. It also sets selectedId
     * from the map's "id", so a later failure looks up alternates of this channel.
     */
    private void playChannel(HashMap<String, String> ch) {
    	selectedId = Integer.parseInt(ch.get("id"));
		firstPlay = true;
		awaitingSource = false;
		awaitingStream = false;
		pendingStream = null;
		userPaused = false;
		playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));

		progressBar.setVisibility(View.VISIBLE);
		channelGrid.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		powerButton.setVisibility(View.GONE);
		playPauseButton.setVisibility(View.GONE);
		adView.setVisibility(View.GONE);
		hideSystemUi();
		currentStream = ch.get("stream");
		videoView.stopPlayback();

		if(!(ch.get("stream_url").equalsIgnoreCase(""))){
			awaitingSource = true;
			awaitingStream = false;
			videoView.setVideoURI(null);

			streamUrl = ch.get("stream_url");
			fetchSource(currentStream, null);

		}else if(!(ch.get("webview").equalsIgnoreCase(""))){

			pendingStream = ch.get("stream");
			webView.loadUrl(ch.get("webview"));
		}else{		
			try{            

				streamUri = Uri.parse(currentStream);
				videoView.setVideoURI(streamUri);
				videoView.setBufferSize(8192);
				videoView.requestFocus();}
			catch (Exception e){Log.d("livetv", "error here");}

		}
	}


/**
 * Scans ChannelData.alternates in order for the first map whose "alternateof" equals id, and
 * returns null when none matches. For "alternateof" values 3, 7, 7 and id 7, it returns the second
 * map. Every entry it reaches needs an integer "alternateof".
 */
private HashMap<String, String> findAlternate(int id){
	HashMap<String, String> alter = null;
	int i = 0;
	while (i < ChannelData.alternates.size()) {
		if(Integer.parseInt(ChannelData.alternates.get(i).get("alternateof")) == id){
			alter = ChannelData.alternates.get(i);
			break;
		}
		
		i++;
	}
	return alter;
}

    /**
     * Tries an alternate of the selected channel first and plays it right away with no dialog. The
     * user sees the dialog only when no alternate exists, and its OK button just closes it.
     */
    private void showUnavailableDialog() {
        HashMap<String, String> alternateChannel = findAlternate(selectedId);

        if (alternateChannel != null) {
            playChannel(alternateChannel);
        } else {  
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("We Apologize");
            // Made non-cancelable, so OK is the only way to dismiss the dialog.
            builder.setMessage("All slots are full or an error has occurred, please try again.")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
		}
	}


/**
 * Hides the system bars. On KitKat and later the immersive flag keeps them hidden until the user
 * swipes from an edge. From Ice Cream Sandwich up to KitKat only the navigation bar is hidden, and
 * the system shows it again on the next touch; older versions do nothing. It is called again
 * whenever the controls are hidden.
 */
@SuppressLint({ "NewApi", "InlinedApi" })
private void hideSystemUi() {
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive full-screen mode on KitKat and later
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            // For older devices, simply request to hide the navigation bar.
        	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

}


/**
 * Handles both fetch steps, told apart by the flags. After the first step, a body longer than five
 * characters is sent as the "source" parameter to streamUrl and the second step is awaited. A
 * shorter body, say four characters, counts as a failure and goes to the alternate or the dialog.
 * After the second step the whole body is used as the stream URI. With neither flag set, the
 * result is ignored.
 */
@Override
public void onSourceLoaded(String source) {

	if(awaitingSource){
		awaitingSource = false;
		// Set before the second fetch starts, so its result is read as the stream URI.
		awaitingStream = true;

		if(source.length() > 5){
			Log.i("livetv", "Source Posting..");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("source", source));
			fetchSource(streamUrl, params);
			Log.i("livetv", "Wating For stream URL..");


		}else{
			Log.i("livetv", "Could not Get Source code");
			videoView.setVideoURI(null);
			videoView.stopPlayback();
			showUnavailableDialog();
		}

	}else if(awaitingStream){

		Log.i("livetv", source);
		awaitingStream = false;

		streamUri = Uri.parse(source);
		videoView.setVideoURI(streamUri);
		videoView.setBufferSize(8192);
		videoView.requestFocus();

	}

}

/**
 * A failure of the awaited fetch takes the same path as a player error: stop, then try an alternate.
 * A fetch left running by a channel switch awaits nothing, so its failure is ignored.
 */
@Override
public void onSourceFailed(String message) {

	if(!awaitingSource && !awaitingStream) return;
	videoView.setVideoURI(null);
	videoView.stopPlayback();
	showUnavailableDialog();
}


	/**
	 * Quitting waits for the MobileCore interstitial when one is ready, and finish runs once its
	 * callback confirms, whatever the type; otherwise finish runs at once.
	 */
	@Override
	public void onBackPressed() {
		// Check if MobileCore is ready to show an ad.
		 if (MobileCore.isInterstitialReady()) {
		 // Show an interstitial ad unit.
		     MobileCore.showInterstitial(this, new CallbackResponse() {
		     @Override
		     public void onConfirmation(TYPE type)
		     {
		         finish();
		     }
		 });
		 } else {
		 finish();
		 }
	}

	

    /**
     * Shows the player's buffering percent; 42 appears as "42%".
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
 
            loadRate.setText(percent+"%");
 
    }



    /**
     * Builds the screen and starts the channel at the launch index. It returns before setting the
     * layout when the Vitamio check fails. The intent's "stream" extra holds the index as text, so
     * "3" selects ChannelData.channels.get(3). Views and listeners are wired before the route
     * choice at the end because every route uses videoView and the overlay views.
     */
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
 
            super.onCreate(savedInstanceState);
 
            if (!LibsChecker.checkVitamioLibs(this))
                    return;
            setContentView(R.layout.videobuffer);
            
            MobileCore.init(this, ChannelData.appKey, MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
            
            Bundle bundle =getIntent().getExtras();
            if(bundle!=null)
         	   channelIndex = bundle.getString("stream");
            
            // The map's "id" becomes both the starting channel and the selected one.
            channelId = Integer.parseInt(ChannelData.channels.get(Integer.parseInt(channelIndex)).get("id"));
            selectedId = channelId;

         	adView = findViewById(R.id.adView2);
            AdRequest adRequest = new AdRequest.Builder().build();
    		adView.loadAd(adRequest);
         	hideSystemUi();
         	
         	interstitialAd = new InterstitialAd(this);
     	   interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_int));
     	  // The interstitial is shown as soon as it loads. When it is closed or fails to load, a
     	  // MobileCore interstitial is shown instead, and after a close the system bars are hidden
     	  // again.
     	  interstitialAd.setAdListener(new AdListener() {

     	      @Override

     	      public void onAdClosed() {

     	          super.onAdClosed();
     	    	MobileCore.showInterstitial(TestActivity.this, null);

     	          hideSystemUi();

     	      }
     	      
     	     @Override
      	    public void onAdFailedToLoad(int errorCode) {
      	         MobileCore.showInterstitial(TestActivity.this, null);
      	    }

     	     @Override
     	      public void onAdLoaded() {

     	          if (interstitialAd.isLoaded()) {

     	              interstitialAd.show();
     	              
     	          }
     	          

     	      }

     	  });
     	  

         	
         	
         	channelGrid = findViewById(R.id.hlv);
         	
 			webView = findViewById(R.id.webView1);
         	// Pages loaded for "webview" channels run with JavaScript on.
         	webView.getSettings().setJavaScriptEnabled(true);  

         	webView.setWebViewClient(new WebViewClient() {
         		@Override
         		public void onPageFinished(WebView view, String url)
         		{
         			// Playback of pendingStream starts only after the page has finished loading,
         			// once; a channel switch clears it.
         			if (pendingStream == null) return;
         			streamUri = Uri.parse(pendingStream);
         			pendingStream = null;
         			videoView.setVideoURI(streamUri);
         			videoView.setBufferSize(8192);
         			videoView.requestFocus();

         		}
         	}); 
         	
         	// Rows draw logos through the shared MainActivity.channelCache, and the launch channel
         	// is highlighted before the adapter is attached.
         	channelAdapter =  new SelectableChannelAdapter(TestActivity.this, ChannelData.channels, MainActivity.channelCache);
         	channelAdapter.setSelectedId(channelId);
         	channelGrid.setAdapter(channelAdapter);
    	    
         	channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         	    @Override
         	    public void onItemClick(AdapterView<?> parent, View view,
         	            int pos, long id) {
         	    	// A grid position equals the index in ChannelData.channels because the adapter
         	    	// shows that list in order. The highlight update and a new interstitial load
         	    	// happen before playback switches.
         	    	int cId = Integer.parseInt(ChannelData.channels.get(pos).get("id"));
         	    	selectedId = cId;
         	    	channelAdapter.setSelectedId(cId);
         	    	channelAdapter.notifyDataSetChanged();
         	    	loadInterstitial();
         	    	playChannelAt(pos);
         	    	
         	    }              
         	});
         	
         	controlsLayout = findViewById(R.id.layy);
         	// A tap on the layout shows or hides the grid and all buttons together, based on the
         	// grid's visibility; hiding them also hides the system bars again.
         	controlsLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(channelGrid.getVisibility()==View.VISIBLE){
						channelGrid.setVisibility(View.GONE);
						powerButton.setVisibility(View.GONE);
                        shareButton.setVisibility(View.GONE);
                        playPauseButton.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
						hideSystemUi();
					}else{
						channelGrid.setVisibility(View.VISIBLE);
						powerButton.setVisibility(View.VISIBLE);
						shareButton.setVisibility(View.VISIBLE);
						playPauseButton.setVisibility(View.VISIBLE);
						adView.setVisibility(View.VISIBLE);
						}
				}
         		
         	});
         	
         	// Only looked up here; playChannelAt, playChannel and onInfo change its icon, and
         	// playpauseAction acts on taps.
         	playPauseButton = findViewById(R.id.playpause);
		    
         	powerButton = findViewById(R.id.powerbtn);
		    // Same ad-then-finish flow as onBackPressed.
		    powerButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Check if MobileCore is ready to show an ad.
					 if (MobileCore.isInterstitialReady()) {
					 // Show an interstitial ad unit.
					     MobileCore.showInterstitial(TestActivity.this, new CallbackResponse() {
					     @Override
					     public void onConfirmation(TYPE type)
					     {
					         finish();
					     }
					 });
					 } else {
					 finish();
					 }
				}
			});
			
			shareButton = findViewById(R.id.sharebtnv);
			
			shareButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent sendIntent = new Intent();
				    sendIntent.setAction(Intent.ACTION_SEND);
				    sendIntent.putExtra(Intent.EXTRA_TEXT, "TV Germany: https://play.google.com/store/apps/details?id=com.mivetec.germanyfreetv");
				    sendIntent.setType("text/plain");
				    startActivity(sendIntent);
				}
			});

            videoView = findViewById(R.id.buffer);
            // The layout mode comes from scaleMode, and the activity registers itself for info,
            // buffering and error events from the player.
            videoView.setVideoLayout(scaleMode, 0);
            videoView.setOnInfoListener(this);
            videoView.setOnBufferingUpdateListener(this);
            videoView.setOnErrorListener(this);
            
            
            progressBar = findViewById(R.id.probar);
    		downloadRate = findViewById(R.id.download_rate);
    		loadRate = findViewById(R.id.load_rate);

    		currentStream = ChannelData.channels.get(Integer.parseInt(channelIndex)).get("stream");
    		streamUri = Uri.parse(currentStream);

    		
    		// An interstitial load starts on every launch, even when the channel has no stream.
    		loadInterstitial();
    		// Same three routes as playChannelAt, with an empty "stream" checked first: in that
    		// case only a toast shows and nothing is played or fetched. The controls are not
    		// hidden here, and firstPlay is true from its initializer.
    		if("".equals(currentStream)){
     		   Toast.makeText(this,"Sorry! , Requested channel is unavailable right now.",Toast.LENGTH_LONG).show();
     	   }else if(!(ChannelData.channels.get(Integer.parseInt(channelIndex)).get("stream_url").equalsIgnoreCase(""))){
     		   videoView.setVideoURI(null);
				awaitingSource = true;
				awaitingStream = false;

				streamUrl = ChannelData.channels.get(Integer.parseInt(channelIndex)).get("stream_url");
				fetchSource(currentStream, null);
     	   }else if(!(ChannelData.channels.get(Integer.parseInt(channelIndex)).get("webview").equalsIgnoreCase(""))){

     		   pendingStream = ChannelData.channels.get(Integer.parseInt(channelIndex)).get("stream");
     		   webView.loadUrl(ChannelData.channels.get(Integer.parseInt(channelIndex)).get("webview"));
     	   }else{ 
            
             streamUri = Uri.parse(currentStream);
             videoView.setVideoURI(streamUri);
             videoView.setBufferSize(8192);
             videoView.requestFocus();
     	   }
    	   
           
    }
 
    /**
     * Any player error clears and stops the player, then tries an alternate or shows the dialog;
     * returning true reports the error as handled.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
            videoView.setVideoURI(null);
    		videoView.stopPlayback();
    	showUnavailableDialog();
            return true;
    }
 
    /**
     * Drives the buffering overlay and always returns true. Buffering start pauses only while
     * playback runs, then shows the spinner with blank rate labels. Buffering end hides them and
     * resumes unless the user paused. The first end after a channel start also hides the controls
     * and bars, then clears firstPlay. A rate change shows extra as a rate, so 350 appears as
     * "350kb/s  ".
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (videoView.isPlaying()) {
                            videoView.pause();
                            progressBar.setVisibility(View.VISIBLE); 
                    		
                            downloadRate.setText("");
                            loadRate.setText("");
                            downloadRate.setVisibility(View.VISIBLE);
                            loadRate.setVisibility(View.VISIBLE);
 
                    }
                    break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    progressBar.setVisibility(View.GONE);
                    if(!userPaused){
                    	videoView.start();
                    	playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
                    }
                    if(firstPlay){
                    	hideSystemUi();
                		channelGrid.setVisibility(View.GONE);
                		powerButton.setVisibility(View.GONE);
                        shareButton.setVisibility(View.GONE);
                        playPauseButton.setVisibility(View.GONE);
                        adView.setVisibility(View.GONE);
                    	firstPlay = false;
 }
                    downloadRate.setVisibility(View.GONE);
                    loadRate.setVisibility(View.GONE);
                    break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                    downloadRate.setText(extra + "kb/s  ");
                    break;
            }
            return true;
    }


	/**
	 * A tap while playing or buffering pauses and sets userPaused so that onInfo will not resume.
	 * Otherwise it starts playback and clears the flag. The view passed in must be the ImageView
	 * whose icon is swapped.
	 */
	public void playpauseAction(View view) {
		
		ImageView pbtn =  (ImageView)view;
		if (videoView.isPlaying() ||videoView.isBuffering()) {
			videoView.pause();
			userPaused = true;
			pbtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_play));
		} else {
			videoView.start();
			userPaused = false;
			pbtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_pause));
		}
	}
	
	/**
	 * Shows only a short toast; the share intent is sent by the listener on shareButton set in
	 * onCreate.
	 */
	public void shareAction(View view) {
		Toast.makeText(getApplicationContext(), "res", Toast.LENGTH_LONG).show();
	}
 
}
