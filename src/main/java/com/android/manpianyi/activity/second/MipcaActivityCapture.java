/*
 * Scans QR codes from the camera preview. The SurfaceView callback opens the camera when the
 * surface is created and releases it when the surface is destroyed. Each preview frame arrives in
 * onPreviewFrame, which decodes it with zxing on a new thread unless a decode is already running.
 * The result goes back through handler: a failure clears the decoding flag so the next frame is
 * tried, and a success calls handleResult, which beeps, opens a result screen and finishes. Only
 * onPreviewFrame sets the flag and only the handler clears it, so at most one decode runs at a
 * time.
 */
package com.android.manpianyi.activity.second;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tejiaaili.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

/**
 * 扫描二维码的页面：相机预览的每一帧交给zxing解码，扫到后进入扫描结果页。
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "MipcaActivityCapture";

	private Camera camera;
	private int previewWidth, previewHeight;
	/**
	 * One reader is shared by the decode threads; the decoding flag keeps them from overlapping.
	 */
	private QRCodeReader reader = new QRCodeReader();

	// 正在解码一帧时丢弃新的帧
	private boolean decoding = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText("扫一扫");
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.top_bar_back_selector);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		// Camera work waits for surfaceCreated because the preview needs a ready surface holder.
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous focus is set only when the device lists it; otherwise the default focus
			// mode stays.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// The frame size is read from the same Parameters object, and the decoder needs it to
			// read each raw frame.
			Camera.Size size = parameters.getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "open camera failed", e);
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			// Any failure while opening or setting up the camera closes the screen after the
			// toast.
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The callback is removed before stopping and releasing, so no frame is delivered for
			// a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 预览帧(NV21)在后台线程解码，结果发回handler
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Frames that arrive while a decode runs are dropped, not queued.
		if (decoding) {
			return;
		}
		decoding = true;
		new Thread() {
			@Override
			public void run() {
				String text = null;
				// Uses the whole frame, with no cropping or mirroring, and reads the luminance
				// plane using the stored preview size.
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
						0, 0, previewWidth, previewHeight, false);
				try {
					text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
				} catch (ReaderException e) {
					// 这一帧没有二维码
				} finally {
					// Reset in every case so state from this frame does not carry into the next
					// decode.
					reader.reset();
				}
				Message msg = handler.obtainMessage();
				// A success leaves decoding true, so no later frame starts a decode while the
				// result is handled.
				msg.what = text == null ? R.id.decode_failed : R.id.decode_succeeded;
				msg.obj = text;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				handleResult((String) msg.obj);
			} else {
				decoding = false;
			}
		};
	};

	/**
	 * 播放提示音，按扫描内容打开结果页
	 */
	private void handleResult(String text) {
		Log.i(TAG, "scan result = " + text);
		// create returns null if the sound cannot be loaded, and the scan then goes on without a
		// beep.
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}

		// Only text that starts with "http" is treated as a link; anything else is shown in a
		// toast and the screen closes.
		if (!text.startsWith("http")) {
			Toast.makeText(this, "无法识别的二维码：" + text, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// 二维码网址的type参数：1 商品，进入开卖提醒页；2 网页，先向后台取实际网址；其它网址直接打开
		String type = Uri.parse(text).getQueryParameter("type");
		// A missing type parameter gives null, which goes to the web result screen.
		Intent intent = new Intent(this, "1".equals(type) ? ScanResultRemindActivity.class : ScanResultWebActivity.class);
		intent.putExtra("scan", text);
		intent.putExtra("type", type);
		startActivity(intent);
		finish();
	}
}
