/*
 * Process-wide static flags for the lock screen's music controls: whether they are shown and
 * whether music is playing. Both start false.
 */
package com.drarerix.lock;

/**
 * 锁屏音乐控制状态：按钮是否显示、音乐是否在播放
 */
public class MusicInfo {

	private static boolean music = false;
	private static boolean playing = false;

	public static boolean isMusic() {
		return music;
	}

	public static void setMusic(boolean show) {
		music = show;
	}

	public static boolean isPlaying() {
		return playing;
	}

	public static void setPlaying(boolean isPlaying) {
		playing = isPlaying;
	}
}
