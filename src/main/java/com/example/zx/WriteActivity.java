/*
 * Lets the user write a post with a title, content, a price and an optional image, then sends it
 * to the server. The image comes from the camera or the gallery, is decoded at reduced size into
 * photo and shown in imagev; tapping it opens PhotoBrowerActivity, which can report a deletion. On
 * submit, SumitListener checks the fields and compares the price with the user's score, then calls
 * RequestData when a photo is present or sendSubmitHttp when not. Both post a Gson-built
 * MyPhotone("sendTalk", UpImageBean) as the form field "json", and on result "0" broadcast
 * "com.note.add" and finish. photo and photoPath are shared by the click handlers,
 * onActivityResult and the request methods.
 */
package com.example.zx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.MyPhotone;
import com.example.Bean.ResponsePhoto;
import com.example.Bean.UpImageBean;
import com.example.Utils.CameraUtils;
import com.example.Utils.ImageUtils;
import com.example.Utils.ProgressHUD;
import com.example.Utils.UserTools;
import com.example.view.CommTieleViewWithPoP;
import com.example.view.OnCommTitleInterFace;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class WriteActivity extends Activity implements OnCommTitleInterFace 
{

	/**
	 * View references, all filled by findView; they stay null until onCreate has called it.
	 */
	Button takepoto;
	Button submit;
	EditText contentedit;
	ImageView imagev;
	EditText titleedit;
	EditText priceedit;
	
	// 拍照对应的返回码
	private static final int CAMERA_RESULT_CODE = 18;
	// 拍照对应的requestCode
	private static final int CAMERA_REQUEST = 1888;
	// 从相册中选择图片对应的返回码
	private static final int PHOTO_RESULT_CODE = 19;
	//大图对应返回码
	private static final int PHOTO_BROWER_CODE = 20;
	// 拍摄的图片
	Bitmap photo; 
	/**
	 * Path of the current image: set before the camera starts so the camera writes there, or set
	 * from the gallery result; passed to the photo browser.
	 */
	private String photoPath;

	/**
	 * Server address read in onCreate; sendSubmitHttp posts here, while RequestData reads the same
	 * resource again.
	 */
	String url;
	/**
	 * title, content and price are copied from the edit texts by SumitListener just before either
	 * request method reads them.
	 */
	String title;
	String content;
	String price;
	private String picPath = null;

	Drawable photoDraw;
	ProgressHUD mProgressHUD = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write);
		CommTieleViewWithPoP actionbar = (CommTieleViewWithPoP) findViewById(R.id.commTitleView_S);
		actionbar.onCommTitleListener(this);
		url = getString(R.string.url);
		// Must run before the listeners below are attached, since those calls go through the view
		// fields it assigns.
		findView();
		//拍照
		takepoto.setOnClickListener(new TakepotoListener());
		//发帖
		submit.setOnClickListener(new SumitListener());
		imagev.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent photoBroser = new Intent(WriteActivity.this, PhotoBrowerActivity.class);
				LogUtils.d(photoPath);
				// The result comes back under PHOTO_BROWER_CODE, where a "delete" extra set to
				// true hides and frees the image.
				photoBroser.putExtra("photoUrl", photoPath);
				photoBroser.putExtra("flag", 1);
				startActivityForResult(photoBroser, PHOTO_BROWER_CODE);
			}
		});

	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
/**
 * Opens a chooser listing R.array.str_body; the picked entry decides between camera and gallery.
 */
private class TakepotoListener implements OnClickListener{

	@Override
	public void onClick(View v)
	{
		new AlertDialog.Builder(WriteActivity.this).setTitle("选择").setItems(R.array.str_body, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int index)
			{
				String[] aryshop = getResources().getStringArray(R.array.str_body);
				// Entries are matched by their text, not their position, so an entry that equals
				// neither string does nothing.
				if (aryshop[index].equals("拍照"))
				{
					// File name built from the current time down to the second, plus ".jpg", in
					// the external storage root.
					String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
					photoPath = Environment.getExternalStorageDirectory().getPath() + "/" + name;
					// The camera writes the full-size picture to this file; the CAMERA_RESULT_CODE
					// case later decodes it from photoPath.
					CameraUtils.openCamera(WriteActivity.this, CAMERA_RESULT_CODE, new File(photoPath));
				}
				else if (aryshop[index].equals("打开相册"))
				{
					CameraUtils.openPhotos(WriteActivity.this, PHOTO_RESULT_CODE);
				}
			}
		}).show();

	}
}
	private void findView()
	{
		takepoto=		(Button) findViewById(R.id.writebut1);
		submit=(Button) findViewById(R.id.writebut2);
		 imagev=(ImageView) findViewById(R.id.writeimageV1);
		 contentedit=(EditText) findViewById(R.id.editText1);
		 titleedit=(EditText) findViewById(R.id.writeedit);
		 priceedit=(EditText) findViewById(R.id.editText2);
	}

	/**
	 * 重写处理事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled result is ignored entirely, including the call to super, so the current
		// photo stays as it was.
		if (resultCode != RESULT_CANCELED)
		{
			switch (requestCode)
			{
			// 拍照返回事件
			case CAMERA_RESULT_CODE:
			{

				// Frees the previous bitmap before it is replaced, so only one decoded image is
				// held at a time.
				if (photo != null)
				{
					photo.recycle();
				}

				BitmapFactory.Options option = new BitmapFactory.Options();
				// 首先设置 inJustDecodeBounds=true 来获取图片尺寸
				option.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this call returns no bitmap but fills in the
				// picture's width and height for the sample-size step.
				BitmapFactory.decodeFile(photoPath, option);
				// Sample size is worked out against a 200x200 target, so the decoded bitmap is
				// reduced; this reduced bitmap is also what RequestData compresses and uploads.
				option.inSampleSize = ImageUtils.calculateInSampleSize(option, 200, 200);
				option.inJustDecodeBounds = false;
				photo = BitmapFactory.decodeFile(photoPath, option);
				imagev.setVisibility(View.VISIBLE);
				imagev.setImageBitmap(photo);
				
				break;
			}
			// 从相册选择图片返回事件
			case PHOTO_RESULT_CODE:
				// Turns the gallery's content URI into a file path; only the six listed extension
				// spellings pass, so a ".gif" or ".Jpg" pick leaves the current photo untouched.
				photoPath = CameraUtils.getPhotoPathByLocalUri(this, data);
				LogUtils.d("path=" + photoPath);
				// 在通过URI拿到图片路径之后对图片压缩和显示
				if (photoPath != null && (photoPath.endsWith(".jpg") || photoPath.endsWith(".png")
						|| photoPath.endsWith(".JPEG") || photoPath.endsWith(".jpeg") || photoPath.endsWith(".PNG") || photoPath
							.endsWith(".JPG")))
				{
					// Only an accepted pick replaces (and frees) the photo shown so far.
					if (photo != null)
					{
						photo.recycle();
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(photoPath, options);
					options.inSampleSize = ImageUtils.calculateInSampleSize(options, 200, 200);
					options.inJustDecodeBounds = false;
					photo = BitmapFactory.decodeFile(photoPath, options);
					imagev.setVisibility(View.VISIBLE);
					imagev.setImageBitmap(photo);
				}
				break;
			// A deletion from the browser sets photo to null, so the next submit takes the
			// text-only path.
			case PHOTO_BROWER_CODE:
				if(data != null && data.getBooleanExtra("delete", false)){
					if (photo != null)
					{
						photo.recycle();
						photo = null;
					}
					imagev.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Warning dialog; pressing OK clears picPath.
	 */
	private void alert()
	{
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您选择的不是有效的图片").setPositiveButton(
				"确定", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						picPath = null;
					}
				}).create();
		dialog.show();
	}

	//带图片发帖
	public void RequestData()
	{  
	    final AsyncHttpClient httpClient=new AsyncHttpClient();
	    
		// Uses the reduced bitmap from onActivityResult, compressed at JPEG quality 100 by
		// bitmaptoString.
		String image=bitmaptoString(photo);
		UpImageBean upImageBean=new UpImageBean(UserTools.getUser(this).getUserName(), title, content, image, price);
		MyPhotone myPhotone=new MyPhotone("sendTalk", upImageBean);
		Gson gson = new Gson();
		 String json=gson.toJson(myPhotone);
		RequestParams params=new RequestParams();
		params.put("json", json);
		httpClient.post(getString(R.string.url), params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onStart()
			{
				
				super.onStart();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
			{
				
				// Decoded with the platform's default charset.
				String res=new String(arg2);
				//解析JSON
				Gson gson1=new Gson();
				
				ResponsePhoto dataPhoto=gson1.fromJson(res, new TypeToken<ResponsePhoto>(){
				}.getType());
				
				if(dataPhoto.getResult().equals("0")){
					
			    	// Announces the new post with the action "com.note.add" before the screen
			    	// closes.
			    	Intent intent = new Intent("com.note.add"); 
			    	sendBroadcast(intent);
					finish();
					Toast.makeText(getApplicationContext(), "帖子发布成功", Toast.LENGTH_SHORT).show();
					contentedit.setText("");
					titleedit.setText("");
					priceedit.setText("");
					}else{
					Toast.makeText(getApplicationContext(), "提交失败 服务器繁忙", 1000).show();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3)
			{
				Toast.makeText(getApplicationContext(), "对不起，发帖失败！",1000).show();
			}
			@Override
			public void onFinish()
			{
				
				super.onFinish();
			}
		});
	}
	//发帖具体实现
		public void sendSubmitHttp(String user,String title1,String content,String tupian,String price) throws UnsupportedEncodingException{
			AsyncHttpClient httpClient=new AsyncHttpClient();	
			UpImageBean upImageBean=new UpImageBean(user, title1, content, tupian, price);
			MyPhotone myPhotone=new MyPhotone("sendTalk", upImageBean);
			Gson gson = new Gson();
			 String json=gson.toJson(myPhotone);
			RequestParams params=new RequestParams();
		
			params.put("json", json);
			httpClient.post(url, params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart()
				{
					
					super.onStart();
				}
		

				@Override
				public void onFinish()
				{
					
					super.onFinish();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
				{
				
					Toast.makeText(getApplicationContext(), "对不起，发帖失败！",1000).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
				{
					String res=new String(responseBody);
					//解析JSON
					try
					{
						JSONObject json=new JSONObject(res);
						// The value of "result" is cast to String, so the server must send it as a
						// JSON string such as "0".
						String result=(String)json.get("result");
					
						System.out.println(result);
						if(result.equals("0")){
							Toast.makeText(getApplicationContext(), "发帖成功", 1000).show();
							Intent intent = new Intent("com.note.add"); 
							sendBroadcast(intent);
							finish();
							contentedit.setText("");
							titleedit.setText("");
							priceedit.setText("");
							}else{
							Toast.makeText(getApplicationContext(), "发帖失败 服务器繁忙", 1000).show();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
		}//结束方法
		
	/**
	 * 将Bitmap 图片转换成String
	 * 
	 * @param bitmap
	 * @return
	 */
	@SuppressLint("NewApi")
	public String bitmaptoString(Bitmap bitmap)
	{
		String string = "";
		if (bitmap == null)
		{
			string = "";
		}
		else
		{
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
			byte[] bytes = bStream.toByteArray();
			string = Base64.encodeToString(bytes, Base64.DEFAULT);
		}
		return string;
	}

	/**
	 * Title-bar callback: shows the back button and makes it close the screen.
	 */
	@Override
	public void commTitleLeftButton(Button titleLeftButton)
	{
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setBackgroundResource(R.drawable.backwhite);
		
		titleLeftButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				 finish();
			}
			
		});
	}
	/**
	 * Frees the bitmap still held when the screen is destroyed.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (photo != null)
			{
			
				photo.recycle();
			}
	}

	/**
	 * INVISIBLE hides the button but keeps its space in the title bar.
	 */
	@Override
	public void commTitleRightButton(Button titleRightButton)
	{
		titleRightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void commTitleTextView(TextView titleTextView)
	{
		titleTextView.setText("发帖");
	}

	@Override
	public void commTitleRightButton2(Button titleRightButton)
	{
		titleRightButton.setVisibility(View.INVISIBLE);
	}
	/**
	 * Checks the form and picks the request: RequestData when a photo is attached, sendSubmitHttp
	 * otherwise.
	 */
	private class SumitListener implements OnClickListener{

		@Override
		public void onClick(View view)
		{
			title = titleedit.getText().toString();
			content = contentedit.getText().toString();
			price = priceedit.getText().toString();
			// TextUtils.isEmpty only tests for null or zero length, so a field holding only spaces
			// passes.
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(price))
				{
				Toast.makeText(getApplicationContext(), "字段不能为空", Toast.LENGTH_SHORT).show();
					
				}
				else
				{	
					// price must parse as an int; anything else, such as a number too long for one, is refused.
					int priceNum;
					try {
						// For example "12" gives 12, while "1.5" or "-" shows the error and sends
						// nothing.
						priceNum = Integer.parseInt(price);
					} catch (NumberFormatException e) {
						Toast.makeText(getApplicationContext(), "请输入正确的学币数量", Toast.LENGTH_SHORT).show();
						return;
					}
					if(photo!=null){
						// No request is sent unless the user's score is at least that amount.
						if(UserTools.getUser(WriteActivity.this).getScore() >= priceNum){
							RequestData();
						}else{
							Toast.makeText(getApplicationContext(),"对不起，您的学币数小于" + price + ",请充值", Toast.LENGTH_SHORT).show();
						}
					}else{
						
						if(UserTools.getUser(WriteActivity.this).getScore() >= priceNum)
						{
							try
							{
								// A single space stands in the image field when no photo is
								// attached.
								sendSubmitHttp(UserTools.getUser(WriteActivity.this).getUserName(), title, content, " ", price);
							}
							catch (UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
						}else{
							Toast.makeText(getApplicationContext(),"对不起，您的学币数小于" + price + ",请充值", 1000).show();
						}
					}
				}
		}
		
	}

}
