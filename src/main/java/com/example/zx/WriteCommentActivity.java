/*
 * Lets the user write a comment, with an optional image, on a book named by the intent extras
 * bookId, bookName and bookAuthor. ViewUtils.inject fills the annotated view fields; pickImage
 * opens a camera or gallery chooser, and a decoded image is shown in image while pickImage is
 * hidden. Tapping the image opens PhotoBrowerActivity, and a reported deletion drops the bitmap
 * and shows pickImage again. Submit builds a "sendTalkToBook" JSON string by hand, posts it as the
 * form field "json" and closes the screen when the reply's result is "0". photoPath is kept in the
 * saved state so a camera result can still be read after the screen is recreated.
 */
package com.example.zx;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Utils.CameraUtils;
import com.example.Utils.ImageUtils;
import com.example.Utils.ProgressHUD;
import com.example.Utils.UserTools;
import com.example.view.CommTieleViewWithPoP;
import com.example.view.OnCommTitleInterFace;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写评论
 *
 */
@SuppressLint("SimpleDateFormat")
public class WriteCommentActivity extends Activity implements OnCommTitleInterFace
{
	static final int MAX_LENGTH = 100;
	// 拍照对应的返回码
	private static final int CODE_CAMERA_REQUEST = 0xa2;
	// 拍照剪切对应的返回码
	private static final int CODE_RESIZE_REQUEST = 0xa3;
	// 从相册中选择图片对应的返回码
	private static final int CODE_GALLERY_REQUEST = 0xa1;
	// 大图对应返回码
	protected static final int PHOTO_BROWER_CODE = 20;
	/**
	 * Target width and height for downsampling both camera and gallery pictures.
	 */
	private static final int ICON_WIDTH_AND_HEIGHT = 200;
	/**
	 * Annotated fields are null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.id_comment_content)
	private EditText commentContent;
	@ViewInject(R.id.id_assess_image) ImageView image;
	@ViewInject(R.id.id_comment_submit) Button submit;
	@ViewInject(R.id.id_pickOne_image)
	ImageView pickImage;
	@ViewInject(R.id.id_pickOne_del)
	ImageView pickDel;
	/**
	 * Book id from the intent, sent as bookID in the request.
	 */
	private String bookId;
	@ViewInject(R.id.id_book_name) private TextView bookName;
	@ViewInject(R.id.id_book_author) private TextView bookAuthor;
	private String userName;
	// 评论附带的图片
	private Bitmap mtalkImage;
	private String url;
	private ProgressHUD progressHUD;
	/**
	 * File the camera writes to, or the gallery pick's path; saved and restored across recreation.
	 */
	private String photoPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_comment);
		// Must precede every use of the annotated fields below, such as bookAuthor.setText.
		ViewUtils.inject(this);
		CommTieleViewWithPoP commTitleViewWithPoP = (CommTieleViewWithPoP) findViewById(R.id.commTitleView_S);
		commTitleViewWithPoP.onCommTitleListener(this);
		bookAuthor.setText(getIntent().getStringExtra("bookAuthor"));
		bookName.setText(getIntent().getStringExtra("bookName"));
		bookId = getIntent().getStringExtra("bookId");
		userName = UserTools.getUser(this).getUserName();
		url = getResources().getString(R.string.url);
		// The camera's file, when the screen was made again while the camera app was open.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		submit.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					sendWriteCommentHttp();
				}
			});
		image.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent photoBroser = new Intent(WriteCommentActivity.this, PhotoBrowerActivity.class);
				Log.d("lulu",photoPath);
				photoBroser.putExtra("photoUrl", photoPath);
				photoBroser.putExtra("flag", 1);
				startActivityForResult(photoBroser, PHOTO_BROWER_CODE);
			}
		});
		// onClickListener is a field initializer, so it is already set when onCreate runs even
		// though it is declared below.
		pickImage.setOnClickListener(onClickListener);
	}

	/**
	 * Without this, the path set before the camera started would be lost if the screen is
	 * recreated, and the camera result could not be decoded.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	/**
	 * 点击事件
	 */
	private OnClickListener onClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Items from R.array.photo_items are chosen by position: 0 starts the camera, 1 opens
			// the gallery, any other index does nothing.
			new AlertDialog.Builder(WriteCommentActivity.this).setItems(R.array.photo_items,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int which)
						{
							if (which == 0) {
								// Time-stamped ".jpg" name in the external storage root.
								String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
										+ ".jpg";
								photoPath = Environment.getExternalStorageDirectory().getPath() + "/" + name;
								CameraUtils.openCamera(WriteCommentActivity.this, CODE_CAMERA_REQUEST, new File(photoPath));
							} else if (which == 1) {
								CameraUtils.openPhotos(WriteCommentActivity.this, CODE_GALLERY_REQUEST);
							} 
						}
					}).show();

		}
	};

	/**
	 * 重写处理事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled results change nothing and skip super.
		if (resultCode != RESULT_CANCELED)
		{
			BitmapFactory.Options option;
			switch (requestCode)
			{
			// 拍照
			case CODE_CAMERA_REQUEST:
				// Bounds are read first, then the file is decoded again with the sample size for a
				// 200x200 target, giving a reduced bitmap that is both shown and later uploaded.
				option = new BitmapFactory.Options();
				// 首先设置 inJustDecodeBounds=true 来获取图片尺寸
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(photoPath, option);
				option.inSampleSize = ImageUtils.calculateInSampleSize(option, ICON_WIDTH_AND_HEIGHT,	ICON_WIDTH_AND_HEIGHT);
				option.inJustDecodeBounds = false;
				mtalkImage = BitmapFactory.decodeFile(photoPath, option);
				image.setVisibility(View.VISIBLE);
				image.setImageBitmap(mtalkImage);
				pickImage.setVisibility(View.GONE);
				break;
			case CODE_GALLERY_REQUEST:
				// Only the six listed extension spellings are decoded; any other path leaves the
				// current image and pickImage as they were.
				photoPath = CameraUtils.getPhotoPathByLocalUri(this, data);
				// 在通过URI拿到图片路径之后对图片压缩和显示
				if (photoPath != null
						&& (photoPath.endsWith(".jpg") || photoPath.endsWith(".png") || photoPath.endsWith(".JPEG")
								|| photoPath.endsWith(".jpeg") || photoPath.endsWith(".PNG") || photoPath.endsWith(".JPG")))
				{
					option = new BitmapFactory.Options();
					option.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(photoPath, option);
					option.inSampleSize = ImageUtils.calculateInSampleSize(option, ICON_WIDTH_AND_HEIGHT, ICON_WIDTH_AND_HEIGHT);
					option.inJustDecodeBounds = false;
					mtalkImage = BitmapFactory.decodeFile(photoPath, option);
					image.setVisibility(View.VISIBLE);
					image.setImageBitmap(mtalkImage);
					pickImage.setVisibility(View.GONE);
				}
				break;
			case PHOTO_BROWER_CODE:
				// A deletion frees the bitmap and sets it to null, so a later submit sends no
				// image and needs text instead.
				if(data != null && data.getBooleanExtra("delete", false)){
					if (mtalkImage != null)
					{
						mtalkImage.recycle();
						mtalkImage = null;
					}
					pickImage.setVisibility(View.VISIBLE);
					image.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	/**
	 * Sends the comment. It refuses only when the trimmed text is empty and no image is attached:
	 * "   " without an image shows the warning, while an image with no text is sent.
	 */
	protected void sendWriteCommentHttp()
	{
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String content = commentContent.getText().toString().trim();
		if(TextUtils.isEmpty(content) && mtalkImage==null){
			Toast.makeText(this, "评价内容不能为空", Toast.LENGTH_SHORT).show();
		}else{
			// bookID, talkContent and userName go through JSONObject.quote, which escapes quotes
			// and control characters; talkImage is placed between quotes unescaped, so that string
			// must contain no quote or backslash.
			String str = "{\"cmd\":\"sendTalkToBook\",\"bookID\":"
					+ JSONObject.quote(bookId) + ",\"talkContent\":" + JSONObject.quote(content)
					+ ",\"userName\":" + JSONObject.quote(userName)
					+ ",\"talkImage\":\"" + ImageUtils.bitmaptoString(mtalkImage)
					+ "\"}";
			params.put("json", str);
			Log.d("lulu","评论参数"+str);
			httpClient.post(url, params, new AsyncHttpResponseHandler()
			{

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3)
				{
					// Network or HTTP failure shows the generic internet-failure text.
					Toast.makeText(WriteCommentActivity.this, getResources().getString(R.string.internet_fail), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish()
				{
					super.onFinish();
				}

				@Override
				public void onStart()
				{
					super.onStart();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
				{
					Log.d("lulu",new String(arg2));
					try
					{
						JSONObject jsonObject = new JSONObject(new String(arg2));
						// Result "0" means success. Any other result shows the server's resultNote
						// text; a reply that is not JSON or lacks a key shows the failure text.
						if("0".equals(jsonObject.getString("result"))){
							Toast.makeText(WriteCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(WriteCommentActivity.this, jsonObject.getString("resultNote"), Toast.LENGTH_SHORT).show();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						Toast.makeText(WriteCommentActivity.this, getResources().getString(R.string.internet_fail), Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}
		
		
	}
	/**
	 * Back button in the title bar closes the screen without sending.
	 */
	@Override
	public void commTitleLeftButton(Button titleLeftButton)
	{
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setBackgroundResource(R.drawable.backwhite);
		titleLeftButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	public void commTitleRightButton(Button titleRightButton)
	{
		// GONE removes both right buttons and their space from the title bar.
		titleRightButton.setVisibility(View.GONE);
	}

	@Override
	public void commTitleRightButton2(Button titleRightButton)
	{
		titleRightButton.setVisibility(View.GONE);
	}

	@Override
	public void commTitleTextView(TextView titleTextView)
	{
		titleTextView.setText("评论");
	}
}
