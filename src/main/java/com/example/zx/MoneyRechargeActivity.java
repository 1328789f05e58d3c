/*
 * A coin recharge screen: the user picks 10, 20 or 50 coins or types a custom count, ticks the
 * Alipay box and confirms. onCreate shows the stored balance at once and then calls
 * sendGetMyCoinHttp, which refreshes the label and saves the server's balance into the stored
 * user. The shared click listener keeps the choice in payFlag and money, and its confirm branch
 * checks them before calling thirdPay. thirdPay posts a getCharge request and passes the returned
 * charge string to Pingpp.createPayment, and onActivityResult closes the screen when the payment
 * reports success. webUrl is set in onCreate before either request is sent.
 */
package com.example.zx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Bean.UserInfo;
import com.example.Utils.CircleImageView;
import com.example.Utils.UserTools;
import com.example.view.CommTieleViewWithPoP;
import com.example.view.OnCommTitleInterFace;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pingplusplus.android.Pingpp;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学币充值
 */
public class MoneyRechargeActivity extends Activity implements OnCommTitleInterFace {

    /**
     * myCoin shows the balance, and tv_10, tv_20 and tv_50 are the preset choices. The one that is
     * disabled marks the current pick. Tapping tv_input swaps it for the et_edit field.
     */
    private TextView myCoin, tv_10, tv_20, tv_50, tv_input;
    private EditText et_edit;

    private CheckBox aliPay;

    private TextView confirmPay;

    /**
     * These are the values payFlag takes. Only PAY_EDIT_MONEY is tested, at confirm, to decide
     * whether the text field must be parsed.
     */
    protected static final int PAY_10_MONEY = 1, PAY_20_MONEY = 2, PAY_50_MONEY = 3, PAY_EDIT_MONEY = 4;

    private int payFlag = 0; // 此值为1 ，表示10块钱，为2，表示20块钱，为3表示50块钱，为4表示自定义金额
    /**
     * This is the number of whole coins to buy, and 0 blocks confirm. Preset taps set it directly.
     * A custom amount is read into it when confirm is tapped.
     */
    private int money = 0;

    /**
     * This is the server endpoint, read from a string resource in onCreate. Both the balance
     * request and the charge request go to it, so it must be assigned before sendGetMyCoinHttp
     * runs.
     */
    private String webUrl;

    private CircleImageView personIcon;

    private static final String CHANNEL_WECHAT = "wx"; //微信支付

    /**
     * This value goes into the channel field of the getCharge request, and it is the value the
     * confirm branch passes to thirdPay.
     */
    private static final String CHANNEL_ALIPAY = "alipay"; //支付宝支付

    /**
     * One listener serves the three presets, the custom label, the Alipay box and the confirm
     * button, and it branches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_10_money:
                    // The tapped preset is disabled and the other two are enabled, so exactly one
                    // preset looks selected. The custom field is hidden again, and its label is
                    // shown again.
                    tv_10.setEnabled(false);
                    tv_20.setEnabled(true);
                    tv_50.setEnabled(true);
                    tv_input.setVisibility(View.VISIBLE);
                    et_edit.setVisibility(View.GONE);
                    payFlag = PAY_10_MONEY;
                    money = 10;
                    break;
                case R.id.id_20_money:
                    tv_10.setEnabled(true);
                    tv_20.setEnabled(false);
                    tv_50.setEnabled(true);
                    tv_input.setVisibility(View.VISIBLE);
                    et_edit.setVisibility(View.GONE);
                    payFlag = PAY_20_MONEY;
                    money = 20;
                    break;
                case R.id.id_50_money:
                    tv_10.setEnabled(true);
                    tv_20.setEnabled(true);
                    tv_50.setEnabled(false);
                    tv_input.setVisibility(View.VISIBLE);
                    et_edit.setVisibility(View.GONE);
                    payFlag = PAY_50_MONEY;
                    money = 50;
                    break;
                // money is not changed here. It keeps the last preset value, or 0, until the
                // custom text is read at the confirm tap.
                case R.id.id_tv_money:   //自定义金额
                    // INVISIBLE keeps the label's space in the layout while the edit field takes
                    // its place. Every preset is re-enabled so none looks selected.
                    tv_input.setVisibility(View.INVISIBLE);
                    et_edit.setVisibility(View.VISIBLE);
                    tv_10.setEnabled(true);
                    tv_20.setEnabled(true);
                    tv_50.setEnabled(true);
                    payFlag = PAY_EDIT_MONEY;
                    break;

                case R.id.id_pay_zhifubao:
                    // Once the box is disabled it cannot be tapped again.
                    aliPay.setChecked(true);
                    aliPay.setEnabled(false);
                    break;

                case R.id.id_confirm_pay:
                    //未选择支付方式
                    if (!aliPay.isChecked()) {
                        Toast.makeText(getApplicationContext(), "请选择支付方式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //如果选择自定义金额，则读取输入的学币数量
                    if (payFlag == PAY_EDIT_MONEY) {
                        // The empty check comes first, so parseInt is never given an empty string.
                        // Zero and negative counts are rejected as well, and so is a count too long
                        // for an int.
                        try {
                            if (TextUtils.isEmpty(et_edit.getText().toString().trim())
                                    || Integer.parseInt(et_edit.getText().toString().trim()) <= 0) {
                                Toast.makeText(getApplicationContext(), "请输入正确的学币数量", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // The trimmed text is parsed a second time once it has passed the
                                // checks. For example, " 25 " becomes money = 25.
                                money = Integer.parseInt(et_edit.getText().toString().trim());
                            }
                        } catch (NumberFormatException e) {
                            Toast.makeText(getApplicationContext(), "请输入正确的学币数量", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // This is reached with money 0 only when no preset was tapped and the custom
                    // path was not taken. For example, payFlag 0 and money 0 shows this toast.
                    if (money == 0) {
                        Toast.makeText(getApplicationContext(), "请选择充值学币个数", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //如果支付宝支付选中，则用webserver 获取charge
                    if(aliPay.isChecked()) {
                        thirdPay(CHANNEL_ALIPAY);
                        // Confirm stays disabled while the charge request is in flight, so a
                        // second tap cannot send a second request. onFinish enables it again.
                        confirmPay.setEnabled(false);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_recharge);

        myCoin = (TextView) findViewById(R.id.id_my_coin);
        personIcon = (CircleImageView) findViewById(R.id.id_user_icon);
        aliPay = (CheckBox) findViewById(R.id.id_pay_zhifubao);
        confirmPay = (TextView) findViewById(R.id.id_confirm_pay);

        confirmPay.setOnClickListener(onClickListener);

        aliPay.setOnClickListener(onClickListener);

        // The cached score is shown straight away, and the server reply from sendGetMyCoinHttp
        // replaces it later.
        myCoin.setText("剩余学币：" + UserTools.getUser(this).getScore());

        webUrl = getResources().getString(R.string.url);

        sendGetMyCoinHttp();

        if (!TextUtils.isEmpty(UserTools.getUser(this).getUserIcon())) {
            Picasso.with(this).load(UserTools.getUser(this).getUserIcon()).into(personIcon);
        }

        tv_10 = (TextView) findViewById(R.id.id_10_money);
        tv_20 = (TextView) findViewById(R.id.id_20_money);
        tv_50 = (TextView) findViewById(R.id.id_50_money);
        et_edit = (EditText) findViewById(R.id.id_et_money);
        tv_input = (TextView) findViewById(R.id.id_tv_money);

        // The custom field starts hidden and its label starts visible, which matches the state
        // after a preset tap.
        et_edit.setVisibility(View.INVISIBLE);
        tv_input.setVisibility(View.VISIBLE);

        tv_10.setOnClickListener(onClickListener);
        tv_20.setOnClickListener(onClickListener);
        tv_50.setOnClickListener(onClickListener);
        tv_input.setOnClickListener(onClickListener);


        CommTieleViewWithPoP actionbar = (CommTieleViewWithPoP) findViewById(R.id.commTitleView_S);
        // This registers the activity as the title view's OnCommTitleInterFace, so the title view
        // calls the commTitle methods below.
        actionbar.onCommTitleListener(this);
    }


    /**
     * 用户第三方支付接口
     *
     * @param str 支付渠道
     */
    public void thirdPay(String str) {
        // The payload is built as a JSON string and sent as a single form field named json in a
        // POST to webUrl.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The amount sent is ten times the coin count. For example, choosing 20 coins sends amount
        // 200.
        int amount = money * 10;
        String json = "";
        json = "{\"cmd\":\"getCharge\",\"amount\":" + amount + ",\"uid\":\"" +
                UserTools.getUser(this).getUserName() + "\",\"orderNo\":\"" + json + "\",\"channel\":\"" +
                str + "\",\"body\":\"学币充值\"}";
        params.put("json", json);
        Log.d("lulu", "支付参数" + json);
        client.post(webUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Toast.makeText(getApplicationContext(), "正在请求支付。。。。。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Log.d("lulu", new String(responseBody));
                    JSONObject json = new JSONObject(new String(responseBody));
                    // A result of "0" means the server made a charge. The charge string is handed
                    // unchanged to Pingpp, and the payment outcome comes back through
                    // onActivityResult below.
                    if ("0".equals(json.getString("result"))) {
                        String charge = json.getString("charge");
                        Log.d("lulu", "charge" + charge);
                        Pingpp.createPayment(MoneyRechargeActivity.this, charge);
                    } else {
                        // For any other result code, the server's resultNote is shown as it is.
                        Toast.makeText(MoneyRechargeActivity.this, json.getString("resultNote"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so confirm is always enabled again
                // once the request ends.
                confirmPay.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(getApplicationContext(), "网络加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 第三方支付完成后的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for Pingpp's payment request code are handled. Only a "success" pay_result
        // closes the screen, and any other outcome leaves it open for another try.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                //支付成功则关闭页面
                if ("success".equals(result)) {
                    finish();
                }
            }
        }
    }

    public void showMsg(String title, String msg1, String msg2) {
        // The title and each non-empty message are joined with newlines. For example, ("A", "",
        // "C") gives "A\nC". The OK button has no listener, so tapping it only dismisses the
        // dialog.
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * 获取我的学币
     */
    private void sendGetMyCoinHttp() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String json = "";
        json = "{\"cmd\":\"getMyCoin\",\"uid\":\"" +
                UserTools.getUser(this).getUserName() + "\"}";
        params.put("json", json);
        client.get(webUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if ("0".equals(json.getString("result"))) {
                        myCoin.setText("剩余学币：" + json.getInt("myCoin"));
                        // The stored user is reloaded, given the new score and saved back, so its
                        // other fields stay as they were stored.
                        UserInfo user = UserTools.getUser(MoneyRechargeActivity.this);
                        user.setScore(json.getInt("myCoin"));
                        UserTools.saveUser(user, MoneyRechargeActivity.this);
                    } else {
                        Toast.makeText(getApplicationContext(), json.getString("resultNote"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(getApplicationContext(), "获取余额失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void commTitleLeftButton(Button titleLeftButton) {
        // The left title button closes the screen, and both right buttons are hidden in the
        // methods below.
        titleLeftButton.setBackgroundResource(R.drawable.backwhite);
        titleLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void commTitleTextView(TextView titleTextView) {
        titleTextView.setText("学币充值");
    }

    @Override
    public void commTitleRightButton(Button titleRightButton) {
        titleRightButton.setVisibility(View.GONE);
    }

    @Override
    public void commTitleRightButton2(Button titleRightButton) {
        titleRightButton.setVisibility(View.GONE);
    }

}
