/*
 * Shows the signed-in user's profile and lets each field be changed. Labels are filled from the
 * locally stored user in onResume and onRestart. The avatar can be replaced from the camera or the
 * gallery, and school and grade are chosen from wheel pickers. The stored user is loaded into ui
 * on each resume, and Clickpass, both picker listeners and the upload reply all read ui, so they
 * assume onResume has run. A new avatar goes through onActivityResult, which scales gallery
 * images, then RequestData, which sends the bitmap as Base64 JSON and saves the returned URL.
 * School and grade choices go through sendEditSchoolHttp, which writes the confirmed fields back
 * into ui and saves it only when the server answers result "0".
 */
package com.example.zx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pickerview.OptionsPickerView;
import com.android.pickerview.TimePickerView;
import com.example.Bean.GsonBackGetSchool;
import com.example.Bean.MyPhoto;
import com.example.Bean.RequestAlterUser;
import com.example.Bean.ResponsePhoto;
import com.example.Bean.UserInfo;
import com.example.Bean.UserPhoto;
import com.example.Utils.MyAsyncHttpResponseHandler;
import com.example.Utils.ProgressHUD;
import com.example.Utils.UserTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Menu_PersonInfo extends Activity {
	private ImageView back;
	private TextView p_user;
	private TextView p_nickname;
	private TextView p_school;
	private TextView p_grade;
	private TextView p_major;
	private ImageView head;
	Context context;
	/**
	 * ui is reloaded from storage on every onResume and is the copy that edits and uploads update
	 * and save; ui2 is only used to refresh the labels in onRestart.
	 */
	UserInfo ui,ui2;
	UserInfo userinfo;
	AsyncHttpClient client;
	RelativeLayout layouthead,layoutpass,layoutnickname,layoutschool,layoutgrade,layoutmajor;
	Bitmap photo;
	OptionsPickerView pvOptions;
    TimePickerView pvTime;

	/**
	 * Province entries from the last school-list reply; schoolList holds, at the same index, that
	 * province's category names, and the picker's first two positions index into both lists.
	 */
	private ArrayList<GsonBackGetSchool.ProvinceBean> provinceList;
	private ArrayList<ArrayList<String>> schoolList = new ArrayList<ArrayList<String>>();
	/**
	 * Server endpoint read from resources in onCreate; the school and edit requests send to it,
	 * while RequestData reads the same resource again.
	 */
	private String url;

	static final int DATE_DIALOG_ID = 0;

	private int mYear;
	private int mMonth;
	private int mDay;

	Calendar currentDate;
	boolean flag = false;

	/**
	 * These request codes tell the gallery and camera results apart in onActivityResult.
	 */
	private static final int PICTURE_REQUEST = 1887;
	private static final int CAMERA_REQUEST = 1888;
	/**
	 * Path of the last accepted gallery image; the OK button of the invalid-image dialog resets it
	 * to null.
	 */
	private String picPath = null;
	static String imageurl;
	ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info);
		context = this;
		url = getResources().getString(R.string.url);
		userinfo = UserTools.getUser(context);
		layouthead = (RelativeLayout) findViewById(R.id.layouthead);
		layoutpass = (RelativeLayout) findViewById(R.id.layoutpass);
		layoutnickname = (RelativeLayout) findViewById(R.id.layoutnickname);
		layoutschool = (RelativeLayout) findViewById(R.id.layoutschool);
		layoutgrade = (RelativeLayout) findViewById(R.id.layoutgrade);
		layoutmajor = (RelativeLayout) findViewById(R.id.layoutmajor);

		p_user = (TextView) findViewById(R.id.p_user);
		p_nickname = (TextView) findViewById(R.id.p_nickname);
		p_school = (TextView) findViewById(R.id.p_school);
		p_grade = (TextView) findViewById(R.id.p_grade);
		p_major = (TextView) findViewById(R.id.p_major);

		back = (ImageView) findViewById(R.id.commTitleLeftButton1);
		head = (ImageView) findViewById(R.id.head);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

        pvOptions = new OptionsPickerView(this);
        // The year-only picker sets the grade; its listener builds a full UserInfo so the edit
        // request resends the unchanged school, major and nickname along with the new year.
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR);
        // 年代范围
        Calendar calendar = Calendar.getInstance();
        // The wheel covers the current year and the twenty years before it, and opens on today.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR));
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserName(ui.getUserName());
                userInfo.setSchool(ui.getSchool());
                userInfo.setDoMain(ui.getDoMain());
                userInfo.setGrade(getTime(date));
                userInfo.setNickName(ui.getNickName());
                // The label changes at once, before the server replies; ui's grade is only updated
                // if the reply is result "0".
                p_grade.setText(getTime(date));
                sendEditSchoolHttp(userInfo);
            }
        });

	}

    /**
     * Keeps only the year and appends the 年 character, so any date yields that year's digits
     * followed by 年; this string is both shown and sent as the grade.
     */
    public static  String  getTime(Date date){
        SimpleDateFormat  format = new SimpleDateFormat("yyyy年");
        return  format.format(date);
    }


	/**
	 * Takes a View so it can serve as a click handler; passes the stored user name to AlterPass
	 * under the "user" key.
	 */
	public void Clickpass(View view) {
		Intent intent = new Intent(Menu_PersonInfo.this, AlterPass.class);
		intent.putExtra("user", ui.getUserName());
		startActivity(intent);
	}

	protected void onResume() {

		super.onResume();
		// Reloading on each resume picks up any user saved to storage while this screen was in the
		// background.
		ui = UserTools.getUser(context);
		// A null field leaves that label's previous text unchanged.
		if (ui.getUserName() != null) {
			p_user.setText(ui.getUserName());
		}
		Log.e("ui.getUserName()", String.valueOf(ui.getUserName()));
		if (ui.getNickName() != null) {
			p_nickname.setText(ui.getNickName());
		}
		Log.e("ui.getNickName()", String.valueOf(ui.getNickName()));
		if (ui.getSchool() != null) {
			p_school.setText(ui.getSchool());
		}
		if (ui.getGrade() != null) {
			p_grade.setText(ui.getGrade());
		}
		if (ui.getDoMain() != null) {
			p_major.setText(ui.getDoMain());
		}

		String path = ui.getUserIcon();
		// A missing or empty icon URL falls back to the bundled head image, and a URL that fails
		// to load shows the same image.
		if (path != null && path.length() > 0) {
			Picasso.with(context).load(path).error(R.drawable.head)
					.into(head);
		} else {
			Picasso.with(context).load(R.drawable.head).into(head);
		}
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        ui2 = UserTools.getUser(context);
        p_user.setText(ui2.getUserName());
        p_nickname.setText(ui2.getNickName());
        p_school.setText(ui2.getSchool());
        p_grade.setText(ui2.getGrade());
        p_major.setText(ui2.getDoMain());
    }

    /**
     * Offers the items of str_body; the chosen text is compared with two fixed labels, one
     * starting the camera and one the gallery picker, and any other item does nothing.
     */
    public void Clickhead(View view) {
		new AlertDialog.Builder(this)
				.setItems(R.array.str_body,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								String[] aryshop = getResources()
										.getStringArray(R.array.str_body);
								if (aryshop[arg1].equals("拍照")) {
									Intent cameraIntent = new Intent(
											"android.media.action.IMAGE_CAPTURE");
									startActivityForResult(cameraIntent,
											CAMERA_REQUEST);
								} else if (aryshop[arg1].equals("打开相册")) {
									Intent intent = new Intent(Intent.ACTION_PICK);
									intent.setType("image/*");
									startActivityForResult(intent, PICTURE_REQUEST);
								}
							}
						}).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		switch (requestCode) {
			case CAMERA_REQUEST:
				if (resultCode == RESULT_OK) {
					// The camera returns only a small thumbnail bitmap in the "data" extra, which
					// is shown and uploaded without scaling.
					photo = (Bitmap) data.getExtras().get("data");
					head.setImageBitmap(photo);
					RequestData();
				}
				break;
			case PICTURE_REQUEST:
				if (resultCode == RESULT_OK && null != data) {
					// Any exception while reading or decoding the picked image is caught below and
					// shows the invalid-image dialog.
					try {
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // The picked content URI is resolved to a file path through the media
                        // store's DATA column, because BitmapFactory.decodeFile needs a path.
                        Cursor actualImageCursor = getContentResolver().query(uri, proj, null, null, null);
                        if (actualImageCursor != null) {
                            actualImageCursor.moveToFirst();
                            int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(proj[0]);
                            String path = actualImageCursor.getString(actual_image_column_index);
                            Log.d("pick_log", "path=" + path);
                            actualImageCursor.close();
                            // Only names ending in .png, .PNG, .jpg or .JPG pass, so an ending
                            // such as .Jpg or .jpeg is treated as invalid and shows the dialog.
                            if (path != null
                                    && (path.endsWith(".png") || path.endsWith(".PNG")
                                    || path.endsWith(".jpg") || path
                                    .endsWith(".JPG"))) {
                                picPath = path;
                                BitmapFactory.Options op = new BitmapFactory.Options();
                                // The first decode only fills outWidth and outHeight without
                                // allocating pixels; the second decodes at the sample size
                                // computed from them.
                                op.inJustDecodeBounds = true;
                                Bitmap bitmap = BitmapFactory.decodeFile(path, op); // 获取尺寸信息
                                // 计算比例
                                op.inSampleSize = calculateInSampleSize(op, 200, 200);
                                op.inJustDecodeBounds = false;
                                bitmap = BitmapFactory.decodeFile(picPath, op);

                                photo = bitmap;
                                head.setImageBitmap(photo);
                                RequestData();

                            } else {
                                alert();
                            }
                        } else {
                            alert();
                        }
                    } catch (Exception e) {
                        alert();
					}
				}
				break;
		}
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns a power of two, comparing half of each source dimension, divided by the current
	 * size, with the target. Trace: 800 wide by 1000 high with a 200 by 200 target gives halves
	 * 400 and 500; at size 1 both exceed 200, so it becomes 2; then 400/2 = 200 is not above 200,
	 * so 2 is returned and the image decodes at 400 by 500. An image no larger than the target in
	 * either dimension keeps 1.
	 */
	public int calculateInSampleSize(

	BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			while ((heightRatio / inSampleSize) > reqHeight
					&& (widthRatio / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}

		}
		return inSampleSize;
	}
	/**
	 * Shared by every rejection in the gallery branch, including exceptions thrown while reading
	 * or decoding.
	 */
	private void alert() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您选择的不是有效的图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						picPath = null;

					}
				}).create();
		dialog.show();

	}
	/**
	 * Encodes at JPEG quality 100, then Base64 with the DEFAULT flag, which wraps the output with
	 * line breaks; the string travels inside the upload JSON.
	 */
	public String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}
	/**
	 * Uploads photo under the name shown in p_user, so onResume must have filled that label.
	 * Result "1" shows the server note. Result "0" stores the returned URL as the icon, saves the
	 * user and reloads the avatar from it. A network failure shows the network message. Any other
	 * result shows nothing beyond the start toast.
	 */
	public void RequestData() {
		client = new AsyncHttpClient();
		String iconstr = bitmaptoString(photo);
		UserPhoto up = new UserPhoto(p_user.getText().toString(), iconstr);
		MyPhoto request = new MyPhoto("uploadPhoto", up);
		Gson gson = new Gson();
		String json = gson.toJson(request);
		RequestParams params = new RequestParams();
		params.put("json", json);
		// The JSON goes as a single "json" form field in a POST to the same server URL the other
		// requests use.
		client.post(getString(R.string.url), params,new AsyncHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						String msg = "正在上传图片...";
						Toast.makeText(Menu_PersonInfo.this, msg, Toast.LENGTH_SHORT).show();
					}

					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						Gson gson = new Gson();
						// The body is parsed as ResponsePhoto, and the result is compared as a
						// string, so a missing result matches neither branch.
						ResponsePhoto dataPhoto = gson.fromJson(new String(arg2),
								new TypeToken<ResponsePhoto>() {
								}.getType());
						if (dataPhoto != null) {
							if ("1".equals(dataPhoto.getResult())) {
								Toast.makeText(Menu_PersonInfo.this,
										dataPhoto.getResultNote(),
										Toast.LENGTH_SHORT).show();
							} else if ("0".equals(dataPhoto.getResult())) {
								String msg = "上传成功";
								Toast.makeText(Menu_PersonInfo.this, msg, Toast.LENGTH_SHORT).show();
								String url = dataPhoto.getPhotoUrl();
                                // The new URL is written into ui and saved, so the next onResume
                                // loads the uploaded avatar rather than the old one.
                                ui.setUserIcon(url);
								UserTools.saveUser(ui,
										Menu_PersonInfo.this);
								Picasso.with(Menu_PersonInfo.this)
										.load(url)
										.error(R.drawable.head)
										.into(head);

							}
						}
					}

					public void onFinish() {
						super.onFinish();
					}

					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						Toast.makeText(Menu_PersonInfo.this, R.string.internet_fail, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Opens AlterUser with only a hint extra; that hint is the only thing that differs from the
	 * school and major hand-offs.
	 */
	public void Clicknickname(View view) {
		Intent intent = new Intent(Menu_PersonInfo.this, AlterUser.class);
		intent.putExtra("hint", "新的昵称");
		startActivity(intent);
	}

	public void Clickschool(View view) {

        sendGetSchoolHttp();



	}

	/**
	 * Fetches the school list with a fixed getSchoolList command, rebuilds both picker levels and
	 * shows the picker; any result other than "0" shows the server's note instead.
	 */
	private void sendGetSchoolHttp() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("json", "{\"cmd\":\"getSchoolList\"}");
		client.get(url, params, new MyAsyncHttpResponseHandler(this) {
			@Override
			public void success(int statusCode, Header[] headers,
								byte[] responseBody) {
				Log.d("dev_log", "学校" + new String(responseBody));
				Gson gson = new Gson();
				GsonBackGetSchool bean = gson.fromJson(new String(responseBody), GsonBackGetSchool.class);
				if ("0".equals(bean.getResult())) {
					provinceList = (ArrayList<GsonBackGetSchool.ProvinceBean>) bean.getSchoolLists();

					// Cleared before refilling, so a repeated click does not add a second copy of
					// each province's entries.
					schoolList.clear();
					for (int i = 0; i < provinceList.size(); i++) {//遍历省份
						ArrayList<String> category = new ArrayList<String>();
						if(provinceList.get(i).getSchoolList()!=null&&provinceList.get(i).getSchoolList().size()>0){
							for (int j = 0; j < provinceList.get(i).getSchoolList().size(); j++) {//遍历该省份的所有类型
								String name =provinceList.get(i).getSchoolList().get(j).getCategoryName();
								category.add(name);
							}
						}else{
							// A province with no entries gets one empty string, so its index in
							// schoolList exists and its second wheel has one position.
							category.add("");
						}
                        schoolList.add(category);
					}
					Log.d("dev_log", schoolList.toString());

					pvOptions.setPicker( provinceList,  schoolList, true);
			        pvOptions.setCyclic(false, false, true);
			        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			            @Override
			            public void onOptionsSelect(int options1, int option2, int options3) {
			                //返回的分别是三个级别的选中位置
                            UserInfo userInfo = new UserInfo();
                            userInfo.setUserName(ui.getUserName());
                            // The saved school is the category name at the chosen province and
                            // entry positions; the third position is not used.
                            userInfo.setSchool((schoolList.get(options1)).get(option2));
                            userInfo.setDoMain(ui.getDoMain());
                            userInfo.setGrade(ui.getGrade());
                            userInfo.setNickName(ui.getNickName());
                            sendEditSchoolHttp(userInfo);
							p_school.setText((schoolList.get(options1)).get(option2));
                    }

				        @Override
				        public void goEditSchool() {
					        Intent intent = new Intent(Menu_PersonInfo.this, AlterUser.class);
					        intent.putExtra("hint", "新的学校");
					        startActivity(intent);
				        }
			        });

			        pvOptions.show();
				} else {
					Toast.makeText(getApplicationContext(), bean.getResultNote(), Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Sends the whole UserInfo as an editUserInfo command. On result "0" only major, grade and
	 * school are copied into ui and saved. Any other result shows the server's resultNote, and a
	 * body that is not valid JSON or has no result only prints the stack trace.
	 */
	public void sendEditSchoolHttp(final UserInfo userInfo) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		RequestAlterUser requestAlterUser = new RequestAlterUser("editUserInfo", userInfo);
		Gson gson = new Gson();
		String json = gson.toJson(requestAlterUser);
		params.put("json", json);
		client.get(url, params, new MyAsyncHttpResponseHandler(this) {

			@Override
			public void success(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d("dev_log", new String(responseBody));
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					String code = jsonObject.getString("result");
					if ("0".equals(code)) {
                        ui.setDoMain(userInfo.getDoMain());
                        ui.setGrade(userInfo.getGrade());
                        ui.setSchool(userInfo.getSchool());
                        UserTools.saveUser(ui, Menu_PersonInfo.this);
					} else {
						Toast.makeText(Menu_PersonInfo.this, jsonObject.getString("resultNote"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Records the current year in mYear before showing the picker; the chosen year is handled by
	 * the listener set up in onCreate.
	 */
	public void Clickgrade(View view) {//年级选择器

		currentDate = Calendar.getInstance();
		mYear = currentDate.get(Calendar.YEAR);
		pvTime.show();


	}

	/**
	 * Same hand-off as Clicknickname, with the major hint.
	 */
	public void Clickmajor(View view) {
		Intent intent = new Intent(Menu_PersonInfo.this, AlterUser.class);
		intent.putExtra("hint", "新的专业");
		startActivity(intent);
	}
}
