/*
 * Shows a book's reading directory as swipeable tabs and lets the user buy the book. onCreate
 * reads the RecommendBookBean from the intent, then requests either the book directory or the
 * material directory from the server URL, depending on the flag extra. The success handler fills
 * fragmentList (and items, for materials) and installs a fresh MyPagerAdapter on the ViewPager and
 * indicator. A purchase goes through a confirm dialog, a score check against the locally stored
 * user, then a payBook request that updates the stored score and the bean's buy flag. Purchase
 * success, from that request or from a "com.buy.success" broadcast, hides the buy button and calls
 * the registered OnBuyBookSuccess.
 */
package com.example.zx;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.BookDirBean;
import com.example.Bean.GsonBackGetBookDir;
import com.example.Bean.GsonBackInfoDir;
import com.example.Bean.RecommendBookBean;
import com.example.Bean.UserInfo;
import com.example.Utils.CustomProgressDialog;
import com.example.Utils.MyAsyncHttpResponseHandler;
import com.example.Utils.UserTools;
import com.example.zx.fragment.BookReadFragment;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BookReadActivity extends FragmentActivity {
    @ViewInject(R.id.id_title_back)
    private ImageView back;
    @ViewInject(R.id.id_custom_title)
    private TextView customTitle;
    @ViewInject(R.id.id_viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.id_indicator)
    private TabPageIndicator indicator;
    @ViewInject(R.id.id_book_buy)
    private ImageView bookBuy;
    /**
     * Tab titles. MyPagerAdapter takes its page count from this list, so it must hold one entry
     * for each fragment in fragmentList, at the same index.
     */
    private List<String> items=new ArrayList<>();
    private MyPagerAdapter myPagerAdapter;

    /**
     * Pages for the pager, rebuilt by each directory response before a new adapter is set.
     */
    private List<BookReadFragment> fragmentList=new ArrayList<>();

    /**
     * Book passed in under the "bookBean" extra. Its buy flag is overwritten from each directory
     * response's authState and after a successful purchase, and this same instance is handed to
     * every BookReadFragment.
     */
    private RecommendBookBean bookBean;

    private String webUrl;
    private List<BookDirBean> answerList=new ArrayList<>();
    private List<BookDirBean> classList=new ArrayList<>();
    private List<BookDirBean> otherList=new ArrayList<>();

    /**
     * Created in the material request's onStart and dismissed in its onSuccess or onFailure; only
     * sendGetInfoDirHttp uses it.
     */
    CustomProgressDialog progressDialog;
    private List<BookDirBean> dirList=new ArrayList<>();
    /**
     * Optional callback told about purchase success; it stays null unless setOnBookBuySuccess is
     * called.
     */
    private OnBuyBookSuccess onBookBuySuccess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_read);
        ViewUtils.inject(this);
        // Cast without a null check, so the later getBookName and getBookID calls need this extra
        // to be present.
        bookBean= (RecommendBookBean) getIntent().getSerializableExtra("bookBean");
        webUrl=getResources().getString(R.string.url);
        indicator.setVisibility(View.GONE);
        // flag 2 loads the material directory, anything else the book directory
        if(getIntent().getIntExtra("flag",1)!=2) {
            items.clear();
            // The book directory path always builds three pages, so its titles come from the
            // read_items resource array rather than from the response.
            for (int i = 0; i < getResources().getStringArray(R.array.read_items).length; i++) {
                items.add(getResources().getStringArray(R.array.read_items)[i]);
            }
            sendGetBookDirHttp();
        }else{
            sendGetInfoDirHttp();
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookReadActivity.this.finish();
            }
        });
        customTitle.setText(bookBean.getBookName());
        // This visibility is set once from the incoming flag; the directory responses later
        // rewrite the flag but do not touch the button.
        if(bookBean.isBuy()){
            bookBuy.setVisibility(View.INVISIBLE);
        }else{
            bookBuy.setVisibility(View.VISIBLE);
        }
        // Registered here and unregistered in onDestroy; the pair must stay matched, since
        // unregistering a receiver that was never registered throws.
        IntentFilter filter=new IntentFilter("com.buy.success");
        registerReceiver(receiver,filter);
        bookBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog=new AlertDialog.Builder(BookReadActivity.this).setTitle("提示").setMessage("购买这本书将要花费您"+bookBean.getBookPrice()+"学币,您确定要购买这本书么？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank price counts as 0. Example: a stored score of 5 and price "10"
                        // gives 5 < 10, so the recharge dialog opens and no request is sent; a
                        // score of 10 and price "10" passes and the purchase request goes out. The
                        // score is the locally saved value, not a fresh server figure.
                        if(UserTools.getUser(BookReadActivity.this).getScore()<Integer.parseInt("".equals(bookBean.getBookPrice())?"0":bookBean.getBookPrice())){
                            showMoneyNotEnoughDialog();
                            return;
                        }
                        sendPayBookHttp();
                    }
                }).setNegativeButton("取消",null).create();
                dialog.show();
            }
        });
    }
    private void sendGetInfoDirHttp(){
        AsyncHttpClient httpClient=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        // Unlike the other two commands, this one puts bookId and username at the top level
        // instead of inside a params object, and spells the key bookId.
        String json="{\"cmd\":\"infoDirList\",\"bookId\":\""+bookBean.getBookID()+"\",\"username\":\""+UserTools.getUser(this).getUserName()+"\"}";
        params.put("json",json);
        Log.d("lulu","资料参数"+json);
        httpClient.get(webUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("lulu","资料目录返回"+new String(bytes));
                progressDialog.dismiss();
                GsonBackInfoDir gsonBackInfoDir=new Gson().fromJson(new String(bytes),GsonBackInfoDir.class);
                // A result of "0" means success; any other value shows the server's resultNote and
                // leaves the current pager unchanged.
                if("0".equals(gsonBackInfoDir.getResult())){

                    // An authState of "0" marks the book as bought; the bean is shared with the
                    // fragments created below, so they see the updated flag.
                    bookBean.setBuy("0".equals(gsonBackInfoDir.getAuthState()));
                    fragmentList.clear();
                    fragmentList.clear();
                    items.clear();
                    // Each info entry becomes one tab: its sectionList feeds a fragment and its
                    // sectionName becomes the title, which keeps items and fragmentList the same
                    // length. A null list leaves both empty, giving a pager with no pages.
                    if (gsonBackInfoDir.getInfoList() != null) {
                        for(int j=0;j<gsonBackInfoDir.getInfoList().size();j++){
                            fragmentList.add(new BookReadFragment(gsonBackInfoDir.getInfoList().get(j).getSectionList(), bookBean));
                            items.add(gsonBackInfoDir.getInfoList().get(j).getSectionName());
                        }
                    }
                    // A new adapter is built instead of notifying the old one, so the pager and
                    // indicator pick up the rebuilt lists.
                    myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(myPagerAdapter);
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setViewPager(viewPager);
                }else{
                    Toast.makeText(getApplicationContext(), gsonBackInfoDir.getResultNote(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.internet_fail),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created here rather than in onCreate, which is why progressDialog
                // is already set when onSuccess or onFailure dismisses it.
                progressDialog=new CustomProgressDialog(BookReadActivity.this,"正在加载。。。",R.anim.frame);
                progressDialog.show();
            }
        });
    }
    /**
     * Builder.show creates and shows the dialog first; setContentView then swaps in the custom
     * layout with its two text buttons.
     */
    private void showMoneyNotEnoughDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        final AlertDialog dialog=builder.show();
        View dialogView= View.inflate(this,R.layout.dialog_my,null);
        dialog.setContentView(dialogView);
        dialog.show();
        TextView recharge= (TextView) dialogView.findViewById(R.id.id_dialog_left);
        TextView makeMoney= (TextView) dialogView.findViewById(R.id.id_dialog_right);
        View.OnClickListener onDialogClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the left button opens MoneyRechargeActivity; either button closes the
                // dialog.
                switch (v.getId()){
                    case R.id.id_dialog_left:
                        startActivity(new Intent(BookReadActivity.this, MoneyRechargeActivity.class));
                        break;
                }
                dialog.dismiss();
            }
        };
        recharge.setOnClickListener(onDialogClickListener);
        makeMoney.setOnClickListener(onDialogClickListener);
    }
    private void sendPayBookHttp(){
        AsyncHttpClient httpClient=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        // Same nested params shape as the bookList request, with the key spelled bookID.
        String json="{\"cmd\":\"payBook\",\"params\":{\"bookID\":\""+bookBean.getBookID()+"\",\"username\":\""+UserTools.getUser(this).getUserName()+"\"}}";
        params.put("json",json);
        Log.d("lulu", "购买参数"+json);
        httpClient.get(webUrl,params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("lulu",new String(bytes));
                try {

                    JSONObject jsonObject=new JSONObject(new String(bytes));
                    // On result "0", the response's score replaces the stored user's score and is
                    // saved. The bean is then marked bought and the button hidden before the
                    // listener runs, so the listener receives true.
                    if("0".equals(jsonObject.getString("result"))){
                        UserInfo user=UserTools.getUser(BookReadActivity.this);
                        user.setScore(Integer.parseInt(jsonObject.getString("score")));
                        UserTools.saveUser(user,BookReadActivity.this);
                        bookBean.setBuy(true);
                        Toast.makeText(BookReadActivity.this,"书籍购买成功",Toast.LENGTH_SHORT).show();
                        bookBuy.setVisibility(View.GONE);
                        if(onBookBuySuccess!=null){
                            onBookBuySuccess.buyBookSuccess(bookBean.isBuy());
                        }
                    }else{
                        Toast.makeText(BookReadActivity.this,jsonObject.getString("resultNote"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    private void sendGetBookDirHttp(){
        AsyncHttpClient httpClient=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        String json="{\"cmd\":\"bookList\",\"params\":{\"bookID\":\""+bookBean.getBookID()+"\",\"username\":\""+UserTools.getUser(this).getUserName()+"\"}}";
        params.put("json", json);
         // Unlike the material request, this path creates no progress dialog of its own.
         httpClient.get(webUrl,params,new MyAsyncHttpResponseHandler(this) {
             @Override
             public void success(int i, Header[] headers, byte[] bytes) {
                 Log.d("lulu","图书阅读目录列表"+new String(bytes));
                 GsonBackGetBookDir gsonBackGetBookDir=new Gson().fromJson(new String(bytes),GsonBackGetBookDir.class);
                 if("0".equals(gsonBackGetBookDir.getResult())){
                     bookBean.setBuy("0".equals(gsonBackGetBookDir.getAuthState()));
                     fragmentList.clear();
                     // Pages are fixed at three, in the order book sections, class books, other
                     // books; their titles come from items, filled in onCreate from read_items.
                     fragmentList.add(new BookReadFragment(gsonBackGetBookDir.getBookSection(), bookBean));
                     fragmentList.add(new BookReadFragment(gsonBackGetBookDir.getClassBook(), bookBean));
                     fragmentList.add(new BookReadFragment(gsonBackGetBookDir.getOtherBook(), bookBean));
                     myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
                     viewPager.setAdapter(myPagerAdapter);
                     indicator.setVisibility(View.VISIBLE);
                     indicator.setViewPager(viewPager);
                 }else{
                     Toast.makeText(BookReadActivity.this, gsonBackGetBookDir.getResultNote(), Toast.LENGTH_SHORT).show();

                 }
             }
         });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    // Hides the buy button once a purchase success broadcast arrives
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The buy flag on bookBean is not changed here, so the listener gets whatever isBuy
            // currently holds.
            bookBuy.setVisibility(View.INVISIBLE);
            if(onBookBuySuccess!=null){
                onBookBuySuccess.buyBookSuccess(bookBean.isBuy());
            }
        }
    };


    /**
     * getCount reads items while getItem reads fragmentList, so the two lists must match in size
     * for every position the pager requests.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return  items.size();
        }
        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position);
        }
    }
    /**
     * isAuth carries the value of bookBean.isBuy() at the moment of success.
     */
    public interface OnBuyBookSuccess{
        void buyBookSuccess(boolean isAuth);
    }

    public OnBuyBookSuccess getOnBookBuySuccess() {
        return onBookBuySuccess;
    }

    /**
     * Replaces any earlier listener; passing null turns the notifications off.
     */
    public void setOnBookBuySuccess(OnBuyBookSuccess onBookBuySuccess) {
        this.onBookBuySuccess = onBookBuySuccess;
    }
}
