/*
 * Shows a menu screen with three tappable rows that each open another activity, plus a back
 * control that closes the screen. onCreate inflates the layout, then initView looks up the four
 * rows and registers this activity as their shared click listener, so onClick routes a tap by
 * comparing the clicked view with the stored fields.
 */
package com.dranerel.distribution.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.distribution.R;

public class TemplateDistTreasureBoxActivity extends ApActivity implements View.OnClickListener{

    private RelativeLayout backButton;
    private RelativeLayout achievementLayout;
    private RelativeLayout companyLayout;
    private RelativeLayout couponLayout;

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     * Each result is cast to RelativeLayout, so a layout element of another type throws
     * ClassCastException. A missing id makes the setOnClickListener call throw.
     */
    private void initView() {
        backButton = (RelativeLayout)findViewById(R.id.backBtn);
        achievementLayout = (RelativeLayout)findViewById(R.id.drying_achievement_RL);
        companyLayout = (RelativeLayout)findViewById(R.id.drying_acompany_RL);
        couponLayout = (RelativeLayout)findViewById(R.id.dispatchCouponTV);

        backButton.setOnClickListener(this);
        achievementLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);


    }
    @Override
    public void onClick(View v) {
        // Views are matched by reference. Any other view that uses this listener falls through to
        // the last branch and closes the screen, just like back.
        if(v == backButton){
            finish();
        } else if(v == achievementLayout){
            Intent intent = new Intent(TemplateDistTreasureBoxActivity.this, TemplateDistDryingAchievementActivity.class);
            startActivity(intent);
        } else if(v == companyLayout){
            Intent intent = new Intent(TemplateDistTreasureBoxActivity.this, TemplateDistDryingCompanyActivity.class);
            startActivity(intent);
        } else if(v == couponLayout){
            Intent intent = new Intent(TemplateDistTreasureBoxActivity.this, TemplateDistDispatchCouponActivity.class);
            startActivity(intent);
        } else {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_my_treasure_box_activity);
        initView();
    }
}
