/*
 * Shows one forum post with its replies, and lets the current user from UserTools reply with an
 * optional picture, favourite or unfavourite the post, reward a reply, and open a profile popup
 * for the poster or a replier. onCreate reads the post id, favourite state and reward from the
 * intent, then wires the header view and the adapter, and calls sendHttp. The sendHttp response
 * fills the header widgets, the favourite icon, sendReward, tzInfo and the two parallel lists
 * huifulist and useinfolist that TalkAdapter shows. Each of the four API calls sends its request
 * to the url string resource as a single "json" parameter. A camera or gallery picture reaches
 * photo through onActivityResult, and SendListener sends it Base64-encoded; a successful reply
 * reloads the thread. TalkAdapter calls back into click and imageCallback with a row position that
 * indexes both lists.
 */
package com.example.zx;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.doublefi123.diary.widget.CircularImage;
import com.example.Bean.DaShangBean;
import com.example.Bean.MyPhototwo;
import com.example.Bean.NoteBean;
import com.example.Bean.NoteCommentBean;
import com.example.Bean.TalkUserInforBean;
import com.example.Utils.ProgressHUD;
import com.example.Utils.UserTools;
import com.example.adapter.TalkAdapter;
import com.example.view.CommTieleViewWithPoP;
import com.example.view.OnCommTitleInterFace;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class TieziActivity extends Activity implements OnCommTitleInterFace, AdapterView.OnItemClickListener, TalkAdapter.Callback {
	/**
	 * Title bar view. onCreate registers this activity for its callbacks, and the sendHttp
	 * response later resets its rightButton background to match the server's favourite state.
	 */
	CommTieleViewWithPoP actionbar;
	ListView lv;
	/**
	 * API endpoint read from the url string resource in onCreate; sendHttp, sendSubmitHttp,
	 * favouriteHttp and daShang all send their requests here.
	 */
	String url;
	/**
	 * Starts as the intent's "sendReward" extra and is overwritten when the thread loads; the
	 * reward dialog and daShang read whatever value is current at that moment.
	 */
	String sendReward;
	/**
	 * Only the reply count and the image URL are stored here; ImageListener opens the photo
	 * browser only once tzImage has been set.
	 */
	NoteBean tieziBean = new NoteBean();
	/**
	 * Entry i here and entry i in useinfolist come from the same talkList element, so one row
	 * position indexes both lists.
	 */
	ArrayList<NoteCommentBean> huifulist = new ArrayList<NoteCommentBean>();
	ArrayList<TalkUserInforBean> useinfolist = new ArrayList<TalkUserInforBean>();
	Drawable photoDraw;
	EditText tieziedit;
	View headview;
	TextView title;
	TextView lookcont;
	TextView submitcont;
	TextView contenttextv;
	ImageView contentiv;
	CircularImage userPhoto;
	Button sendbut;
	Button tupanbut;
	TalkAdapter talkadapter;
	/**
	 * Holds only the poster's icon URL; myHandler's ICON_SUCCESS branch reads it.
	 */
	TalkUserInforBean tzuserinfo;
	PopupWindow popupWindow;					//个人信息的弹出框
	View contentView;
	/**
	 * Poster's profile for PopListener; null until the first successful sendHttp response.
	 */
	TalkUserInforBean tzInfo;
	/**
	 * Request code for the camera intent; the gallery intent uses the literal 110 instead.
	 */
	private static final int CAMERA_REQUEST = 1888;
	/**
	 * The only message code myHandler acts on; any other code, ICON_FAILURE included, falls to the
	 * empty default.
	 */
	private static final int ICON_SUCCESS = 100;
	private static final int ICON_FAILURE = 101;
	String tieziId;
	String score;
	
	/**
	 * Static, so one value is shared by every instance of this activity; onCreate resets it to
	 * false.
	 */
	public static Boolean dashang = false;
	/**
	 * Row position of the reply last tapped for a reward, set by click and used by daShang to pick
	 * the entry in huifulist.
	 */
	Integer postion;
	
	String sendName;
	ProgressHUD mProgressHUD;
	LayoutInflater inflater;
	/**
	 * Favourite state as "0" or "1": "1" shows the cancel icon and "0" the save icon. It is seeded
	 * from the intent extra "stateTyte", then replaced by tzIsFavourite from the response and by
	 * favouriteHttp when a request succeeds.
	 */
	String mStateTypeString;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD) @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);          
        // Lifting the thread policy lets blocking network calls such as returnBitMap run on the
        // main thread from API 10 up without StrictMode's penalties.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
        setContentView(R.layout.tiezi);
        
        Intent intent = getIntent();
		// "tieziId" names the post for every request; a missing extra leaves it null, which
		// SendListener checks before replying.
		tieziId = intent.getStringExtra("tieziId");
		mStateTypeString = intent.getStringExtra("stateTyte");
		sendReward = intent.getStringExtra("sendReward");
		Log.d("mikes", "tiezi, stateType=" + mStateTypeString);
		
		actionbar = (CommTieleViewWithPoP)findViewById(R.id.commTitleView_S);
		// Registering gives the title view this activity as the target of the commTitle* callbacks
		// below.
		actionbar.onCommTitleListener(this);
		
		lv = (ListView)findViewById(R.id.tiezilv1);
		// The header must be inflated before findview, which looks up the title, counts, text,
		// image and poster photo inside headview; it is added before setAdapter, as older ListView
		// versions require.
		headview = getLayoutInflater().inflate(R.layout.headview, null);
		lv.addHeaderView(headview);

		findview();			//寻找控件
		url = getString(R.string.url);		
		Log.d("mikes", tieziId +",  "+UserTools.getUser(this).getUserName());
		try {
			// The request is asynchronous: its response arrives later on the main thread, after
			// onCreate has created talkadapter below.
			sendHttp(tieziId, UserTools.getUser(this).getUserName());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The adapter keeps the huifulist reference, so the response handler's clear and add calls
		// show up once it calls notifyDataSetChanged.
		talkadapter = new TalkAdapter(huifulist, this,this);
		lv.setAdapter(talkadapter);
		
		dashang = false;

		// One popup layout is inflated once and shared by PopListener, imageCallback and
		// myHandler; each fills it again before showing.
		contentView = getLayoutInflater().inflate(R.layout.poplistview, null);
		
		sendbut.setOnClickListener(new SendListener());		
		tupanbut.setOnClickListener(new DrawListener());
		tieziedit.setOnClickListener(new EditListener());
		contentiv.setOnClickListener(new ImageListener());
		userPhoto.setOnClickListener(new PopListener());
	}
	
	/**
	 * 寻找控件
	 */
	private void findview() {
		tieziedit = (EditText) findViewById(R.id.tieziedit1);
		sendbut = (Button) findViewById(R.id.sendbut);
		tupanbut = (Button) findViewById(R.id.tupanbut);
		title = (TextView) headview.findViewById(R.id.tiezitv1);
		lookcont = (TextView) headview.findViewById(R.id.tiezitv2);
		submitcont = (TextView) headview.findViewById(R.id.tiezitv3);
		contenttextv = (TextView) headview.findViewById(R.id.contenttv);
		contentiv = (ImageView) headview.findViewById(R.id.contentiv);
		ImageView imageCircle = (ImageView) headview.findViewById(R.id.cricle);
		userPhoto = (CircularImage) headview.findViewById(R.id.cover_user_photo);
	}
	/**
	 * Row labels for the profile popup. Row i pairs names[i] with the i-th value, so value lists
	 * are built in this order: user name, nick name, school, doMain, grade, score.
	 */
	private String[] names = new String[] { "用户名", "昵称", "学校", "专业", "入学时间", "学分"};
	/**
	 * Read only by getAdapter; PopListener and imageCallback build their own local lists instead.
	 */
	ArrayList<String> values = new ArrayList<String>();
	/**
	 * 返回一个ListAdapter
	 */
	private ListAdapter getAdapter(){
		
		// Index i runs over all of names, so get(i) throws IndexOutOfBoundsException unless values
		// holds at least as many entries as names.
		if( values != null){
			
			//生成动态数组，并且转载数据
			List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>() ;
			for(int i=0;i<names.length;i++){
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("image", values.get(i));
				item.put("name", names[i]);
				data.add(item);
			}
			//生成一个适配器的Item布局对应的数组
			return new SimpleAdapter(this, data, R.layout.popitem, new String[]{"image","name"}, 
					new int[]{R.id.textView2,R.id.textView1});
		
		}
		return null;
	}
	
	/**
	 * Created as an activity field, so it is bound to the main thread's looper and handleMessage
	 * runs there.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ICON_SUCCESS:
				ImageView v = (ImageView) contentView.findViewById(R.id.popimageView);
				// returnBitMap blocks the main thread until the download ends; if the download
				// fails, the null bitmap gives an empty drawable.
				Bitmap bm = returnBitMap(tzuserinfo.getUserIcon());
				Drawable draw = new BitmapDrawable(bm);
				v.setBackgroundDrawable(draw);
				ListView lv = (ListView) contentView.findViewById(R.id.listView1);
				ListAdapter adapter = getAdapter();
				lv.setAdapter(adapter);
			break;
			default:
			}
		}
	};
	/**
	 * 根据URL返回一个bitmap
	 */
	public  Bitmap returnBitMap(String url) {
		// Downloads and decodes synchronously on the caller's thread; the result is null when an
		// IOException occurs or the data cannot be decoded as an image.
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * 处理帖子细节
	 */
	public void sendHttp(String tieziId,String username) throws UnsupportedEncodingException {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// JSONObject.quote adds the quotes and escapes the values, so ids or names containing
		// quotes or backslashes keep the JSON valid. For example, id 12 and user a produce
		// "tzId":"12","userName":"a".
		String param = "{\"cmd\":\"tieziInfo\",\"type\":\"0\",\"params\":{\"tzId\":" + JSONObject.quote(tieziId)
				+ ",\"userName\":" + JSONObject.quote(username) + "}}";
		params.put("json",param);
		asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// On failure the header and the lists keep their previous contents.
				Toast.makeText(getApplicationContext(), "对不起，加载失败！", 1000).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// new String(bytes) uses the platform default charset, which is UTF-8 on Android.
				String json = new String(arg2);
				Log.d("mikes", "json="+json);
				try {
					JSONObject jsonobj = new JSONObject(json);
					// A missing tzInfo throws JSONException, which skips all the parsing below;
					// the adapter is still refreshed at the end.
					JSONObject obj = (JSONObject) jsonobj.get("tzInfo");
					tieziBean.setTzReplyNum(obj.getString("tzReplyNum"));
					// The post's reward, which the reward dialog shows and daShang pays.
					sendReward = obj.getString("sendReward");
					//设置tzuserinfor
					JSONObject tzUserInfor = (JSONObject) obj.get("tzUserInfor");
					tzuserinfo = new TalkUserInforBean();
					// Each optional field is read in its own try, so a missing or mistyped key
					// leaves the empty default instead of aborting the parse.
					try {
						tzuserinfo.setUserIcon(tzUserInfor.getString("userIcon"));
					} catch (Exception e) {
					}
					//设置楼主的个人信息
					tzInfo = new TalkUserInforBean();
					String tzUserName = "";
					try {
						tzUserName = tzUserInfor.getString("tzUsername");
					} catch (Exception e) {
					}
					tzInfo.setTalkUsername(tzUserName);
					String tzdoMain = "";
					try {
						tzdoMain = (String) tzUserInfor.get("doMain");
					} catch (Exception e) {
					}
					tzInfo.setDoMain(tzdoMain);
					// grade, nickName and score are read without a guard. A missing key aborts the
					// rest of the parse, and a JSON null becomes the text "null" through
					// String.valueOf.
					tzInfo.setGrade(String.valueOf(tzUserInfor.get("grade")));
					tzInfo.setNickName(String.valueOf(tzUserInfor.get("nickName")));
					tzInfo.setScore(String.valueOf(tzUserInfor.get("score")));
					String tzschool = "";
					try {
						tzschool = (String) tzUserInfor.get("school");
					} catch (Exception e) {
					}
					tzInfo.setSchool(tzschool);
					String tzuserIcon = "";
					try {
						tzuserIcon = (String) tzUserInfor.get("userIcon");
					} catch (Exception e) {
					}
					tzInfo.setUserIcon(tzuserIcon);
					
					// This replaces the intent's state. A value other than "0" or "1" leaves the
					// icon as it is, but still becomes the state that AddbutListener tests.
					mStateTypeString = obj.getString("tzIsFavourite");
					Log.d("mikes", "tiezi, onSuccess=" + mStateTypeString);
					if(mStateTypeString.equals("0")){
						actionbar.rightButton.setBackgroundResource(R.drawable.shoucang_save2x);
					}else if(mStateTypeString.equals("1")){
						actionbar.rightButton.setBackgroundResource(R.drawable.shoucang_cancle2x);
					}
					
					title.setText(obj.getString("tzTitle"));
					lookcont.setText(obj.getString("tzOpenNum"));
					contenttextv.setText(obj.getString("tzContent"));
					submitcont.setText(obj.getString("tzReplyNum"));
					String icon = "";
					try {						
						icon = obj.getString("tzImage");
					} catch (Exception e) {
					}
					// An empty or missing tzImage hides the image view and leaves tieziBean's
					// image unset, so a tap on it does nothing.
					if(TextUtils.isEmpty(icon)){
						contentiv.setVisibility(View.GONE);
					}else{
						tieziBean.setTzImage(icon);
						Picasso.with(TieziActivity.this).load(icon).into(contentiv);
					}
					
					// Unlike tzImage, tzImageIcon is read without a guard: a missing key throws
					// and skips the reply list.
					if(!TextUtils.isEmpty(obj.getString("tzImageIcon"))){
						Picasso.with(TieziActivity.this).load(obj.getString("tzImageIcon")).into(userPhoto);
					}
					
					// talkList is required. Each element needs talkID, talkUid, talkContent,
					// talkDate, talkImageIcon, talkImageUrl, talkUserNickName and a talkUserInfor
					// object; if one is missing, parsing stops at that element and the entries
					// added so far stay.
					JSONArray jsonArray = jsonobj.getJSONArray("talkList");
					// A successful reply triggers sendHttp again: the thread it brings replaces
					// the lists, so no reply is listed twice and a failed reply loses none.
					huifulist.clear();
					useinfolist.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject talkJson = jsonArray.getJSONObject(i);
						NoteCommentBean tiezi = new NoteCommentBean();
						tiezi.setTalkID(String.valueOf(talkJson.get("talkID")));
						tiezi.setTalkUid(String.valueOf(talkJson.get("talkUid")));
						tiezi.setTalkContent(String.valueOf(talkJson.get("talkContent")));
						tiezi.setTalkDate(String.valueOf(talkJson.get("talkDate")));
						tiezi.setTalkImageIcon(String.valueOf(talkJson.get("talkImageIcon")));
						tiezi.setTalkImageUrl(String.valueOf(talkJson.get("talkImageUrl")));
						tiezi.setTalkUsername(String.valueOf(talkJson.get("talkUserNickName")));
						JSONObject talkUserInfor = (JSONObject) talkJson.get("talkUserInfor");
						TalkUserInforBean info = new TalkUserInforBean();
						// The popup's first row for a replier shows the reply's talkUserNickName,
						// not a field of talkUserInfor.
						info.setTalkUsername(String.valueOf(talkJson.get("talkUserNickName")));
						String doMain = "";
						try {
							doMain = (String) talkUserInfor.get("doMain");
						} catch (Exception e) {
						}
						info.setDoMain(doMain);
						info.setGrade(String.valueOf(talkUserInfor.get("grade")));
						info.setNickName(String.valueOf(talkUserInfor.get("nickName")));
						info.setScore(String.valueOf(talkUserInfor.get("score")));
						String school = "";
						try {
							school = (String) talkUserInfor.get("school");
						} catch (Exception e) {
						}
						info.setSchool(school);
						
						String userIcon = "";
						try {
							userIcon = (String) talkUserInfor.get("userIcon");
						} catch (Exception e) {
						}
						info.setUserIcon(userIcon);
						// Both lists are appended in the same step, which keeps index i aligned
						// between them.
						useinfolist.add(info);
						huifulist.add(tiezi);
					}
						
				} catch (JSONException e) {
					Log.e("mikes", "tiezi :", e);
				}
				// Runs even after a parse error, so the list shows whatever the lists now hold.
				// That means the old entries if parsing failed before the clear, or a partial list
				// if it failed inside the loop.
				talkadapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * 提交回复
	 */
	public void sendSubmitHttp(String sendcon, String sendBitmapForbase64, String id,String username) throws UnsupportedEncodingException {
		// Uses POST, so the image string travels in the request body rather than in the URL query.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String param = "{\"cmd\":\"replyTalk\",\"params\":{\"tzId\":" + JSONObject.quote(id)
				+ ",\"replyUserName\":" + JSONObject.quote(username)
				+ ",\"replyContent\":" + JSONObject.quote(sendcon)
				+ ",\"replyImage\":" + JSONObject.quote(sendBitmapForbase64) + "}}";
		params.put("json",param);
		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {			
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(getApplicationContext(), "对不起，回复失败！", 1000).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = new String(arg2);
				try {
					JSONObject jsonobj = new JSONObject(json);
					String result = (String) jsonobj.get("result");
					System.out.println(result);
					// Only on "0" are the thread reloaded and the text, the picture button and
					// photo reset; any other result keeps them so the same reply can be sent
					// again.
					if(result.equals("0")){
						try {
							sendHttp(tieziId, UserTools.getUser(TieziActivity.this).getUserName());
							tieziedit.setText("");
							tupanbut.setBackgroundResource(R.drawable.add_photo);
							// With photo cleared, the next send carries no image.
							photo = null;
							Toast.makeText(getApplicationContext(), "回帖成功", 1000).show();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(getApplicationContext(), "回帖失败 服务器繁忙", 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		});
		
	}
	
	public String bitmaptoString(Bitmap bitmap){
		 // Quality 100 keeps full JPEG quality at the largest size. Base64.DEFAULT breaks lines
		 // every 76 characters, and JSONObject.quote later escapes those newlines.
		 ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
		 byte[] bytes = bStream.toByteArray(); 
		 return Base64.encodeToString(bytes, Base64.DEFAULT);		 
	}

	/**
	 * 图片路径
	 */
	private String picPath = null;					
	/**
	 * 选择的图片
	 */
	Bitmap photo = null;
	/**
	 * actionbar左Button
	 */
	@Override
	public void commTitleLeftButton(Button titleLeftButton) {
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setBackgroundResource(R.drawable.backwhite);
		// The back button simply finishes this activity.
		titleLeftButton.setOnClickListener(new FanhuiListener());
	}
	
	/**
	 * actionbar右Button
	 */
	@Override
	public void commTitleRightButton(Button titleRightButton) {
		titleRightButton.setVisibility(View.VISIBLE);
		// The listener is attached before the icon is chosen. With a state other than "0" or "1",
		// such as a missing intent extra, the button keeps its layout background until the
		// response sets one.
		titleRightButton.setOnClickListener(new AddbutListener());
		titleRightButton.setText("收藏");
		Log.d("mikes", "tiezi, commTitleRightButton stateType=" + mStateTypeString);
		if("1".equals(mStateTypeString)){
			titleRightButton.setBackgroundResource(R.drawable.shoucang_cancle2x);
		}else if("0".equals(mStateTypeString)){
			titleRightButton.setBackgroundResource(R.drawable.shoucang_save2x);
		}
	}

	/**
	 * actionbar中心TextView
	 */
	@Override
	public void commTitleTextView(TextView titleTextView) {
		titleTextView.setText("帖子");
	}
	
	/**
	 * 对从摄像机和相册中返回来的数据的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled pick leaves photo and the button unchanged, and super is called only for
		// RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Gallery request code set by DrawListener.
			case 110:
				if (data != null) {
					try{
					Uri photoUri = data.getData();
					String[] projection = {
		                    MediaStore.Images.Media.DATA
		            };
		            // Resolves the picked URI to a file path through the MediaStore DATA column. A
		            // null cursor, or a path not ending in .jpg, .png, .JPG or .PNG (".jpeg" for
		            // example), shows alert and keeps the previous photo.
		            Cursor cursor = getContentResolver().query(photoUri, projection, 
		                    null, null, null); 
		            if (cursor != null) {
		                cursor.moveToFirst(); 
		                int colunm_index = cursor.getColumnIndexOrThrow(projection[0]);
		                String path = cursor.getString(colunm_index);
		                Log.d("mikes", "path="+path);
		                cursor.close(); 
			            if(path!=null&&(path.endsWith(".jpg")||path.endsWith(".png")||path.endsWith(".PNG")||path.endsWith(".JPG"))){
						picPath =path;
						BitmapFactory.Options option = new BitmapFactory.Options();
						// The first pass reads only the dimensions into option; the sample size is
						// chosen from them before the second pass decodes the pixels.
						option.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(path, option);
						
						option.inSampleSize = calculateInSampleSize(option, 200, 200);
						option.inJustDecodeBounds = false;
						photo = BitmapFactory.decodeFile(picPath, option);
						
						Drawable photoDraw=new BitmapDrawable(photo); 
						tupanbut.setBackground(photoDraw);
						
						}else{
							//弹出提示框
							 alert();
						}
		            }else{
		            		//弹出提示框
							alert();    	
		            	}					
				}catch (Exception e) {
				}
			}
				break;
			//photo（bitmap）就是从相机中拿到的图片
			case CAMERA_REQUEST:
				// Without an output URI, the camera app returns a small thumbnail bitmap in the
				// "data" extra; that thumbnail is used as is, with no resizing.
				photo = (Bitmap) data.getExtras().get("data");
				Drawable photoDraw=new BitmapDrawable(photo);
				tupanbut.setBackground(photoDraw);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 计算解码图片时的采样率
	 public  int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {  
	     final int height = options.outHeight;  
	     final int width = options.outWidth;  
	     // Starts at 1 and doubles while both halved dimensions divided by it still exceed the
	     // requested size, so the decoded image stays at least reqWidth by reqHeight.
	     int inSampleSize = 1;  

	     if (height > reqHeight || width > reqWidth) {  

	         final int halfHeight = height / 2;  
	         final int halfWidth = width / 2;  
	         // Example: 1600x1200 with a 200x200 request gives halves of 800x600. Size 1 passes
	         // and becomes 2, 400 and 300 pass and it becomes 4, then 200 is not above 200, so 4
	         // is returned and the decode is about 400x300.
	         while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {  
	             inSampleSize *= 2;  
	         }  
	     }  
	     return inSampleSize;  
	 }  
	 
	//弹出提示框
	private void alert() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// picPath is cleared only when OK is tapped; the rejected pick never set
						// it.
						picPath = null;
					}
				}).create();
		dialog.show();
	}
	/**
	 * sendbut的Click事件
	 */
	private class SendListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The text is sent as typed, even when it is empty.
			String sendcon = tieziedit.getText().toString();
			try {
				if(tieziId!= null){
					if(photo == null){						
						// With no picture chosen, a single space is sent as replyImage.
						sendSubmitHttp(sendcon," ", tieziId, UserTools.getUser(TieziActivity.this).getUserName());
					}else{
						String sendBitmapForbase64 = bitmaptoString(photo);
						sendSubmitHttp(sendcon,sendBitmapForbase64, tieziId, UserTools.getUser(TieziActivity.this).getUserName());
					}
				}else{
					Toast.makeText(TieziActivity.this, "该贴不存在", 1000).show();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * tupanbut的（Dialog）Click事件
	 */
	private class DrawListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(TieziActivity.this)
					.setTitle("choice")
					.setItems(R.array.str_body, 
					    new DialogInterface.OnClickListener(){   
					    public void onClick(DialogInterface arg0, int arg1)  
					    { 
					    	// The tapped item is matched by its text, so the two branches work
					    	// only while the str_body array holds exactly "拍照" (camera) and "打开相册"
					    	// (gallery); any other item does nothing.
					    	String[] aryshop = getResources().getStringArray(R.array.str_body);
					    if(aryshop[arg1].equals("拍照")){
					     	 Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					        startActivityForResult(cameraIntent, CAMERA_REQUEST);
					    }else if(aryshop[arg1].equals("打开相册")){
					    	
							Intent intent = new Intent();
							// The chosen image returns to onActivityResult under request code 110.
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_PICK);
							startActivityForResult(intent, 110);				    
					   }
					}   
					})
					.show();
		}
	}
	/**
	 * tieziedit的Click事件
	 */
	private class EditListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			EditText e = (EditText)v;
			// Re-enables focus on each tap so that the field can take keyboard input in touch
			// mode.
			e.setFocusable(true);
			e.setFocusableInTouchMode(true);
		}
	}
	
	/**
	 * 个人信息的Dialog的Click事件
	 */
	public class PopListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			ImageView v = (ImageView) contentView.findViewById(R.id.popimageView);
			// tzInfo is filled by sendHttp's response and holds the poster's details; until
			// then there is nothing to show.
			if(tzInfo == null){
				return;
			}
			String icon = tzInfo.getUserIcon();
			if(!TextUtils.isEmpty(icon)){
				Picasso.with(TieziActivity.this).load(icon).into(v);
			}else{
				// Without an icon URL, the bundled icon drawable is shown.
				Picasso.with(TieziActivity.this).load(R.drawable.icon).into(v);
			}
			ListView lv = (ListView) contentView.findViewById(R.id.listView1);


			List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>() ;
			ArrayList<String> values2 = new ArrayList<String>();
			// Added in the same order as names, so each value lands beside its label.
			values2.add(tzInfo.getTalkUsername());
			values2.add(tzInfo.getNickName());
			values2.add(tzInfo.getSchool());
			values2.add(tzInfo.getDoMain());
			values2.add(tzInfo.getGrade());
			values2.add(tzInfo.getScore());

			int i;
			for(i=0;i<names.length;i++){
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("image", values2.get(i));
				item.put("name", names[i]);
				data.add(item);
			}
			SimpleAdapter adapter = new SimpleAdapter(TieziActivity.this, data, R.layout.popitem, new String[]{"image","name"}, 
					new int[]{R.id.textView2,R.id.textView1});
			lv.setAdapter(adapter);
			
			View parent = findViewById(R.id.linear);
			int height = getWindowManager().getDefaultDisplay().getHeight();
			int width = getWindowManager().getDefaultDisplay().getWidth();
			// The popup is three quarters of the display each way, for example 810x1440 on a
			// 1080x1920 screen, shown centered and 30 pixels lower.
			int popupWidth = width * 3 / 4;
			int popupHeight = height * 3 / 4;
			// Each tap makes a new window around the same contentView and stores it in the
			// popupWindow field.
			popupWindow = new PopupWindow(contentView, popupWidth, popupHeight);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.animation);
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 30);	
		}
	}
	
	
	
	private class ImageListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// tzImage is set only when the response had a non-empty tzImage, so a post without a
			// picture opens nothing.
			if(tieziBean.getTzImage() != null){
				Intent intent = new Intent();
				intent.putExtra("photoUrl", tieziBean.getTzImage());
				intent.setClass(TieziActivity.this, PhotoBrowerActivity.class);
				startActivity(intent);
			}
		}
	}
	/**
	 * Actionbar的左Button的Click事件
	 */
	private class FanhuiListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			TieziActivity.this.finish();
		}
	}
	
	/**
	 * Actionbar的右Button的Click事件
	 * stateType:是否收藏的状态
	 */
	private class AddbutListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				// State "1" sends stateType "0", and any other state sends "1". The icon switches
				// at once, but mStateTypeString changes only when favouriteHttp gets result "0",
				// so after a failed request the next click sends the same request again.
				if("1".equals(mStateTypeString)){
					favouriteHttp("0", "0", UserTools.getUser(TieziActivity.this).getUserName(), tieziId);
					Button tv = (Button) v;
					tv.setBackgroundResource(R.drawable.shoucang_save2x);
				}else{
					favouriteHttp("0", "1", UserTools.getUser(TieziActivity.this).getUserName(), tieziId);
					Button tv = (Button) v;
					tv.setBackgroundResource(R.drawable.shoucang_cancle2x);
				}		
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	
	
	}
	/**
	 * 收藏的http
	 * stateType:0为收藏帖子,1为取消收藏
	 */
	public void favouriteHttp(String type,final String stateType,String username,String ID) throws UnsupportedEncodingException {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// type is always "0" from AddbutListener; stateType is final so the response handler can
		// read it.
		String param = "{\"cmd\":\"favourite\",\"params\":{\"type\":" + JSONObject.quote(type)
				+ ",\"stateType\":" + JSONObject.quote(stateType)
				+ ",\"username\":" + JSONObject.quote(username)
				+ ",\"ID\":" + JSONObject.quote(ID) + "}}";
		params.put("json",param);
		asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}					
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = new String(arg2);								
				try {
					JSONObject jsonobj = new JSONObject(json);
					// String.valueOf lets numeric and string results compare alike; a missing key
					// throws and is only logged.
					String result = String.valueOf(jsonobj.get("result"));
					String resultNote = String.valueOf(jsonobj.get("resultNote"));
					// On success the new state is the stateType that was sent; for example,
					// sending "1" sets mStateTypeString to "1" and shows that case's toast. A
					// network failure shows nothing.
					if(result.equals("0")){
						if("0".equals(stateType)){
							mStateTypeString = "0";
							Toast.makeText(TieziActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						}else{
							mStateTypeString = "1";
							Toast.makeText(TieziActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(TieziActivity.this, resultNote, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			}
		});
	}
	
	@Override
	public void click(View v) {
		// The tapped view's tag must be an Integer row position; daShang later uses it to pick the
		// reply.
		postion = (Integer) v.getTag();
		AlertDialog materDialog = 
				new AlertDialog.Builder(TieziActivity.this)
				.setTitle("打赏该帖？")
				.setMessage("打赏该帖需支付"+sendReward+"个学币")
				.setIcon(R.drawable.dashang)
				.setPositiveButton("取消", null)
				.setNegativeButton("打赏", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						try {
							daShang();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				})
				.create();
		materDialog.show();
	}
	
	/**
	 * 打赏的http
	 */
	public void daShang() throws UnsupportedEncodingException{
		
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		
		// The post's reward goes to the user name of the reply at postion, for that reply of this
		// post.
		NoteCommentBean talk = huifulist.get(postion);
		// DaShangBean receives the current user's name, the reply's talkUid and sendReward, in
		// that order; tzID and talkID tie the reward to this post and this reply.
		DaShangBean dashangBean = new DaShangBean(UserTools.getUser(this).getUserName(),talk.getTalkUid(),sendReward);
		dashangBean.setTzID(tieziId);
		dashangBean.setTalkID(talk.getTalkID());
		Log.d("mikes", "dashang :"+dashangBean.toString());
		MyPhototwo request = new MyPhototwo("reward",dashangBean);
		Gson gson = new Gson();
		// Gson builds the request from the fields of MyPhototwo and DaShangBean, rather than from
		// a hand-built string like the other requests.
		String gsonString = gson.toJson(request);
			
		RequestParams requestParams = new RequestParams();
		requestParams.put("json", gsonString);
		asyncHttpClient.get(url, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = new String(arg2);
				try {
					JSONObject jsonobj = new JSONObject(json);
					// result must be a JSON string, while score goes through String.valueOf. A
					// reward of "0" is reported as success even when result is not "0"; any other
					// case shows only the remaining score.
					String result = (String) jsonobj.get("result");
					String score = String.valueOf(jsonobj.get("score"));
					if(result.equals("0")){
						Toast.makeText(getApplicationContext(), "打赏成功！，您本次消费了"+sendReward+"个学币，还有"+score+"个学币", 1000).show();
					}else if("0".equals(sendReward)){
						Toast.makeText(getApplicationContext(), "打赏成功！，您本次消费了"+sendReward+"个学币，还有"+score+"个学币", 1000).show();
					}else{
						Toast.makeText(getApplicationContext(), "对不起,您的学币为"+score, 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	
	/**
	 * actionbar的二Button区域
	 */
	@Override
	public void commTitleRightButton2(Button titleRightButton) {
	}
	@Override
	public void imageCallback(int position) {
		Log.d("mikes", "position="+position);
		// position comes from TalkAdapter and indexes useinfolist, which stays aligned with
		// huifulist.
		TalkUserInforBean user = useinfolist.get(position);
		ImageView v = (ImageView) contentView.findViewById(R.id.popimageView);
		String icon = user.getUserIcon();
		if(!TextUtils.isEmpty(icon)){
			Picasso.with(TieziActivity.this).load(icon).into(v);
		}else{
			Picasso.with(TieziActivity.this).load(R.drawable.icon).into(v);
		}
		ListView lv = (ListView) contentView.findViewById(R.id.listView1);
		
		
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>() ;
		ArrayList<String> values = new ArrayList<String>();
		values.add(user.getTalkUsername());
		values.add(user.getNickName());
		values.add(user.getSchool());
		values.add(user.getDoMain());
		values.add(user.getGrade());
		values.add(user.getScore());
		int i;
		for(i=0;i<names.length;i++){
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("image", values.get(i));
			item.put("name", names[i]);
			data.add(item);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.popitem, new String[]{"image","name"}, 
				new int[]{R.id.textView2,R.id.textView1});
		lv.setAdapter(adapter);
		
		View parent = findViewById(R.id.linear);
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int popupWidth = width * 3 / 4;
		int popupHeight = height * 3 / 4;
		// A local window is used here, so the popupWindow field still refers to the last poster
		// popup from PopListener.
		PopupWindow popupWindow = new PopupWindow(contentView, popupWidth, popupHeight);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 30);
	}
}
