/*
 * Searches posts by keyword and lists the matches. A tap on the search text or an Enter key press
 * checks that the field is not empty and calls sendSearchHttp. That method sends a searchTalk
 * request and, when the reply holds posts, refills noteList and notifies the adapter. Tapping a
 * row opens NoteDetailsActivity with that post's tzID passed as "talkId". The adapter is built
 * over this same noteList instance, so results must be written into it rather than into a new
 * list.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.GsonTieZiBack;
import com.example.Bean.NoteBean;
import com.example.Utils.MyAsyncHttpResponseHandler;
import com.example.adapter.NoteAdapter;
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
 * 帖子搜索
 */
public class NoteSearchActivity extends Activity {

    @ViewInject(R.id.id_search_tv)
    TextView ivSearch;

    @ViewInject(R.id.id_search_et)
    EditText etSearch;

    @ViewInject(R.id.id_search_note_lv)
    ListView listView;

    @ViewInject(R.id.id_title_back)
    ImageView titleBack;

    private NoteAdapter adapter;

    /**
     * This list is shared with NoteAdapter. It is only changed by clear and addAll, so the adapter
     * always sees the current results.
     */
    private List<NoteBean> noteList = new ArrayList<NoteBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_search);

        // Injection fills the view fields used on the following lines, so it has to come first.
        ViewUtils.inject(this);
        etSearch.setHint("请输入帖子搜索关键字");
        etSearch.setOnKeyListener(onKeyListener);
        titleBack.setOnClickListener(onClickListener);
        ivSearch.setOnClickListener(onClickListener);

        adapter = new NoteAdapter(this, noteList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NoteSearchActivity.this, NoteDetailsActivity.class);
                // The row position indexes noteList, the list the adapter was built on.
                intent.putExtra("talkId", noteList.get(position).getTzID());
                startActivity(intent);
            }
        });

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_title_back:
                    finish();
                    break;

                case R.id.id_search_tv:
                    // Empty text shows a toast, and anything else is sent as it stands.
                    String searchStr = etSearch.getText().toString();
                    if(TextUtils.isEmpty(searchStr)){
                        Toast.makeText(NoteSearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        sendSearchHttp(searchStr);

                    }
                    break;
            }
        }
    };


    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of Enter starts a search, so one press sends one request.
            // Returning true consumes that event so the field does not handle it itself.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The keyboard is hidden only when a search is actually sent.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow( v.getApplicationWindowToken(), 0);
                    }
                    sendSearchHttp(etSearch.getText().toString());
                }
                return true;
            }
            return false;
        }
    };


    protected void sendSearchHttp(String searchStr) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // JSONObject.quote escapes the keyword and wraps it in quotes. For example, ab"c becomes
        // "ab\"c", so the payload stays valid JSON.
        String json = "{\"cmd\":\"searchTalk\",\"params\":{\"keyWord\":"+JSONObject.quote(searchStr)+"}}";
        params.put("json",json);
        Log.d("lulu", "帖子搜索"+json);
        client.get(getResources().getString(R.string.url), params, new MyAsyncHttpResponseHandler(this) {

            @Override
            public void success(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("lulu", "帖子搜索返回" + new String(responseBody));
                GsonTieZiBack gsonTieZiBack = new Gson().fromJson(new String(responseBody), GsonTieZiBack.class);
                if ("0".equals(gsonTieZiBack.getResult())) {
                    // A null or empty result list keeps the previous results on screen and shows a
                    // toast instead.
                    if(gsonTieZiBack.getTz_list() != null && gsonTieZiBack.getTz_list().size() > 0) {
                        noteList.clear();
                        noteList.addAll(gsonTieZiBack.getTz_list());
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(NoteSearchActivity.this, "暂无搜索内容", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // For a non-zero result code, the server's resultNote is shown.
                    Toast.makeText(NoteSearchActivity.this, gsonTieZiBack.getResultNote(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
