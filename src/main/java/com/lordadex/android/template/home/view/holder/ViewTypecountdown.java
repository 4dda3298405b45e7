/*
 * Shows a campaign banner with a countdown. Binding sizes the image and time row, loads the first
 * item's image, colors and link, then parses its start and end times. initTime picks the phase
 * from the current time, and showTimer runs a CountDownUtil timer whose finish calls initTime
 * again. The display therefore moves from time-to-start to time-to-end to the ended message.
 * isJump decides whether a tap opens the link, and onDestroy cancels the timer.
 */
package com.lordadex.android.template.home.view.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.CountDownUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.main_moudle.holder.BaseMainHolder;
import com.dranerel.lib.base.utils.AppInfoUtils;
import com.dranerel.lib.base.utils.DimenUtil;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.base.utils.DimensionUtils;
import com.lordadex.android.template.bean.inner.HomeMainBodyBean;
import com.lordadex.android.template.bean.inner.HomeMainBodyInfoBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 倒计时
 */
public class ViewTypecountdown extends BaseMainHolder<HomeMainBodyBean> {

    private SimpleDraweeView bg_img;
    private TextView content;
    private TextView cutdowntime;

    private long beginTime, endTime;
    private long actBeginTime, actEndTime;

    private CountDownTimer countDownTimer;

    private long timems = 10000;
    private boolean isJump = false;
    /**
     * Defaults of 710 by 200 apply when the bean gives no height. As fields, sizes from an earlier
     * bind carry over to a later bind that gives none.
     */
    private int imgWidth = 710;
    private int imgHeight = 200;

	private RelativeLayout timerRL;
	private LinearLayout time_ll;
	private String title;

    public ViewTypecountdown(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_countdown_time;
    }

    @Override
    public boolean isVisibility() {
        return super.isVisibility();
    }

    @Override
    protected void onCreateView(View contentView) {
    	LogUtil.d("onCreateView");
        bg_img = (SimpleDraweeView) contentView.findViewById(R.id.bg_img);
        content = (TextView) contentView.findViewById(R.id.content);
        cutdowntime = (TextView) contentView.findViewById(R.id.cutdowntime);
		timerRL = (RelativeLayout) contentView.findViewById(R.id.timerRL);
		time_ll = (LinearLayout) contentView.findViewById(R.id.time_ll);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    
    @Override
    protected void onBindingView(final HomeMainBodyBean bean) {
    	LogUtil.d("onBindingView");
        if (!TextUtils.isEmpty(bean.width) && !TextUtils.isEmpty(bean.height)) {
        	// With both sizes given, their ratio is applied to the screen width. A width of 750
        	// and height of 200 on a 1080 px screen gives 288.
        	imgHeight = DimenUtil.getScreenSize(context)[0] * DimensionUtils.parseDimension(bean.height) / DimensionUtils.parseDimension(bean.width);
        	imgWidth = DimenUtil.getScreenSize(context)[0];
		} else if (!TextUtils.isEmpty(bean.height)) {
			// With only a height, the design width is taken as 750: a height of 200 on a 1080 px
			// screen gives 288.
			imgHeight = DimenUtil.getScreenSize(context)[0] * DimensionUtils.parseDimension(bean.height) / 750;
			imgWidth = DimenUtil.getScreenSize(context)[0];
		}
        // After either branch above imgWidth equals the screen width, so picHeight equals
        // imgHeight. With the defaults it is 1080 * 200 / 710 = 304.
        int picHeight = DimenUtil.getScreenSize(context)[0] * imgHeight / imgWidth;
        
        ViewGroup.LayoutParams img_params = bg_img.getLayoutParams();
        ViewGroup.LayoutParams ll_params = time_ll.getLayoutParams();
        // Rescales by the ratio of the two screen-width readings, and gives the image and the time
        // row the same height.
        img_params.height = AppInfoUtils.getScreenWidth(context) * picHeight / DimenUtil.getScreenSize(context)[0];
        ll_params.height = AppInfoUtils.getScreenWidth(context) * picHeight / DimenUtil.getScreenSize(context)[0];
        
        bg_img.setLayoutParams(img_params);
        time_ll.setLayoutParams(ll_params);
        
        final List<HomeMainBodyInfoBean> list = bean.item;
        // With no items the sizes are still applied, but no image, colors, link or timer are set.
        if (list == null || list.size() == 0) {
            return;
        }
        String  bgurl = list.get(0).imageUrl;
		ImageLoadUtils.loadImage(bg_img, bgurl);
        bg_img.setScaleType(ImageView.ScaleType.FIT_XY);

        if (!TextUtils.isEmpty(bean.titleColor)) {
			// Colors are accepted with or without a leading '#'; "ff0000" becomes "#ff0000".
			if (bean.titleColor.contains("#")) {
				content.setTextColor(Color.parseColor(bean.titleColor));
			} else {
				content.setTextColor(Color.parseColor("#" + bean.titleColor));
			}
		}
		if (!TextUtils.isEmpty(bean.fontColor)) {
			if (bean.fontColor.contains("#")) {
				cutdowntime.setTextColor(Color.parseColor(bean.fontColor));
			} else {
				cutdowntime.setTextColor(Color.parseColor("#" + bean.fontColor));
			}
		}
        // The click listener is attached only when the first item has a link.
        if (!TextUtils.isEmpty(list.get(0).activityLink)) {
			timerRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The link opens only while isJump is true, that is once the activity has
					// started.
					if (isJump) {
						Intent intent = new Intent(context, TWebActivity.class);
						intent.putExtra("url", list.get(0).activityLink);
						context.startActivity(intent);
					}
				}
			});
		}
        
        actBeginTime = CountDownUtil.getInstance().parseTime(list.get(0).startTime);
        actEndTime = CountDownUtil.getInstance().parseTime(list.get(0).endTime);
        title = list.get(0).activityTitle;
        
        initTime(actBeginTime, actEndTime);
    }
    
    private void initTime(long actBeginTime, long actEndTime) {
        // Both values are milliseconds remaining from now and are negative once that moment has
        // passed.
        beginTime = actBeginTime - System.currentTimeMillis();
        endTime = actEndTime - System.currentTimeMillis();
        isJump = beginTime <= 0;

        // If the start is 60 s away, the start message shows with a 60000 ms timer. After the
        // start and before the end, the time left to the end is counted. After the end, the title
        // and an ended message show. An end time exactly equal to now falls to the last branch,
        // which hides the countdown row and allows the jump.
        if (beginTime > 0) {
            content.setText("距离" + title + "开始倒计时");
            showTimer(beginTime);
        } else if (endTime > 0) {
            content.setText("距离" + title + "结束还剩最后");
            showTimer(endTime);
        } else if (endTime < 0) {
            content.setText(title);
            cutdowntime.setText("本场活动已结束");
        } else {
            time_ll.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            cutdowntime.setVisibility(View.GONE);
            isJump = true;
        }
    }

    private void showTimer(long timefirst) {
        // The old timer is cancelled first so that rebinding never leaves two timers writing into
        // the same text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = CountDownUtil.getInstance().createTimer(timefirst, new CountDownUtil.CountDownCallback() {
            @Override
            public void onTick(long duTime, String str) {
            	// beginTime is only recomputed in initTime, so this value holds steady across
            	// ticks and changes after onFinish.
            	isJump = beginTime <= 0;
                cutdowntime.setText(str);
                cutdowntime.invalidate();
            }

            @Override
            public void onFinish() {
                // Re-evaluates from the stored absolute times, so the end of the start countdown
                // leads into the end countdown, and the end of that leads to the ended message.
                initTime(actBeginTime, actEndTime);
            }
        }, true, true);
        countDownTimer.start();
    }

}
