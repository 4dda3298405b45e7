/*
 * Confirmation screen shown after a withdrawal request succeeds. It sets the title, closes on
 * back, and opens the phone dialer, prefilled with the support number from a string resource, when
 * the notice text is tapped.
 */
package com.dranerel.distribution.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.distribution.R;

public class DistApplyCashSuccessActivity extends ApActivity {
	private TextView titleTV;
    private TextView applyCashNoticeTelTV;
	private RelativeLayout backBtn;
    private void initView() {
    	 titleTV = (TextView)findViewById(R.id.titleTV);
    	 titleTV.setText(getString(R.string.dist_text_my_applycash_title));
		backBtn = (RelativeLayout)findViewById(R.id.backBtn);
		applyCashNoticeTelTV = (TextView)findViewById(R.id.applyCashNoticeTelTV);
		applyCashNoticeTelTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call. The number is the "tel:" scheme followed by the string resource.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + getString(R.string.dist_text_my_applycash_notice_succwss_problem_tel)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
    	backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.dist_applycash_success_activity);
    	initView();
    }
}
