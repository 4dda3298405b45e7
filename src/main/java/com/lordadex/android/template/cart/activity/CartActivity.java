/*
 * Full-screen cart page that hosts a FakeCartView inside the activity_cart container. It shows
 * that view's back button, which closes the activity. Lifecycle calls are passed on to the view:
 * pause goes to the view's onPause, and every resume calls its onCreate.
 */
package com.lordadex.android.template.cart.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.lordadex.android.R;
import com.lordadex.android.template.home.fragment.FakeCartView;

public class CartActivity extends ApActivity {
    private RelativeLayout cartContainer;
    private FakeCartView fakeCartView;
    private RelativeLayout emptyLayout;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_cart);
        cartContainer = (RelativeLayout) findViewById(R.id.activity_cart);
        fakeCartView = new FakeCartView(context);
        fakeCartView.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
        cartContainer.addView(fakeCartView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        fakeCartView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        fakeCartView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The view's onCreate runs on each resume, not once, so the cart view is set up again
        // whenever the user returns to this screen.
        fakeCartView.onCreate();
        super.onResume();
    }
}
