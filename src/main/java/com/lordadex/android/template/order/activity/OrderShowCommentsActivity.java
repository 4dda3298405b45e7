/*
 * Shows one comment-list page for an order. onCreate reads the intent's "extra" string before
 * calling initView, because initView copies that value into the arguments Bundle of the single
 * OrderShowCommentListFragment. The fragment goes into the shared fragments list. The inner
 * PageAdapter serves that list by position to the NoScrollViewPager.
 */
package com.lordadex.android.template.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.lordadex.android.R;
import com.lordadex.android.template.order.view.OrderShowCommentListFragment;
import com.lordadex.android.template.user.widget.NoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Description: 商品评价晒单页面
 */
public class OrderShowCommentsActivity extends ApActivity {
  private RelativeLayout backBtn;

  /**
   * Copied from the launching intent's "extra" string. It is null when the launcher did not set
   * it, and it is passed unchanged to the fragment.
   */
  private String extra;

  /**
   * Backing list that PageAdapter reads by position. initView adds exactly one fragment, so the
   * pager has one page, at index 0.
   */
  private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
  private PageAdapter adapter;
  private NoScrollViewPager viewPager;

  private void initView() {
    backBtn = (RelativeLayout) findViewById(R.id.backBtn);
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    TextView title = (TextView) findViewById(R.id.titleTV);
    title.setText("商品评价");

    // The argument key "extra" must match the key the fragment reads from its arguments.
    Bundle bundle = new Bundle();
    bundle.putString("extra", extra);

    Fragment showCommentList = new OrderShowCommentListFragment();
    showCommentList.setArguments(bundle);
    fragments.add(showCommentList);

    // Uses the activity's support FragmentManager, so the page fragment's lifecycle follows this
    // activity.
    adapter = new PageAdapter(getSupportFragmentManager());
    viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(0);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.order_show_comment_activity);

    Intent intent = getIntent();
    extra = intent.getStringExtra("extra");

    initView();
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  private class PageAdapter extends FragmentPagerAdapter {

    public PageAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Every page gets an empty title.
      return "";
    }
  }
}
