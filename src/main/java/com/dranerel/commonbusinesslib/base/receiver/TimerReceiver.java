/*
 * Broadcast receiver that turns each ACTION_TIME_TICK broadcast into a TimeEvent posted on the
 * default EventBus; any other action is ignored.
 */
package com.dranerel.commonbusinesslib.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

public class TimerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
			TimeEvent timeEvent = new TimeEvent();
			// Tagged SECOND_TYPE, which is also the field's default.
			timeEvent.type = TimeEvent.SECOND_TYPE;
			EventBus.getDefault().post(timeEvent);
		}
	}

	public static class TimeEvent {
		public static final String HOUR_TYPE = "TYPE_HOUR";
		public static final String MINUTE_TYPE = "TYPE_MIN";
		public static final String SECOND_TYPE = "TYPE_SECOND";
		public String type = SECOND_TYPE;
	}
}
