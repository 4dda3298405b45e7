/*
 * Pay-success screen with two ways on: the home screen, or the order list on its
 * waiting-for-delivery tab. The back button just closes the screen.
 */
package com.lordadex.android.afudaojia.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.home.AffoHomeActivity;
import com.lordadex.android.template.order.activity.TemplateOrderListNewActivity;

public class AffoPaySuccessActivity extends ApActivity implements View.OnClickListener {

    private TextView mainButton;
    private TextView orderButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_pay_success_activity);
        initView();
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mainButton = (TextView) findViewById(R.id.mainTV);
        orderButton = (TextView) findViewById(R.id.orderTV);
        mainButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
    }

    /**
     * Handles both buttons. Either one starts its target activity and then finishes this screen,
     * so it does not stay underneath.
     */
    @Override
    public void onClick(View v) {
        if (v == mainButton) {
            startActivity(new Intent(context, AffoHomeActivity.class));
        } else if (v == orderButton) {
            Intent intent = new Intent(context, TemplateOrderListNewActivity.class);
            intent.putExtra("EXTRA_FROM", "WAITDELIVER");
            intent.putExtra("EXTRA_TAB", 1);
            startActivity(intent);
        }
        // Runs for any view routed here, not only the two buttons, so this screen never stays on
        // the back stack after a click.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
