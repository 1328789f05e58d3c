/*
 * Shows the logged-in user's favourites in three pager tabs: answers, posts and recommendations.
 * onCreate injects the views, loads the tab titles from collect_items and hides the tab indicator.
 * It sends the myFavourite request only when a stored user with a non-empty user name exists. On
 * result "0" the callback builds three CollectFragments, attaches a new MyPagerAdapter and only
 * then shows the indicator. The adapter counts pages from items but returns pages from
 * fragmentList, so the title array and the three fragments built in the callback must line up.
 */
package com.example.zx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.GsonBackMyFavourite;
import com.example.Bean.NoteBean;
import com.example.Bean.RecommendBookBean;
import com.example.Utils.MyAsyncHttpResponseHandler;
import com.example.Utils.UserTools;
import com.example.zx.fragment.CollectFragment;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的收藏
 */

public class MyCollectActivity extends FragmentActivity {

    @ViewInject(R.id.id_viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.id_custom_title)
    private TextView customTitle;

    @ViewInject(R.id.id_indicator)
    private TabPageIndicator indicator;

    private MyPagerAdapter myPagerAdapter;
    private String[] items;
    private String webUrl;

    /**
     * These lists hold copies of the three favourite sections from the last successful reply.
     */
    private List<RecommendBookBean> answerList = new ArrayList<RecommendBookBean>();
    private List<RecommendBookBean> infoList = new ArrayList<RecommendBookBean>();
    private List<NoteBean> noteList = new ArrayList<NoteBean>();

    private RecommendBookBean bookBean;

    /**
     * These are the fragments for the tabs, in tab order. They are rebuilt on every successful
     * reply.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    @ViewInject(R.id.id_title_back)
    private ImageView back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);

        // This fills the @ViewInject fields. It must run after setContentView and before indicator
        // or back is used below.
        ViewUtils.inject(this);

        items = getResources().getStringArray(R.array.collect_items);
        webUrl = getResources().getString(R.string.url);

        // The indicator stays hidden until the pager has an adapter, which happens only after a
        // successful reply.
        indicator.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //如果已经登陆   则获取网络数据
        if (UserTools.getUser(this) == null || TextUtils.isEmpty(UserTools.getUser(this).getUserName())) {
            // No request is sent in this case, so the pager stays empty and the tabs stay hidden.
            Toast.makeText(MyCollectActivity.this, "您还未登陆，请先登录", Toast.LENGTH_SHORT).show();
        } else{
            sendGetMyCollect();
        }
    }


    /**
     * 获取我的收藏
     */
    private void sendGetMyCollect() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String json = "{\"cmd\":\"myFavourite\",\"params\":{\"username\":\"" + UserTools.getUser(this).getUserName() + "\"}}";
        params.put("json", json);
        client.get(webUrl, params, new MyAsyncHttpResponseHandler(MyCollectActivity.this) {
            @Override
            public void success(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("lulu", "我的收藏" + new String(responseBody));
                GsonBackMyFavourite gsonBackMyFavourite = new Gson().fromJson(new String(responseBody), GsonBackMyFavourite.class);
                if ("0".equals(gsonBackMyFavourite.getResult())) {
                    // Each list is replaced only when its section is present. A missing section
                    // leaves that list's earlier content in place.
                    if(gsonBackMyFavourite.getAnswerData() != null){
                        answerList.clear();
                        answerList.addAll(gsonBackMyFavourite.getAnswerData());
                    }

                    if (gsonBackMyFavourite.getRecommendData() != null) {
                        infoList.clear();
                        infoList.addAll(gsonBackMyFavourite.getRecommendData());
                    }

                    if(gsonBackMyFavourite.getTzList() != null){
                        noteList.clear();
                        noteList.addAll(gsonBackMyFavourite.getTzList());
                    }
                    // Clearing first keeps exactly three fragments even if this callback runs more
                    // than once. Positions 0, 1 and 2 take the answers, the posts and the
                    // recommendations. The fragments get the reply's own lists, which can be null.
                    fragmentList.clear();
                    fragmentList.add(new CollectFragment(gsonBackMyFavourite.getAnswerData(), 0));
                    fragmentList.add(new CollectFragment(1, gsonBackMyFavourite.getTzList()));
                    fragmentList.add(new CollectFragment(gsonBackMyFavourite.getRecommendData(), 2));
                    myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(myPagerAdapter);
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setViewPager(viewPager);


                } else {
                    Toast.makeText(MyCollectActivity.this, gsonBackMyFavourite.getResultNote(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * viewPager适配器
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from the title array while the pages come from fragmentList.
            // collect_items therefore needs one entry per fragment added in the callback, which is
            // three.
            return items.length;
        }

        @Override
        public Fragment getItem(int position) {

            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items[position];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
