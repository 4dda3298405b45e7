/*
 * RecyclerView that times each gesture. A down schedules a message 200 ms ahead, and a move that
 * arrives more than 100 ms after the down cancels that message and stops the parent from
 * intercepting. If no such move comes in time, the handler fires and calls the registered
 * OnMoveListener. The timing fields, the handler and the listener are shared between
 * dispatchTouchEvent and handleMessage.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.lib.base.utils.LogUtil;

import de.greenrobot.event.EventBus;

public class CustomFocusRecycleView extends RecyclerView {

    public  boolean shouldIntercept(){
        return false;
    }
    private Context context;


    long downTime;
    long moveTime;
    long upTime=0;
    /**
     * Created with no explicit Looper, so it uses the looper of the thread that builds the view
     * and runs handleMessage on that thread.
     */
    private Handler handler= new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                LogUtil.i("trace", "点击事件被父窗口处理");
                if(moveListener!=null)
                    moveListener.onMove();
            }

        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch(event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                LogUtil.i("trace", "点事件");
                Message message=Message.obtain();
                message.what=1;
                handler.sendMessageDelayed(message, 200);

                break;
            case MotionEvent.ACTION_MOVE:
                moveTime = System.currentTimeMillis();

                // With a down at 0 ms, a move at 150 ms cancels the callback. If moves come only
                // at 50 and 80 ms, the callback fires at 200 ms. A move after 200 ms still blocks
                // the parent, but there is no message left to remove.
                if (moveTime - downTime > 100) {
                    LogUtil.i("trace", "滑事件");
                    this.getParent().requestDisallowInterceptTouchEvent(  true);
                    handler.removeMessages(1);


                }
                break;
            case MotionEvent.ACTION_UP:
                upTime=System.currentTimeMillis();


                break;
        }
        return super.dispatchTouchEvent(event);
    };
    public CustomFocusRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context=context;
    }

    public CustomFocusRecycleView(Context context) {
        super(context);
        this.context=context;
        EventBus.getDefault().register(context);

    }

    private OnMoveListener moveListener;
    public void setOnMoveListener(OnMoveListener listener){
        this.moveListener=listener;
    }
    public interface OnMoveListener
    {
        void onMove();
    }
}
