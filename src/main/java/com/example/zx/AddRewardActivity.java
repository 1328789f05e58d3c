/*
 * Screen for posting a book reward: the user fills in the book's name, author, publisher, ISBN and
 * amount, attaches one photo from the camera or gallery, can fill the ISBN by scanning, then
 * submits. Picking a photo, scanning and the photo viewer all return through onActivityResult,
 * told apart by the request-code constants. The camera and gallery branches decode the chosen file
 * at reduced size into mtalkImage, which serves both as the preview and as the image encoded into
 * the request. photoPath is shared state: the camera option sets it before launching, so the
 * result handler knows where the picture was written. Submitting builds a JSON string and posts it
 * as the form field "json".
 */
package com.example.zx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Utils.CameraUtils;
import com.example.Utils.ImageUtils;
import com.example.Utils.UserTools;
import com.example.view.CommTieleViewWithPoP;
import com.example.view.OnCommTitleInterFace;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRewardActivity extends Activity implements OnCommTitleInterFace {
	
	/**
	 * These request codes tell onActivityResult which launched screen a result belongs to, so they
	 * must differ from each other and from PHOTO_BROWER_CODE.
	 */
	private static final int CODE_CAMERA_REQUEST = 0xa2;
	private static final int CODE_GALLERY_REQUEST = 0xa1;
	private static final int CODE_RESIZE_REQUEST = 0xa3;
	private static final int CODE_CODE_REQUEST = 0xa4;
	/**
	 * Target width and height in pixels used to pick the subsampling factor when decoding the
	 * photo.
	 */
	private static final int ICON_WIDTH_AND_HEIGHT = 200;
	static final int MAX_LENGTH = 100;
	
	@ViewInject(R.id.id_reward_book_name)
	private EditText bookName;
	
	@ViewInject(R.id.id_reward_book_author)
	private EditText bookAuthor;
	
	@ViewInject(R.id.id_reward_book_press)
	private EditText bookPress;
	
	@ViewInject(R.id.id_reward_book_bar)
	private EditText bookCode;
	
	@ViewInject(R.id.id_reward_book_money)
	private EditText rewardMoney;
	
	@ViewInject(R.id.id_pickOne_container)
	private FrameLayout imageContainer;
	
	@ViewInject(R.id.id_pickOne_image)
	ImageView pickImage;
	
	@ViewInject(R.id.id_pickOne_del)
	ImageView pickDel;
	
	@ViewInject(R.id.id_assess_image)
	ImageView image;
	
	@ViewInject(R.id.id_reward_submit) 
	Button submit;
	
	@ViewInject(R.id.id_book_get_code) 
	ImageView getCode;
	
	/**
	 * Path of the current photo file, set by the camera option before launch or by the gallery
	 * result.
	 */
	private String photoPath;
	/**
	 * The decoded photo; null means no photo is attached, and submitting is refused in that state.
	 */
	private Bitmap mtalkImage;
		private static final int PHOTO_BROWER_CODE = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_reward);
		ViewUtils.inject(this); 
		CommTieleViewWithPoP actionbar = (CommTieleViewWithPoP) findViewById(R.id.commTitleView_S);
		actionbar.onCommTitleListener(this);
		// image is the add-photo button; pickImage shows the chosen photo and opens it in the
		// viewer.
		image.setOnClickListener(onClickListener);
		
		pickImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddRewardActivity.this,PhotoBrowerActivity.class);
				LogUtils.d(photoPath);
				// The viewer receives the current photo's path; its result may ask for the photo
				// to be removed.
				intent.putExtra("photoUrl", photoPath);
				intent.putExtra("flag", 1);
				startActivityForResult(intent, PHOTO_BROWER_CODE);
			}
		});
		
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(AddRewardActivity.this).setItems(R.array.photo_items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the index of the tapped entry in R.array.photo_items: 0 opens the
					// camera, 1 the gallery.
					if(which == 0){
						// The file is named after the current time to the second. The path is
						// stored before launching because the camera result handler reads the
						// picture from photoPath.
						CharSequence datetimeCs = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
						String filename = datetimeCs + ".jpg";
						File photoStoreDir = Environment.getExternalStorageDirectory();
						photoPath = photoStoreDir.getPath() + "/" + filename;
						CameraUtils.openCamera(AddRewardActivity.this, CODE_CAMERA_REQUEST, new File(photoPath));
					}else if(which == 1){
						CameraUtils.openPhotos(AddRewardActivity.this, CODE_GALLERY_REQUEST);
					}
				}
			}).show();
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results that were not cancelled are handled; a cancelled result leaves the current
		// photo and fields unchanged.
		if(resultCode != Activity.RESULT_CANCELED) {
		switch (requestCode) {
		case CODE_GALLERY_REQUEST: {
			photoPath = CameraUtils.getPhotoPathByLocalUri(this, data);
			// Accepts only a non-null path ending in .jpg, .png, .JPG or .PNG; for example "a.Jpg"
			// is skipped and the current photo stays.
			if (!(photoPath == null || (!photoPath.endsWith(".jpg") && !photoPath.endsWith(".png") && !photoPath.endsWith(".PNG") && !photoPath.endsWith(".JPG")))) {
				BitmapFactory.Options option = new BitmapFactory.Options();
				// Two-pass decode: the first pass reads only the image size, the sample size is
				// then chosen from that size against 200×200, and the second pass decodes the
				// pixels at that reduced size.
				option.inJustDecodeBounds = true;
				 
				BitmapFactory.decodeFile(photoPath, option);
				option.inSampleSize = ImageUtils.calculateInSampleSize(option, ICON_WIDTH_AND_HEIGHT,ICON_WIDTH_AND_HEIGHT);
				option.inJustDecodeBounds = false;
				mtalkImage = BitmapFactory.decodeFile(photoPath, option);
				// Shows the preview container and hides the add button, so only one photo can be
				// attached at a time.
				imageContainer.setVisibility(View.VISIBLE);
				pickImage.setImageBitmap(mtalkImage);
				image.setVisibility(View.GONE);
			}
			break;
		}
		case CODE_CAMERA_REQUEST: {
			// The camera branch reads the file at the path set before launch and skips the
			// extension check, since the name was built with ".jpg".
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(photoPath, option);
			option.inSampleSize = ImageUtils.calculateInSampleSize(option,ICON_WIDTH_AND_HEIGHT, ICON_WIDTH_AND_HEIGHT);
			option.inJustDecodeBounds = false;
			mtalkImage = BitmapFactory.decodeFile(photoPath, option);
			imageContainer.setVisibility(View.VISIBLE);
			pickImage.setImageBitmap(mtalkImage);
			image.setVisibility(View.GONE);
			break;
		}
		case CODE_CODE_REQUEST: {
			// The scanner returns the code in the "scanCode" extra, which replaces any ISBN typed
			// by hand.
			bookCode.setText(data.getStringExtra("scanCode"));
			  break;
		}
		case PHOTO_BROWER_CODE:
			if(data != null){
				  // When the viewer asks for deletion, recycle frees the pixel memory and nulling
				  // the field makes submit reject the form until a new photo is picked.
				  if(data.getBooleanExtra("delete", false)){
					  if(mtalkImage != null) mtalkImage.recycle();
					  mtalkImage = null;
					  imageContainer.setVisibility(View.GONE);
					  image.setVisibility(View.VISIBLE);
				  }
				}
			 break;
		default: {
			break;
		}
         }
		super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@OnClick(R.id.id_book_get_code)
	public void onGetCode(View view){
		Intent intent = new Intent(this,CaptureActivity.class);
		intent.putExtra("flag", 2);
		startActivityForResult(intent, CODE_CODE_REQUEST);
	}
	
	@OnClick(R.id.id_reward_submit)
	public void rewardSubmit(View view){
		sendAddRewardHttp();
	}
	
	protected void sendAddRewardHttp() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String name = bookName.getText().toString().trim();
		String author = bookAuthor.getText().toString().trim();
		String press = bookPress.getText().toString().trim();
		String isbn = bookCode.getText().toString().trim();
		String money = rewardMoney.getText().toString().trim();
		
		// All five trimmed fields must be non-empty and a photo attached; otherwise a toast is
		// shown and no request is sent.
		if((TextUtils.isEmpty(name) || TextUtils.isEmpty(author) || TextUtils.isEmpty(press) || TextUtils.isEmpty(isbn) || TextUtils.isEmpty(money) || mtalkImage == null)){
			Toast.makeText(this, "书籍信息不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// user input is quoted so it cannot alter the JSON structure
		String json = "{\"cmd\":\"addReward\",\"userName\":"+JSONObject.quote(UserTools.getUser(this).getUserName())+",\"bookInfo\":{\"bookName\":"+JSONObject.quote(name)+",\"bookAuthor\":"+JSONObject.quote(author)+",\"bookman\":"+JSONObject.quote(press)+",\"bookISBN\":"+JSONObject.quote(isbn)+",\"rewardMoney\":"+JSONObject.quote(money)+",\"bookImage\":\""+ImageUtils.bitmaptoString(mtalkImage)+"\"}}";
		params.put("json", json);
		Log.d("lulu", "评论参数"+json);
		client.post(getResources().getString(R.string.url), params,new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(AddRewardActivity.this, getResources().getString(R.string.internet_fail), Toast.LENGTH_SHORT).show();
				}
			
				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					Log.d("lulu", new String(responseBody));
					try {
						JSONObject jsonObject = new JSONObject(new String(responseBody));
						// A result of "0" means success: the activity shows a toast and closes.
						// Any other result shows the server's resultNote and leaves the form open
						// for changes.
						if("0".equals(jsonObject.getString("result"))){
							Toast.makeText(AddRewardActivity.this, "添加悬赏成功", Toast.LENGTH_SHORT).show();
						    finish();
						}else{
							Toast.makeText(AddRewardActivity.this, jsonObject.getString("resultNote"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}

	/**
	 * The title bar calls these callbacks after registration in onCreate: the left button becomes
	 * a back button and both right buttons are hidden.
	 */
	@Override
	public void commTitleLeftButton(Button titleLeftButton) {
		titleLeftButton.setBackgroundResource(R.drawable.backwhite);
		titleLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void commTitleRightButton(Button titleRightButton) {
		titleRightButton.setVisibility(View.GONE);
	}

	@Override
	public void commTitleRightButton2(Button titleRightButton) {
      titleRightButton.setVisibility(View.GONE);
	}

	@Override
	public void commTitleTextView(TextView titleTextView) {
		titleTextView.setText("添加悬赏");
	}
}
