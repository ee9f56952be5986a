/*
 * Holds at most one listener per playback event kind and routes integer event codes with untyped
 * arguments to them. Subclasses call dispatchEvent, and each code converts its arguments into the
 * listener's parameter types. An event whose listener is unset is dropped, and unknown codes are
 * ignored. Each setter replaces any earlier listener, and passing null turns that event off.
 */
package com.npaw.plugin.streamer;

public class StreamerDispatcher {

	static public interface OnStartListener {
		public void call();
	}
	
	private OnStartListener onStartListener;
	
	/**
	 * Receives the value passed as the join event's first argument.
	 */
	static public interface OnJoinListener {
		public void call(long time);
	}
	
	private OnJoinListener onJoinListener;
	
	static public interface OnPauseListener {
		public void call();
	}
	
	private OnPauseListener onPauseListener;
	
	static public interface OnResumeListener {
		public void call();
	}
	
	private OnResumeListener onResumeListener;
	
	static public interface OnBitrateChangeListener {
		public void call(int bitrate);
	}
	
	private OnBitrateChangeListener onBitrateChangeListener;
	
	/**
	 * MediaPlayerProxy sends the buffering time in milliseconds and the playhead in seconds.
	 */
	static public interface OnBufferUnderrunListener {
		public void call(long time, int playhead);
	}

	private OnBufferUnderrunListener onBufferUnderrunListener;
	
	static public interface OnStopListener {
		public void call();
	}
	
	private OnStopListener onStopListener;
	
	static public interface OnSeekListener {
		public void call(long time, int seektime);
	}
	
	private OnSeekListener onSeekListener;
	
	static public interface OnStreamerErrorListener {
		public void call(String code, String msg);
	}
	
	private OnStreamerErrorListener onErrorListener;
	
	static public interface OnPingListener {
		public void call();
	}
	
	private OnPingListener onPingListener;
	
	static public interface OnCompleteListener {
		public void call();
	}
	
	private OnCompleteListener onCompleteListener;
	
	static public interface OnAdListener {
		void call(long time, int adtime);
	}
	
	private OnAdListener onAdListener;
	
	/**
	 * Numeric arguments are converted via toString and then Long.valueOf or Integer.valueOf, so
	 * either a Number or a numeric String works. A non-numeric value throws NumberFormatException,
	 * and a missing argument throws ArrayIndexOutOfBoundsException, but only when that event's
	 * listener is set.
	 */
	protected void dispatchEvent(int event, Object... params) {
		switch (event) {
			case 1: // start
				if(this.onStartListener != null) 
					this.onStartListener.call();
				break;
			case 2: // join
				if(this.onJoinListener != null) { 
					long value = Long.valueOf(params[0].toString());
					this.onJoinListener.call(value);
				}
				break;
			case 3: // pause
				if(this.onPauseListener != null)
					this.onPauseListener.call();
				break;
			case 4: // resume
				if(this.onResumeListener != null)
					this.onResumeListener.call();
				break;
			case 11: // bitrate change
				if(this.onBitrateChangeListener != null) {
					// A value outside int range, such as "3000000000", throws
					// NumberFormatException here.
					int value = Integer.valueOf(params[0].toString());
					this.onBitrateChangeListener.call(value);
				}
				break;
			case 21: // buffer underrun
				if(this.onBufferUnderrunListener != null) {
					long value = Long.valueOf(params[0].toString()).longValue();
					// The second argument is the playhead, although the local variable is named
					// seekTime. Example: MediaPlayerProxy's (21, 1800L, 65) becomes call(1800,
					// 65).
					int seekTime = Integer.valueOf(params[1].toString()).intValue();
					this.onBufferUnderrunListener.call(value, seekTime);
				}
				break;
			case 5: // stop
				if(this.onStopListener != null)
					this.onStopListener.call();
				break;	
			case 100: // error
				if(this.onErrorListener != null)
					this.onErrorListener.call(params[0].toString(), (String) params[1]);
				break;
			case 200: // ping
				if(this.onPingListener != null)
					this.onPingListener.call();
				break;
			case 500: // content complete
				if(this.onCompleteListener != null)
					this.onCompleteListener.call();
				break;
			case 22: // seek
				if(this.onSeekListener != null) {
					// Same layout as the underrun case: a long time first, then an int position.
					long value = Long.valueOf(params[0].toString()).longValue();
					int seekTime = Integer.valueOf(params[1].toString()).intValue();
					this.onSeekListener.call(value, seekTime);
				}
				break;	
			case 501: // ad
				if(this.onAdListener != null) {
					long value = Long.valueOf(params[0].toString()).longValue();
					int adTime = Integer.valueOf(params[1].toString()).intValue();
					this.onAdListener.call(value, adTime);
				}
				break;
		}
	}

	/**
	 * Only one start listener is kept; a later call replaces it.
	 */
	public void setOnStartListener(OnStartListener listener) {
		this.onStartListener = listener;
	}
	
	public void setOnJoinListener(OnJoinListener listener) {
		this.onJoinListener = listener;
	}
	
	public void setOnPauseListener(OnPauseListener listener) {
		this.onPauseListener = listener;
	}
	
	public void setOnResumeListener(OnResumeListener listener) {
		this.onResumeListener = listener;
	}
	
	public void setOnBitrateChangeListener(OnBitrateChangeListener listener) {
		this.onBitrateChangeListener = listener;
	}
	
	public void setOnBufferUnderrunListener(OnBufferUnderrunListener listener) {
		this.onBufferUnderrunListener = listener;
	}
	
	public void setOnStopListener (OnStopListener listener) {
		this.onStopListener = listener;
	}
	
	public void setOnStreamerErrorListener (OnStreamerErrorListener listener) {
		this.onErrorListener = listener;
	}
	
	public void setOnPingListener (OnPingListener listener) {
		this.onPingListener = listener;
	}
	
	public void setOncompleteListener (OnCompleteListener listener) {
		this.onCompleteListener = listener;
	}
	
	public void setOnSeekListener (OnSeekListener listener) {
		this.onSeekListener = listener;
	}
	
	/**
	 * A null argument stops ad events from reaching anyone.
	 */
	public void setOnAdListener(OnAdListener onAddListener) {
		this.onAdListener = onAddListener;
	}
}
