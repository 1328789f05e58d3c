/*
 * Scans a barcode from the live camera preview and passes the decoded text on. Once the preview
 * surface exists, the camera streams frames to onPreviewFrame, which runs ZXing over each whole
 * frame until one decodes. The decoded flag then drops the frames still arriving, and onCode
 * either returns the text to the caller or opens the book search, then finishes. The camera is
 * released on pause or when the surface goes, whichever comes first.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫: decodes the camera's preview frames. Started for a result it returns the code as
 * "scanCode" and "result"; otherwise it searches for the code in BookSearchActivity with the
 * caller's flag (1 books, 11 rewards).
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera camera;
	private Camera.Size previewSize;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Set on the first successful decode and never cleared, so a frame arriving later cannot call
	 * onCode a second time.
	 */
	private boolean decoded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.id_capture_preview)).getHolder()
				.addCallback(this);
		findViewById(R.id.id_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Any failure in opening or starting the camera, including a camera already in use,
			// shows a message and closes the screen.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
			previewSize = camera.getParameters().getPreviewSize();
		} catch (Exception e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is cleared before stopping, so no frame reaches onPreviewFrame after
			// release; nulling the field turns the second call (pause, then surface destroyed)
			// into a no-op.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded) {
			return;
		}
		Camera.Size size = previewSize;
		// The whole frame is scanned, from corner 0,0 at the full preview size, without mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			String code = reader.decodeWithState(
					new BinaryBitmap(new HybridBinarizer(source))).getText();
			decoded = true;
			onCode(code);
		} catch (NotFoundException e) {
			// No code in this frame: wait for the next one.
		} finally {
			// Clears the reader's state after every attempt, whether it succeeded or not, so each
			// frame starts fresh.
			reader.reset();
		}
	}

	private void onCode(String code) {
		if (getCallingActivity() != null) {
			Intent data = new Intent();
			data.putExtra("scanCode", code);
			data.putExtra("result", code);
			setResult(RESULT_OK, data);
		} else {
			Intent intent = new Intent(this, BookSearchActivity.class);
			// A caller that set no flag gets 1.
			intent.putExtra("flag", getIntent().getIntExtra("flag", 1));
			intent.putExtra("scanCode", code);
			startActivity(intent);
		}
		finish();
	}
}
