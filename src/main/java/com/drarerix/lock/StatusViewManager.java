/*
 * Listens for the music player's play-state and track-change broadcasts and copies each one's
 * playing extra into MusicInfo. Repeated calls to connect or disconnect are harmless: the
 * registered flag registers the receiver at most once and unregisters it only while it is
 * registered. The activity argument is not kept.
 */
package com.drarerix.lock;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 跟踪音乐播放器的播放状态（播放器发出的广播），写入 MusicInfo
 */
public class StatusViewManager {

	private static final String PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
	private static final String META_CHANGED = "com.android.music.metachanged";

	private Context context;
	private boolean registered = false;

	private BroadcastReceiver musicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra counts as not playing, so a track change that omits it
			// clears the flag.
			MusicInfo.setPlaying(intent.getBooleanExtra("playing", false));
		}
	};

	public StatusViewManager(Activity activity, Context context) {
		this.context = context;
	}

	/**
	 * 开始接收播放器的状态广播
	 */
	public void connectMediaService() {
		if (!registered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(PLAYSTATE_CHANGED);
			filter.addAction(META_CHANGED);
			context.registerReceiver(musicReceiver, filter);
			registered = true;
		}
	}

	public void unregisterComponent() {
		if (registered) {
			context.unregisterReceiver(musicReceiver);
			registered = false;
		}
	}
}
