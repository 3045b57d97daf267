/*
 * A square sized by R.dimen.dp70 holding a title, added as its own window through WindowManager
 * near the right edge of the screen. init builds the view and its window layout params once. show
 * adds the window and attaches a drag listener, hide removes it, and isShow stops either from
 * running twice in a row. The touch listener moves the window while it is dragged. When a touch
 * ends close to where it began, the listener hides the window and emits TaskCenterFloatOnClick to
 * JS.
 */
package cn.elrizo.elrizo.view.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrizo.elrizo.R;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class TaskCenterFloatView extends LinearLayout {
    private WindowManager wm;
    /**
     * Shared with the touch listener, which rewrites x and y during a drag. Because the same
     * params are reused on the next show, the window reappears where it was last dragged.
     */
    private WindowManager.LayoutParams params;
    private Context context;
    /**
     * True between a successful addView and removeView. It prevents adding the view twice or
     * removing a view that is not attached.
     */
    private boolean isShow;
    private TextView titleTv;

    public TaskCenterFloatView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TaskCenterFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TaskCenterFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        try {
            titleTv = new TextView(context);
            addView(titleTv);
            titleTv.setTextSize(15);


            setGravity(Gravity.CENTER);
            setBackgroundColor(0xffffff00);
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            //设置window type
            params = new WindowManager.LayoutParams();
            // TYPE_SYSTEM_ALERT needs the system-alert-window permission. If addView is refused,
            // show catches the exception and isShow stays false.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

            // The window never takes key focus, and touches outside it pass to the windows behind.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // 悬浮窗宽高
            params.width = getResources().getDimensionPixelSize(R.dimen.dp70);
            params.height = getResources().getDimensionPixelSize(R.dimen.dp70);
            // With TOP and START gravity, x and y are offsets from the top-left corner.
            params.gravity = Gravity.TOP | Gravity.START;
            // 获取屏幕宽高
            DisplayMetrics dm = new DisplayMetrics();
            //获取屏幕信息
            wm.getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // 悬浮窗坐标
            params.x = screenWidth - params.width;
            params.y = screenHeight - params.height * 3;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventManagerModule, String title) {
        try {
            if (!isShow && wm != null && params != null) {
                if (titleTv != null) {
                    titleTv.setText(title);
                }
                wm.addView(this, params);
                // A new listener is attached on every show, replacing the previous one.
                this.setOnTouchListener(new ImageViewOnTouchListener(deviceEventManagerModule));
                isShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            if (isShow && wm != null && params != null) {
                wm.removeView(this);
                isShow = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    private final class ImageViewOnTouchListener implements View.OnTouchListener {

        /**
         * lastX and lastY hold the raw screen point where the touch went down. paramX and paramY
         * hold the window position at that moment.
         */
        int lastX, lastY;
        int paramX, paramY;
        DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventManagerModule;

        ImageViewOnTouchListener(DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventManagerModule) {

            this.deviceEventManagerModule = deviceEventManagerModule;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
           try {
               switch (event.getAction()) {
                   case MotionEvent.ACTION_DOWN:
                       lastX = (int) event.getRawX();
                       lastY = (int) event.getRawY();
                       paramX = params.x;
                       paramY = params.y;
                       break;
                   case MotionEvent.ACTION_UP:
                       // 防抖
                       if (Math.abs(event.getRawX() - lastX) < 20 && Math.abs(event.getRawY() - lastY) < 20) {
                           hide();
                           deviceEventManagerModule.emit("TaskCenterFloatOnClick", true);

                       }
                       break;
                   case MotionEvent.ACTION_MOVE:

                       int dx = (int) event.getRawX() - lastX;
                       int dy = (int) event.getRawY() - lastY;
                       // The new position is the start position plus the total finger movement.
                       // Starting at (870, 1290) and moving by (-100, 50) gives (770, 1340).
                       params.x = paramX + dx;
                       params.y = paramY + dy;
                       wm.updateViewLayout(v, params);
                       break;
               }
           }catch (Exception e){
               e.printStackTrace();
           }

            // Returning false leaves the event to the view's own touch handling as well.
            return false;
        }
    }
}
