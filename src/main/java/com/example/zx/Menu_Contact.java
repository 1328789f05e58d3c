/*
 * Contact screen with three tappable rows: one opens the phone dialer and two start email drafts,
 * each with its own address and subject. All targets come from string resources, and the back icon
 * closes the screen.
 */
package com.example.zx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Menu_Contact extends Activity {
	
	ImageView back;
	LinearLayout layoutcall;
	LinearLayout layoutAnswerEmail;
	LinearLayout layoutSuggestEmail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu__contact);
		back=(ImageView) findViewById(R.id.commTitleLeftButton1);
		layoutcall=(LinearLayout) findViewById(R.id.layoutcall);
		layoutAnswerEmail=(LinearLayout) findViewById(R.id.id_answer_email);
		layoutSuggestEmail=(LinearLayout) findViewById(R.id.id_suggestion_email);
		layoutcall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the number in the dialer; the user still has to place
				// the call.
				Intent intent=new Intent("android.intent.action.DIAL",Uri.parse("tel:"+getResources().getString(R.string.contract_phone)));
				startActivity(intent);
			}
		});
		
		layoutAnswerEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto: URI limits the handlers to email apps, with the
				// address taken from the resource.
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:"+getResources().getString(R.string.contract_answer_email)));
				intent.putExtra(Intent.EXTRA_SUBJECT ,"答案资料反馈") ;
				// The body is left empty; only the subject tells the two feedback channels apart.
				intent.putExtra(Intent.EXTRA_TEXT ,"") ;
				startActivity(intent);
			}
		});
		
		layoutSuggestEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:"+getResources().getString(R.string.contract_suggest_email)));
				intent.putExtra(Intent.EXTRA_SUBJECT ,"意见反馈") ;
				intent.putExtra(Intent.EXTRA_TEXT ,"") ;
				startActivity(intent);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
}
