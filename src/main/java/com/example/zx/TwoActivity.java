/*
 * Lists posts in a pull-to-refresh list, filled either by a keyword search typed into the edit box
 * and sent with Enter, or by one of four category buttons whose choice is held in the butid flags.
 * Every request builds a JSON command by replacing placeholder values in a template and sends it
 * with GET as the "json" parameter to the URL from resources. Each reply callback clears the
 * shared tiezilist, refills it and posts message 0 to mHandler, which binds a new TieziAdapter2
 * over that list. Refresh and load-more replay the selected button's request after a delay, and
 * onResume selects button 1 again and reloads its first page. Tapping a row opens TieziActivity
 * with that post's id, state and reward.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.GsonTieZiBack;
import com.example.Bean.TieziBean;
import com.example.Bean.UserInfo;
import com.example.Utils.ProgressHUD;
import com.example.Utils.UserTools;
import com.example.adapter.TieziAdapter2;
import com.example.view.CommTieleViewWithPoP;
import com.example.view.OnCommTitleInterFace;
import com.example.view.XListView;
import com.example.view.XListView.IXListViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a searchable list of posts. Exactly one of butid..butid3 is 1: the last tapped button's,
 * or button 1's once a resume has shown its list again; refresh and load-more repeat that
 * button's request.
 */
public class TwoActivity extends Activity implements OnCommTitleInterFace,IXListViewListener{
	private Context mContext;
	Button sosobut1,sosobut2,sosobut3,sosobut4;
	EditText sosoedit;
	SimpleAdapter sosoadapter;
	private XListView sosolv; //下拉刷新控件
	/**
	 * Total page count taken from the last category reply's totalPage; onLoadMore stops once
	 * pageNum exceeds tztotal-1, so while it is 0 every load-more reports the last page.
	 */
	int tztotal=0;
	/**
	 * Shared by every reply callback, the adapter and the item listener; callbacks clear and
	 * refill this one instance in place and never replace it.
	 */
	ArrayList<TieziBean> tiezilist=new ArrayList<TieziBean>();
	TieziAdapter2 tiziadapter;
	/**
	 * Page index sent as pageNum; button taps, refresh and resume reset it to 0, and onLoadMore
	 * advances it.
	 */
	int pageNum=0; //页码
	/**
	 * Selection flags, one per button; refresh and load-more test them in the order butid, butid1,
	 * butid2, butid3 and send nothing when all are 0.
	 */
	int butid=0,butid1=0,butid2=0,butid3=0;
	/**
	 * Endpoint read from R.string.url in onCreate; the two sendHttp methods and shoucangHttp all
	 * send to it.
	 */
	String url;
	ProgressHUD mProgressHUD;
	/**
	 * Read once in onCreate, so every request carries the name held at that moment.
	 */
	private String username;
	/**
	 * Wires views and listeners only and sends no request; onResume, which always follows
	 * onCreate, loads the first list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two);
		mContext=this;
		CommTieleViewWithPoP actionbar=(CommTieleViewWithPoP) findViewById(R.id.commTitleView_S);
		actionbar.onCommTitleListener(this);
		
	
		UserInfo userinfo = UserTools.getUser(this);
		username=userinfo.getUserName();
	

		url=getString(R.string.url);
		sosobut1=(Button)findViewById(R.id.sosobutton1);
		sosobut2=(Button)findViewById(R.id.sosobutton2);
		// Buttons 2 to 4 start with the unselected background; onResume gives button 1 the
		// selected one.
		sosobut2.setBackgroundResource(R.drawable.back);
		sosobut3=(Button)findViewById(R.id.sosobutton3);
		sosobut3.setBackgroundResource(R.drawable.back);
		sosobut4=(Button)findViewById(R.id.sosobutton4);
		sosobut4.setBackgroundResource(R.drawable.back);
		sosoedit=(EditText)findViewById(R.id.sosoeditText1);
		
		sosobut1.setOnClickListener(new ButOneListener());
		sosobut2.setOnClickListener(new ButTwoListener());
		sosobut3.setOnClickListener(new ButThreeListener());
		sosobut4.setOnClickListener(new ButFourListener());
		
		sosolv = (XListView)findViewById(R.id.sosolistView1);
		// Enables the pull-up footer; with this activity as listener, pull-down reaches onRefresh
		// and pull-up reaches onLoadMore.
		sosolv.setPullLoadEnable(true);
		sosolv.setXListViewListener(this);
		sosolv.setOnItemClickListener(new ListItemListener());

		
	}
	/**
	 * Selects button 1: highlights it, sets only its flag and requests listType "0" from page 0.
	 */
	private class ButOneListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			sosobut2.setBackgroundResource(R.drawable.back);
			sosobut3.setBackgroundResource(R.drawable.back);
			sosobut4.setBackgroundResource(R.drawable.back);
			sosobut1.setBackgroundResource(R.drawable.bg_normal);
			butid=1;butid1=0;butid2=0;butid3=0;
			try {
				pageNum=0;
				sendHttp("0",username,String.valueOf(pageNum));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Same as button 1 but with listType "1".
	 */
	private class ButTwoListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			sosobut1.setBackgroundResource(R.drawable.back);
			sosobut3.setBackgroundResource(R.drawable.back);
			sosobut4.setBackgroundResource(R.drawable.back);
			sosobut2.setBackgroundResource(R.drawable.bg_normal);
		
			butid=0;butid1=1;butid2=0;butid3=0;
			try {
				pageNum=0;
				sendHttp("1",username,String.valueOf(pageNum));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Same as button 1 but with listType "2".
	 */
	private class ButThreeListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			sosobut1.setBackgroundResource(R.drawable.back);
			sosobut2.setBackgroundResource(R.drawable.back);
			sosobut4.setBackgroundResource(R.drawable.back);
			sosobut3.setBackgroundResource(R.drawable.bg_normal);
			butid=0;butid1=0;butid2=1;butid3=0;
			try {pageNum=0;
				sendHttp("2",username,String.valueOf(pageNum));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Selects button 4, whose request is the favourites list, which sends no page number; pageNum
	 * is reset only for later load-more checks.
	 */
	private class ButFourListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			sosobut1.setBackgroundResource(R.drawable.back);
			sosobut2.setBackgroundResource(R.drawable.back);
			sosobut3.setBackgroundResource(R.drawable.back);
			sosobut4.setBackgroundResource(R.drawable.bg_normal);
			butid=0;butid1=0;butid2=0;butid3=1;
			try {
				pageNum=0;
				shoucangHttp(username);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}
	private class ListItemListener implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions are offset by one: position 1 maps to tiezilist index 0.
			String tieziId=tiezilist.get(position-1).getId(); 
			String tieziStateTyte=tiezilist.get(position-1).getState();
			// The search parser leaves sendReward unset on its beans.
			String sendReward=tiezilist.get(position-1).getSendReward();
			Log.d("mikes","onItemClick "+ "tieziId"+tieziId+"StateTyte="+tieziStateTyte);
			Intent intent=new Intent();
			intent.putExtra("tieziId",tieziId);
			intent.putExtra("stateTyte", tieziStateTyte);
			intent.putExtra("sendReward",sendReward);
			intent.setClass(TwoActivity.this, TieziActivity.class);
			startActivity(intent);
		}
		
	}
	/**
	 * The left title button only shows a toast and does not navigate.
	 */
	@Override
	public void commTitleLeftButton(Button titleLeftButton) {
		titleLeftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplication(), "移动成功", Toast.LENGTH_SHORT).show();
				
			}
		});
		
	}

	/**
	 * Hides the first right title button; commTitleRightButton2 sets up the visible post button.
	 */
	@Override
	public void commTitleRightButton(Button titleRightButton) {
		titleRightButton.setVisibility(View.GONE);
		
	}

	/**
	 * Catches Enter for the whole window, wherever focus is, and consumes both its down and up
	 * events; other keys take the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// One press searches once, on its down event.
			if (event.getAction() != KeyEvent.ACTION_DOWN) {
				return true;
			}
			// The keyboard is hidden using the window token of the currently focused view.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
			if (imm.isActive()) {   
			  imm.hideSoftInputFromWindow(getCurrentFocus()  
			          .getWindowToken(), 0);   
			}
		   
			String sosoeditCon=sosoedit.getText().toString();
			// Blank or whitespace-only input shows a toast and sends no request.
			if(sosoeditCon.trim().equals("")){
				Toast.makeText(TwoActivity.this, "帖子名不能为空", Toast.LENGTH_SHORT).show();
			}else{
					String rawJson= "{\"cmd\":\"searchTalk\",\"params\":{\"keyWord\":\"15000000000\"}}";
					// escape the keyword so it stays a single JSON string value
					String keyWord=JSONObject.quote(sosoeditCon);
					// quote wraps the text in double quotes and escapes it; dropping the first and
					// last character leaves the escaped body, so a"b becomes a\"b and fits inside
					// the template's quotes.
					keyWord=keyWord.substring(1,keyWord.length()-1);
					String param=rawJson.replace("15000000000",keyWord);
					 try {
						// The one-argument sendHttp leaves the butid flags and pageNum untouched,
						// so a later refresh repeats the selected button's list, not this search.
						sendHttp(param);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} 
				}
		    return true;
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	public void commTitleTextView(TextView titleTextView) {
		titleTextView.setText("答疑");
		
	}
    /**
     * Created as a field while the activity is built on the main thread, so message 0 and the
     * delayed refresh and load-more runnables all run on that thread.
     */
    private Handler mHandler=new Handler() {

    	@Override
		public void handleMessage(Message msg) {
    		switch(msg.what){
    		case 0:
    			Log.d("mikes","tiezilist.size="+tiezilist.size());
    			// A fresh adapter is bound to the same tiezilist instance on every reply.
    			tiziadapter=new TieziAdapter2(tiezilist,TwoActivity.this);
    			sosolv.setAdapter(tiziadapter);
    			
    			break;
    		}
		}
    	
    };
  
 
    
    /**
     * Sends a prepared JSON command and reads posts from the tz_list array by hand; the reply
     * bytes are decoded with the platform default charset.
     */
    public void sendHttp(String strJson) throws UnsupportedEncodingException{ 
 	   AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求客户端对象 
 	   
 	   RequestParams params=new RequestParams();
 		params.put("json",strJson);
 	    client.get(url, params, new AsyncHttpResponseHandler() {
 		               @Override 
 	        public void onSuccess(int statusCode, Header [] headers, byte [] response) { //正确获取地址后走这个方法
 	           try {
 						JSONObject jsonobj=new JSONObject(new String(response));
 							// A reply without tz_list throws here, before the clear, so the old
 							// rows stay and the catch redraws them.
 							JSONArray jsonArray = jsonobj.getJSONArray("tz_list");
 							if(tiezilist!=null){
 								tiezilist.clear();  								
 							}							
 							for(int i=0;i<jsonArray.length();i++){
 								JSONObject jsonObj =jsonArray.getJSONObject(i);
 								TieziBean tiezi=new TieziBean();
 							
 								// get throws JSONException when a key is absent, which ends
 								// parsing with the items read so far in the list; a JSON null
 								// becomes the text "null".
 								tiezi.setId(String.valueOf(jsonObj.get("id")));
 								tiezi.setTzImage(String.valueOf(jsonObj.get("tzImage")));
 								tiezi.setTzDate(String.valueOf(jsonObj.get("tzDate")));
 								tiezi.setTzReplyNum(String.valueOf(jsonObj.get("tzReplyNum")));
 								tiezi.setTzTitle(String.valueOf(jsonObj.get("tzTitle")));
 								tiezi.setState(String.valueOf(jsonObj.get("state")));
 								tiezi.setTzUsername(String.valueOf(jsonObj.get("tzUsername")));
 								tiezi.setTzContent(String.valueOf(jsonObj.get("tzContent")));
 								
 								tiezilist.add(tiezi);
 							}
 							mHandler.obtainMessage(0).sendToTarget();

 						
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.obtainMessage(0).sendToTarget();
						Toast.makeText(getApplicationContext(), "对不起,加载失败！", Toast.LENGTH_SHORT).show();
 	           }
			}
 	           
 	        @Override 
 	        public void onFailure(int statusCode, Header [] headers, byte [] errorResponse, Throwable e) {  
 	        	
 	        } 
 	   });
 	}

	/**
	 * Ends both the pull-down and pull-up indicators and sets the refresh label; callers run it
	 * right after starting a request, before its reply arrives.
	 */
	private void onLoad() {
		sosolv.stopRefresh();
		sosolv.stopLoadMore();
		sosolv.setRefreshTime("刚刚");

	}

	/**
	 * After 1000 ms on mHandler, reloads page 0 of the selected button's list.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					pageNum=0;
					if(butid==1){sendHttp("0",username,String.valueOf(pageNum));}
					else if(butid1==1){sendHttp("1",username,String.valueOf(pageNum));}
					else if(butid2==1){sendHttp("2",username,String.valueOf(pageNum));}
					else if(butid3==1){shoucangHttp(username);}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				onLoad();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// With tztotal 3: pageNum 0 passes and page 2 is requested, pageNum 2 passes and page 3 is
		// requested, then 3 > 2 stops with the last-page toast.
		if (pageNum> tztotal-1) {
		    Toast.makeText (getApplicationContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
		    this.onLoad();
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// From page 0 the first load-more jumps to 2: pageNum becomes 1 here, then 2
					// on the next line.
					if (pageNum== 0) {
						pageNum++;
					}
					pageNum++;

					try {
						// Each reply clears tiezilist before filling it, so the list shows only
						// the newly fetched page, not the pages before it.
						if(butid==1){sendHttp("0",username,String.valueOf(pageNum));}
						else if(butid1==1){sendHttp("1",username,String.valueOf(pageNum));}
						else if(butid2==1){sendHttp("2",username,String.valueOf(pageNum));}
						else if(butid3==1){shoucangHttp(username);}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					onLoad();
				}
			}, 500);

		}
		
	}
	 	/**
	 	 * Builds a sousouList command for one list type and page, GETs it and reads the reply with
	 	 * Gson: result, resultNote and totalPage through GsonTieZiBack, and the posts from tzList
	 	 * as TieziBean.
	 	 */
	 	public void sendHttp(String listType,String username,String pageNum) throws UnsupportedEncodingException{  
	 	   AsyncHttpClient client = new AsyncHttpClient();  // 创建异步请求客户端对象 
		  
	 	   RequestParams params=new RequestParams();
	 	   // pageSize stays fixed at 20.
	 	   String rawJson= "{\"cmd\":\"sousouList\",\"params\":{\"listType\":\"15000000000\",\"username\":\"122123\",\"pageNum\":\"130\",\"pageSize\":\"20\"}}";
	 	  System.out.println(rawJson); 
			// the page number goes in first so that a username containing "130" stays intact
			String withPage=rawJson.replace("130", pageNum);
			String withListType=withPage.replace("15000000000", listType);
			String param=withListType.replace("122123", username);
			System.out.println("AAAA"+ param);  
			

		
	 		params.put("json",param);
	 	    client.get(url, params, new AsyncHttpResponseHandler() {  
	 	    		@Override
	 	        	public void onStart() {
	 	        		super.onStart();
	 	        	
	 	        	}
	 	    		@Override
	 	        	public void onFinish() {
	 	        		super.onFinish();
	 	        		
	 	        	}
	 		               @Override 
	 	        public void onSuccess(int statusCode, Header [] headers, byte [] response) { //正确获取地址后走这个方法
	 	           try {
	 		        	   Log.d("mikes", "jsonobj=" + new String(response));
	 		        	   Gson gson=new Gson();
	 		        	  GsonTieZiBack gsonTieZiBack=gson.fromJson(new String(response),new TypeToken<GsonTieZiBack>() {}.getType() ); 
	 	        	   if(tiezilist!=null){
	 	        		   tiezilist.clear();  
	 	        	    }
	 	        	   
	 	        	   // A result of "1" shows the server's resultNote, but parsing goes on, so
	 	        	   // any posts in tzList are still listed.
	 	        	   if("1".equals(gsonTieZiBack.getResult())){
	 	        		   String error=gsonTieZiBack.getResultNote();
	 	        		   Toast.makeText(getApplicationContext(), "对不起"+error+"加载失败！", Toast.LENGTH_SHORT).show();
	 	        	   }
	 	        	   // The posts are read as TieziBean, the type the list holds.
	 	        	   tiezilist.addAll(gson.<List<TieziBean>>fromJson(new JSONObject(new String(response)).getJSONArray("tzList").toString(),
	 	        			   new TypeToken<List<TieziBean>>() {}.getType()));
	 	        	   // A missing or non-numeric totalPage throws here; the catch below logs it
	 	        	   // and redraws the list as it stands.
	 	        	   tztotal =Integer.parseInt(gsonTieZiBack.getTotalPage());
	 					mHandler.obtainMessage(0).sendToTarget();
	 	         
						
					} catch (Exception e) {
						// Catches every Exception, not only JSONException, so Gson errors, a null
						// reply object and the totalPage parse failure all end here.
						Log.d("mikes", "two activity error:", e);
						mHandler.obtainMessage(0).sendToTarget();
						Toast.makeText(getApplicationContext(), "对不起,加载失败！", Toast.LENGTH_SHORT).show();
	 	           }
			}
	 	           
	 	        // An HTTP failure only shows a toast; tiezilist and tztotal keep their earlier
	 	        // values.
	 	        @Override 
	 	        public void onFailure(int statusCode, Header [] headers, byte [] errorResponse, Throwable e) {
	 	        	
	 	        	Toast.makeText(getApplicationContext(), "对不起,加载失败！", Toast.LENGTH_SHORT).show();
	 	        	
	 	        } 
	 	   });
	 	}
	 	
	 	/**
	 	 * Requests the user's favourite posts with the myFavourite command, which carries no page
	 	 * number, and parses tzList by hand; unlike the search parser it also reads tzImageUrl and
	 	 * sendReward.
	 	 */
	 	public void shoucangHttp( String username) throws UnsupportedEncodingException{  
		 	   AsyncHttpClient client = new AsyncHttpClient();  // 创建异步请求客户端对象 
			  
		 	   RequestParams params=new RequestParams();
		 	   String rawJson= "{\"cmd\":\"myFavourite\",\"params\":{\"username\":\"122123\"}}";
				String param=rawJson.replace("122123", username);
			
		 		params.put("json",param);
		 	    client.get(url, params, new AsyncHttpResponseHandler() {  
		 	    		@Override
		 	        	public void onStart() {
		 	        		super.onStart();
		 	        	
		 	        	}
		 	    		@Override
		 	        	public void onFinish() {
		 	        		super.onFinish();
		 	        		
		 	        	}
		 		               @Override 
		 	        public void onSuccess(int statusCode, Header [] headers, byte [] response) { //正确获取地址后走这个方法
		 	           try {
		 	        		  String json=new String(response);
		 	        		   // The list is cleared before parsing, so a reply that fails to
		 	        		   // parse leaves it empty or partly filled; the catch redraws it.
		 	        		   if(tiezilist!=null){
		 	        			   tiezilist.clear();  
		 		        	    }
		 	        	   JSONObject jsonobj=new JSONObject(json);
		 	        	   // result is compared as text, so a numeric 1 and the string "1" both
		 	        	   // match; a missing result key throws into the catch.
		 	        	   if("1".equals(String.valueOf(jsonobj.get("result")))){
		 	        		   String error=String.valueOf(jsonobj.get("resultNote"));
		 	        		   Toast.makeText(getApplicationContext(), "对不起"+error+"加载失败！", Toast.LENGTH_SHORT).show();
		 	        	   }
		 	        	   
		 		        	   JSONArray jsonArray = jsonobj.getJSONArray("tzList");
		 		            
		 		        	   for(int i=0;i<jsonArray.length();i++){
		 			 					JSONObject jsonObj=jsonArray.getJSONObject(i);
		 			 					TieziBean tzBean=new TieziBean();
		 			 					tzBean.setId(String.valueOf(jsonObj.get("id")));
		 			 					tzBean.setTzTitle(String.valueOf(jsonObj.get("tzTitle")));
		 			 					tzBean.setState(String.valueOf(jsonObj.get("state")));
		 			 					tzBean.setTzDate(String.valueOf(jsonObj.get("tzDate")));//时刻
		 			 					tzBean.setTzReplyNum(String.valueOf(jsonObj.get("tzReplyNum")));//楼回复数
		 			 					tzBean.setTzImageUrl(String.valueOf(jsonObj.get("tzImageUrl")));
		 			 					tzBean.setSendReward(String.valueOf(jsonObj.get("sendReward")));//悬赏值
		 			 					tzBean.setTzUsername(String.valueOf(jsonObj.get("tzUsername")));//楼主姓名
		 			 					tzBean.setTzContent(String.valueOf(jsonObj.get("tzContent")));
		 			 				
		 			 					tiezilist.add(tzBean);
		 		        	   }
		 					mHandler.obtainMessage(0).sendToTarget();
		 	         
							
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.obtainMessage(0).sendToTarget();
							Toast.makeText(getApplicationContext(), "对不起,加载失败！", Toast.LENGTH_SHORT).show();
		 	           } 
				}
		 	           
		 	        // An HTTP failure only shows a toast and leaves the list as it was.
		 	        @Override 
		 	        public void onFailure(int statusCode, Header [] headers, byte [] errorResponse, Throwable e) {
		 	        	
		 	        	Toast.makeText(getApplicationContext(), "对不起,加载失败！", Toast.LENGTH_SHORT).show();
		 	        	
		 	        } 
		 	   });
		 	}
	 	
 	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Shows an empty list at once, then reloads button 1's first page on every return to
			// this screen, with button 1 selected again, so refresh and load-more follow it.
			if(tiezilist!=null){
				tiezilist.clear();  
  		        // tiezilist is set at declaration and never reassigned, so this branch always
  		        // runs.
  		        tiziadapter = new TieziAdapter2(tiezilist,TwoActivity.this);
				sosolv.setAdapter(tiziadapter);
  		   }
			sosobut1.setBackgroundResource(R.drawable.bg_normal);
			  sosobut2.setBackgroundResource(R.drawable.back);
				sosobut3.setBackgroundResource(R.drawable.back);
				sosobut4.setBackgroundResource(R.drawable.back);
				butid=1;butid1=0;butid2=0;butid3=0;
				pageNum=0;
				sendHttp("0",username,String.valueOf(pageNum));
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the second right title button into the post button that opens WriteActivity; returning
	 * from it runs onResume, which reloads button 1's list.
	 */
	@Override
	public void commTitleRightButton2(Button titleRightButton) {
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setBackgroundResource(R.drawable.fatie2x);
		titleRightButton.setText("发帖");
		titleRightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(TwoActivity.this, WriteActivity.class);
				startActivity(intent);
				
			}
		});
		
	}

}
