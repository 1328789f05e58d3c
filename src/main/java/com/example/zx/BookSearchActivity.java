/*
 * Runs one book search screen in one of five modes chosen by the integer "flag" extra. Modes 0 and
 * 2 search books by keyword into a list, and mode 1 searches books by a scanned code at once. Mode
 * 10 searches reward books by keyword into a grid, and mode 11 searches reward books by a scanned
 * code at once. onCreate fixes the visible views, the adapter and the book command for the mode;
 * the Enter key and the search text both read the flag again to pick which request to send. Each
 * response handler clears and refills the list its adapter was built on, then notifies that
 * adapter, and a tap on an entry opens a details screen for it.
 */
package com.example.zx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.GsonBackRewardBook;
import com.example.Bean.GsonSearchBookResult;
import com.example.Bean.RecommendBookBean;
import com.example.Bean.TuijianBooksBean;
import com.example.Utils.MyAsyncHttpResponseHandler;
import com.example.Utils.ProgressHUD;
import com.example.adapter.AnswerSearchAdapter;
import com.example.adapter.RewardBookAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 特色 	1问1答扫描二维码		二维码关键字搜索 还可以系统扫描二维码搜书
 * 		问答推荐书籍 	
 * 		悬赏扫描二维码
 * 		悬赏关键字搜索书籍
 */


public class BookSearchActivity extends Activity {

	@ViewInject(R.id.id_back)
	private ImageView back;
	
	@ViewInject(R.id.id_search_et)
	private EditText etSearch;
	
	@ViewInject(R.id.id_search_tv)
	private TextView tvSearch;
	
	@ViewInject(R.id.id_search_listView)
	private ListView listView;
	
	@ViewInject(R.id.id_search_gridView)
	private GridView rewardGridView;
	
	/**
	 * Shown only in the scan modes 1 and 11, where the keyword bar rl is made invisible instead.
	 */
	@ViewInject(R.id.id_rl_scan)
	private RelativeLayout scanll;
	
	@ViewInject(R.id.id_ll_search)
	private LinearLayout rl;
	
	@ViewInject(R.id.id_title_back)
	private ImageView titleBack;
	
	private AnswerSearchAdapter bookAdapter;
	private RewardBookAdapter rewardBookAdapter;
	/**
	 * Command name for book searches: "searchBook2" for flags 0 and 1, "searchData2" for flag 2;
	 * it stays null in the reward modes, which only send reward searches.
	 */
	private String bookCmd;
	/**
	 * Read from the url string resource in onCreate; both request methods send to it.
	 */
	private String webUrl;
	ProgressHUD progressHUD;
	
	private View.OnKeyListener onKeyListener=new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acting only on ACTION_DOWN keeps one Enter press from sending two requests, one for
			// the key going down and one for it coming up.
			if(keyCode==KeyEvent.KEYCODE_ENTER&& event.getAction()==KeyEvent.ACTION_DOWN){
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(TextUtils.isEmpty(etSearch.getText().toString().trim())){
                	Toast.makeText(BookSearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                }else {
                	// The keyboard is hidden only while the input method is active.
                	if (imm.isActive()){
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                  }
                	
             		// Flags 1 and 11 match neither branch, so Enter sends nothing in the scan
             		// modes, whose keyword bar is hidden.
             		if(getIntent().getIntExtra("flag", 0)==0
                			|| getIntent().getIntExtra("flag", 0)==2){
                			sendSearchBookHttp(etSearch.getText().toString().trim(), "");
                		}else if(getIntent().getIntExtra("flag", 0)==10){
                			sendSearchRewardHttp(etSearch.getText().toString().trim(), "");
                		}
                }
                // Enter is consumed even when the text is empty, so the field never receives it as
                // input.
                return true;
            }
			return false;
		}
	};

	/**
	 * Sends a book search and shows the matches in the list. In the shown calls exactly one
	 * argument carries a value: either the typed text or the scan code from the intent, with the
	 * other passed as "".
	 */
	private void sendSearchBookHttp(String searchText,String scanCode) {
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		// The request is one JSON string sent as the single "json" query parameter.
		// JSONObject.quote escapes and wraps each value, so typed text a"b becomes "a\"b" and
		// cannot break the structure.
		String json="{\"cmd\":\""+bookCmd+"\",\"params\":{\"searchText\":"+JSONObject.quote(searchText)+",\"scanText\":"+JSONObject.quote(scanCode)+"}}";
		params.put("json", json);
		Log.d("lulu", "二维码搜书参数"+json);
		// The parsed result is handled in the handler's success method, which runs after this
		// method has returned.
		client.get(webUrl, params ,new MyAsyncHttpResponseHandler(this) {
			
			@Override
			public void success(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d("lulu", "二维码搜书结果"+new String(responseBody));
	
				Gson  gson=new Gson();
				GsonSearchBookResult gsonSearchBookResult=gson.fromJson(new String(responseBody),  GsonSearchBookResult.class);
				
				// The list is cleared before the result check, so an earlier search never stays
				// mixed with this one. It is refilled in place, and the adapter is notified even when
				// nothing was found.
				bookList.clear();
				// A result of "0" marks a successful search; any other value shows the server's
				// resultNote text and leaves the list empty.
				if("0".equals(gsonSearchBookResult.getResult())){
					if(gsonSearchBookResult.getRecommendBook()!=null&& gsonSearchBookResult.getRecommendBook().size()>0){
						bookList.addAll(gsonSearchBookResult.getRecommendBook());
					
					}else {
						// Only the plain keyword mode 0 offers the not-found dialog; modes 1 and 2
						// get a short toast instead.
						if(getIntent().getIntExtra("flag", 0)==0){
							showBookNotFindDialog();	
						}else{
							Toast.makeText(BookSearchActivity.this, "对不起，暂无搜索内容", Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					Toast.makeText(BookSearchActivity.this, gsonSearchBookResult.getResultNote(), Toast.LENGTH_SHORT).show();
				}
				bookAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Reward counterpart of sendSearchBookHttp. It uses the fixed command "searchRewardList",
	 * sends the scan value under "scanCode" rather than "scanText", and fills rewardList and the
	 * grid.
	 */
	private void sendSearchRewardHttp(String searchText,String scanCode) {
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		String json="{\"cmd\":\"searchRewardList\",\"params\":{\"searchText\":"+JSONObject.quote(searchText)+",\"scanCode\":"+JSONObject.quote(scanCode)+"}}";
		params.put("json", json);
		Log.d("lulu", "二维码搜书参数"+json);
		client.get(webUrl, params ,new MyAsyncHttpResponseHandler(this) {
			
			@Override
			public void success(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d("lulu", new String(responseBody));

				Gson  gson=new Gson();
				GsonBackRewardBook gsonBackRewardSearch=gson.fromJson(new String(responseBody),  GsonBackRewardBook.class);
				rewardList.clear();
				// When the result is not "0", the cleared grid is shown empty with no message.
				if("0".equals(gsonBackRewardSearch.getResult())){
					if(gsonBackRewardSearch.getBookList()!=null&& gsonBackRewardSearch.getBookList().size()>0){
						rewardList.addAll(gsonBackRewardSearch.getBookList());
						
					}else {
						if(getIntent().getIntExtra("flag", 10)==0){
							showBookNotFindDialog();	
						}
					}
				}
				rewardBookAdapter.notifyDataSetChanged();
			}
		});
	}

	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Shared by both back icons and the search text; any other view id is ignored.
			switch (v.getId()) {
			case R.id.id_back:
			case R.id.id_title_back:
				BookSearchActivity.this.finish();
				break;
			case R.id.id_search_tv:
				// Same dispatch as the Enter path, except that the keyboard is not hidden here.
				if(TextUtils.isEmpty(etSearch.getText().toString().trim())){
                	Toast.makeText(BookSearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                }else {
                	if(getIntent().getIntExtra("flag", 0)==0
                			|| getIntent().getIntExtra("flag", 0)==2){
                			sendSearchBookHttp(etSearch.getText().toString().trim(), "");
                		}else if(getIntent().getIntExtra("flag", 0)==10){
                			sendSearchRewardHttp(etSearch.getText().toString().trim(), "");
                		}
                }
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
	 * Both adapters are built on these same list objects, so the handlers clear and refill them in
	 * place rather than replace them. They are declared after the listeners, which only read them
	 * when an event fires, after construction.
	 */
	private List<TuijianBooksBean> bookList=new ArrayList<>();
	private List<RecommendBookBean> rewardList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_book);
        // Must follow setContentView, because injection looks the annotated views up in the layout
        // just set.
        ViewUtils.inject(this);
        
        webUrl=getResources().getString(R.string.url);
        // A flag outside 0, 1, 2, 10 and 11 matches no case: no adapter is created, and neither
        // search path can run.
        switch(getIntent().getIntExtra("flag", 0)){
        case 0:
        	 scanll.setVisibility(View.INVISIBLE);
             rl.setVisibility(View.VISIBLE);
             listView.setVisibility(View.VISIBLE);
             rewardGridView.setVisibility(View.GONE);
             
             bookAdapter=new AnswerSearchAdapter(BookSearchActivity.this, bookList);
             // The adapter is attached before any request, so the list shows empty until a
             // response arrives.
             listView.setAdapter(bookAdapter);
             bookCmd="searchBook2";
        	break;
        case 1:
        	scanll.setVisibility(View.VISIBLE);
            rl.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            rewardGridView.setVisibility(View.GONE);
            
            bookAdapter=new AnswerSearchAdapter(BookSearchActivity.this, bookList);
            listView.setAdapter(bookAdapter);
            bookCmd="searchBook2";
            
            // Scan mode searches at once, with an empty keyword and the code passed in the
            // "scanCode" extra.
            sendSearchBookHttp("",getIntent().getStringExtra("scanCode"));
        	break;
        case 2:
        	scanll.setVisibility(View.INVISIBLE);
            rl.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            rewardGridView.setVisibility(View.GONE);
            
            bookAdapter=new AnswerSearchAdapter(BookSearchActivity.this, bookList);
            listView.setAdapter(bookAdapter);
            bookCmd="searchData2";
        	break;
        // The reward modes leave bookAdapter and bookCmd unset; only sendSearchRewardHttp runs in
        // them.
        case 10: //打赏多个
        	scanll.setVisibility(View.INVISIBLE);
            rl.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            rewardGridView.setVisibility(View.VISIBLE);
            
            rewardBookAdapter=new RewardBookAdapter(BookSearchActivity.this, rewardList);
            rewardGridView.setAdapter(rewardBookAdapter);
        	break;
        case 11: //系统扫描
        	scanll.setVisibility(View.VISIBLE);
            rl.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.GONE);
            rewardGridView.setVisibility(View.VISIBLE);
            
            rewardBookAdapter=new RewardBookAdapter(BookSearchActivity.this, rewardList);
            rewardGridView.setAdapter(rewardBookAdapter);
            
            sendSearchRewardHttp("",getIntent().getStringExtra("scanCode"));
        	break;
        }
        	
        back.setOnClickListener(onClickListener);
        titleBack.setOnClickListener(onClickListener);
        tvSearch.setOnClickListener(onClickListener);
        etSearch.setOnKeyListener(onKeyListener);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(BookSearchActivity.this, BookDetailsActivity.class);
				// position indexes bookList directly, matching the adapter built on that list.
				// Flag 2 is passed on to the details screen, and other flags are not.
				intent.putExtra("bookId", bookList.get(position).getBookId());
				if(getIntent().getIntExtra("flag", 0)==2){
					intent.putExtra("flag", 2);
				}
				startActivity(intent);
			}
		});
        rewardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent rewardIntent=new Intent(BookSearchActivity.this, RewardDetailsActivity.class);
				// The whole RecommendBookBean goes as an extra, so it has to be Serializable or
				// Parcelable for putExtra to accept it.
				rewardIntent.putExtra("bookBean", rewardList.get(position));
				startActivity(rewardIntent);
			}
		});
	}
    

	
	/**
	 * Shown when a keyword search finds nothing, offering two next steps: scan a barcode or add a
	 * reward.
	 */
	private void showBookNotFindDialog(){
		
		final AlertDialog.Builder builder=new AlertDialog.Builder(this);
    	// builder.show() creates and shows an empty dialog. setContentView is then called on that
    	// shown dialog, so the custom layout replaces the whole dialog content.
    	final AlertDialog dialog=builder.show();
    	View dView  =View.inflate(this,R.layout.dialog_my,null);

    	TextView tip=(TextView) dView.findViewById(R.id.id_dialog_message);
    	tip.setText(getResources().getString(R.string.message_book_not_find));

    	dialog.setContentView(dView);
    	dialog.show();
    	
    	TextView recharge=(TextView) dView.findViewById(R.id.id_dialog_left);
    	TextView makeMoney=(TextView) dView.findViewById(R.id.id_dialog_right);
    	recharge.setText("条形码");
    	makeMoney.setText("添加悬赏");
    	View.OnClickListener onDialogClickListener =new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.id_dialog_left:
					startActivity(new Intent(BookSearchActivity.this, CaptureActivity.class));
					break;
				case R.id.id_dialog_right:
					startActivity(new Intent(BookSearchActivity.this, AddRewardActivity.class));
					break;
				default:			
					break;
				}
				// Either button dismisses the dialog after starting its screen.
				dialog.dismiss();
			}
		};
		recharge.setOnClickListener(onDialogClickListener );
		makeMoney.setOnClickListener(onDialogClickListener);
    }
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// The progress HUD is dismissed if one is set, so it is not left showing on a destroyed
		// window.
		if(progressHUD!=null){
			progressHUD.dismiss();
		}
			
	}

}
