/*
 * Plays streamed media into a TextureView and overlays tap-to-show controls for play/pause,
 * seeking and going back. The PlayerController created in onCreate is attached in onStart, gets a
 * Surface when the texture becomes available and releases it when the texture is destroyed.
 * onResume starts playback and queues message 80003; onPause pauses and removes it. StatusHandler
 * reaches the controls and updateProgress through the static accessors, and it is registered with
 * WifiStateDispatcher from onStart until onStop. onConnectChanged and onSurfaceChanged are public
 * entry points for connection state and video size.
 */
package app.connect;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allerel.car.R;
import com.allerel.car.app.AllerelApplication;
import app.allerel.client.AllerelClient;
import app.allerel.client.PlayerController;
import app.allerel.client.ServiceMarker;
import app.tether.WifiStateDispatcher;
import app.display.StateFormatter;

/**
 * StreamMediaFragment
 * 呈现流媒体播放器
 */
public class StreamMediaFragment extends Fragment implements TextureView.SurfaceTextureListener, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, ServiceMarker {

	public View rootView;
	public Context context;
	public TextureView textureView;
	public ImageView playPauseButton;
	public ImageView backButton;
	public LinearLayout progressLayout;
	public TextView positionText, durationText;
	public SeekBar progressBar;
	/**
	 * Created in onCreate, so it exists before onCreateView wires up the listeners that call it.
	 */
	public PlayerController player;
	/**
	 * Created when the fragment is constructed, so the same handler survives view recreation;
	 * onStop removes all of its queued messages.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new StatusHandler(this);

	public static LinearLayout getProgressLayout(StreamMediaFragment fragment) {
		return fragment.progressLayout;
	}

	public static ImageView getPlayPauseButton(StreamMediaFragment fragment) {
		return fragment.playPauseButton;
	}

	public static ImageView getBackButton(StreamMediaFragment fragment) {
		return fragment.backButton;
	}

	/**
	 * Lets StatusHandler run updateProgress from outside this class.
	 */
	public static void refreshProgress(StreamMediaFragment fragment) {
		fragment.updateProgress();
	}

	public static Handler getHandler(StreamMediaFragment fragment) {
		return fragment.handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		player = new PlayerController();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflates with the application context and no parent, so the container's layout params
		// are not applied to the root view.
		context = AllerelApplication.getInstance();
		rootView = LayoutInflater.from(context).inflate(
				R.layout.fragment_stream_media, null);
		initViews();
		return rootView;
	}

	/**
	 * initViews
	 * 初始化界面,获取控件实例，并添加监听器
	 */
	public final void initViews() {

		// 视屏框
		textureView = rootView.findViewById(R.id.texture_view);
		// This fragment is the surface listener, so the player gets a Surface only after
		// onSurfaceTextureAvailable.
		textureView.setSurfaceTextureListener(this);
		textureView.setOnClickListener(this);
		// 后退
		backButton = rootView.findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);

		// 暂停播放
		playPauseButton = rootView.findViewById(R.id.iv_play_pause);
		playPauseButton.setOnClickListener(this);

		// 进度条
		progressLayout = rootView.findViewById(R.id.rl_progress_bar);
		// 当前播放位置时间
		positionText = rootView.findViewById(R.id.tv_progress_position);
		// 进度条
		progressBar = rootView.findViewById(R.id.progress_bar);
		// 媒体时间
		durationText = rootView.findViewById(R.id.tv_progress_duration);
		progressBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onStart() {
		Log.d("StreamMediaFragment", "onStart()");
		super.onStart();
		// Registers the handler with WifiStateDispatcher until onStop unregisters it.
		WifiStateDispatcher.getInstance().addClient(handler);
		player.attach(this);
	}

	@Override
	public void onPause() {
		Log.d("StreamMediaFragment", "onPause()");
		super.onPause();
		player.pause();
		// Removing 80003 here stops the queued message that onResume started.
		handler.removeMessages(80003);
	}

	@Override
	public void onResume() {
		Log.d("StreamMediaFragment", "onResume()");
		super.onResume();
		player.play();
		// 隐藏控制栏
		playPauseButton.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);

		// 动态更新进度
		handler.removeMessages(80003);
		handler.sendEmptyMessage(80003);

		// 更新暂停图标
		updatePlayPauseIcon();
	}

	/**
	 * updateProgress
	 * 更新播放进度位置
	 */
	public final void updateProgress() {
		// Both values are in the unit getPosition returns, and dividing by 1000 gives the seconds
		// that formatTime expects. The seek bar keeps the raw unit, so seekTo later receives the
		// same unit.
		int position = player.getPosition();
		int duration = player.getDuration();
		progressBar.setMax(duration);
		progressBar.setProgress(position);
		positionText.setText(formatTime(position / 1000));
		durationText.setText(formatTime(duration / 1000));

		player.updatePosition(position);
	}

	/**
	 * formatTime
	 * 格式化时间
	 * @param time 秒数
	 * @return 时:分:秒
	 */
	public final String formatTime(int time) {
		// Example: 3725 seconds gives h 1, m 2 and s 5, so "01:02:05". Hours do not wrap, so
		// 360000 seconds prints "100:00:00".
		int h = time / 3600; // 时 
		int m = time / 60 % 60; // 分 
		int s = time % 60; // 秒 
		String hour = h < 10 ? "0" + h : h + "";
		String minute = m < 10 ? "0" + m : m + "";
		String second = s < 10 ? "0" + s : s + "";
		return hour + ":" + minute + ":" + second;
	}

	@Override
	public void onStop() {
		Log.d("StreamMediaFragment", "onStop()");
		super.onStop();
		WifiStateDispatcher.getInstance().removeClient(handler);
		// Removes every queued message, including any pending 80002 and 80003, so nothing touches
		// the views after stop.
		handler.removeCallbacksAndMessages(null);
	}

	// TextureView life cycle
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
			int width, int height) {
		Log.d("StreamMediaFragment", "onSurfaceTextureAvailable: width = "
				+ width + ", height = " + height);
		// A new Surface wraps the texture each time it becomes available.
		if (player != null)
			player.setSurface(new Surface(surfaceTexture));

	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,
			int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		Log.d("StreamMediaFragment", "onSurfaceTextureDestroyed()");
		if (player != null) {
			player.releaseSurface();
		}
		// Returning false tells TextureView not to release the SurfaceTexture itself after this
		// callback.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击播放界面，显示或隐藏控制栏
		case R.id.texture_view:
			// isShown also requires every ancestor to be visible, so the controls count as hidden
			// if any parent is not.
			if (progressLayout.isShown()) {
				progressLayout.setVisibility(View.GONE);
				playPauseButton.setVisibility(View.GONE);
				backButton.setVisibility(View.GONE);
			} else {
				progressLayout.setVisibility(View.VISIBLE);
				playPauseButton.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
				// Showing the controls starts a 3-second 80002 timer; each tap that shows them
				// restarts it.
				handler.removeMessages(80002);
				handler.sendEmptyMessageDelayed(80002, 3000);
			}
			break;

		// 暂停，播放
		case R.id.iv_play_pause:
			// Pausing drops the pending 80003; playing queues it again after one second.
			if (player.isPlaying()) {
				player.pause();
				handler.removeMessages(80003);
			} else {
				player.play();
				handler.removeMessages(80003);
				handler.sendEmptyMessageDelayed(80003, 1000);
			}
			break;

		// 返回
		case R.id.iv_back:
			player.goBack();
			break;

		default:
			break;
		}
	}

	// OnSeekBarChangeListener life cycle
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// While the thumb is dragged, the pending 80002 is removed so it cannot fire mid-drag;
		// onStopTrackingTouch queues it again 3 seconds later.
		handler.removeMessages(80002);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The seek bar's maximum equals the duration, so its progress is passed directly as the
		// seek target.
		player.seekTo(seekBar.getProgress());
		handler.removeMessages(80002);
		handler.sendEmptyMessageDelayed(80002, 3000);
	}

	public void onConnectChanged(int linkType, int state) {
		Log.d("StreamMediaFragment", "onConnectChanged: linkType = " + linkType
				+ ", state = " + StateFormatter.format(state));
		// Only state 769 switches to the DLNA fragment; every other state is only logged.
		if (state == 769) {
			AllerelClient.getInstance().openDlnaFragment();
		}

	}

	public void onSurfaceChanged(int videoWidth, int videoHeight) {
		applySurfaceSize(videoWidth, videoHeight);
	}

	public void updatePlayPauseIcon() {
		if (player.isPlaying()) {
			playPauseButton.setImageResource(R.drawable.ic_stream_media_play_menu_pause_n);
		} else {
			playPauseButton.setImageResource(R.drawable.ic_stream_media_play_menu_play_n);
		}
	}

	/**
	 * applySurfaceSize
	 * 根据视频分辨率设置控件大小
	 * @param width 宽度
	 * @param height 高度
	 */
	public final void applySurfaceSize(int width, int height) {
		Log.d("StreamMediaFragment", "onChangeSurface: width = " + width
				+ ", height = " + height);
		// Rebuilding the params as RelativeLayout params allows CENTER_IN_PARENT to be added. The
		// sizes are used as given; for example, 1280 and 720 set the view to exactly that many
		// pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				textureView.getLayoutParams());
		params.width = width;
		params.height = height;
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		textureView.setLayoutParams(params);
	}
}
