/*
 * Sizes, draws and hit-tests the scanner's overlay. onSizeChanged lays out the card frame and the
 * two button rectangles each time the view's size changes. onDraw paints from those rectangles,
 * reading colours, tip text and show flags from DRManager again on every draw. onTouchEvent tests
 * taps against the same rectangles. A single Paint is reused for every shape, so each drawing step
 * sets the attributes it needs.
 */
package dalravex.drcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drawn over the camera preview: the scan frame (card proportions) in DRManager's frame colour
 * with the outside dimmed, the tip text in the frame, the logo under the frame, and in the
 * top-right corner the flash button and, when DRManager shows it, the photo (shot) button, whose
 * taps go to CaptureActivity's OnFlashBtnClick and OnShotBtnClick.
 */
public final class ViewfinderView extends View {

    /**
     * Translucent black laid over everything outside the frame; the button backgrounds use a more
     * opaque black.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int BUTTON_COLOR = 0x80000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    /**
     * These are set only in onSizeChanged; until the view has a size they are empty, so
     * onTouchEvent matches nothing.
     */
    private final RectF flashButton = new RectF();
    private final RectF shotButton = new RectF();
    private CaptureActivity activity;
    private Bitmap logo;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(CaptureActivity activity) {
        this.activity = activity;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    /**
     * This only invalidates the view; the next onDraw picks up any DRManager settings changed
     * since the last draw.
     */
    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A driving licence is 85.6 x 54 mm; the frame takes three quarters of the height.
        int frameHeight = h * 3 / 4;
        int frameWidth = frameHeight * 856 / 540;
        // Landscape 1280x720: height 540, width 540*856/540=856, under 960, so the frame is
        // (212,90)-(1068,630). Portrait 720x1280: width 1521 exceeds 540, so width 540 and height
        // 540*540/856=340.
        if (frameWidth > w * 3 / 4) {
            frameWidth = w * 3 / 4;
            frameHeight = frameWidth * 540 / 856;
        }
        frame.set((w - frameWidth) / 2, (h - frameHeight) / 2, (w + frameWidth) / 2, (h + frameHeight) / 2);
        // Both buttons sit within the corner that CaptureActivity's tap-to-focus leaves alone.
        float size = h / 10f;
        float margin = h / 40f;
        // At 1280x720 the buttons are 72 px squares 18 px from the top; flash spans x 1190-1262
        // and shot 1100-1172, so shot sits left of flash with one margin between them.
        flashButton.set(w - margin - size, margin, w - margin, margin + size);
        shotButton.set(w - 2 * (margin + size), margin, w - 2 * margin - size, margin + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DRManager manager = DRManager.getInstance();
        int w = getWidth();
        int h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Four bands dim all but the frame: full width above and below it, and side strips only as
        // tall as the frame, so no area is darkened twice.
        canvas.drawRect(0, 0, w, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, w, h, paint);

        paint.setStyle(Paint.Style.STROKE);
        // The stroke straddles the frame edge; at h=720 it is 7 px wide.
        paint.setStrokeWidth(h / 120f + 1);
        paint.setColor(manager.getScanFrameColor());
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(manager.getTipColor());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                manager.getTipTextSize(), getResources().getDisplayMetrics()));
        // The frame centre is the text baseline, so the tip sits just above the middle.
        canvas.drawText(manager.getTipText(), frame.centerX(), frame.centerY(), paint);

        if (manager.ismShowLogo() && logo != null) {
            // The logo is never taller than its own height or two thirds of the band under the
            // frame, and its width keeps the aspect. The max(…,1) avoids dividing by zero for a
            // zero-height bitmap. For example, a band of 90 and a 200x100 logo give 60 high, 120
            // wide, top at 630+15.
            int logoHeight = Math.min(logo.getHeight(), (h - frame.bottom) * 2 / 3);
            int logoWidth = logo.getWidth() * logoHeight / Math.max(logo.getHeight(), 1);
            int top = frame.bottom + (h - frame.bottom - logoHeight) / 2;
            canvas.drawBitmap(logo, null, new Rect(frame.centerX() - logoWidth / 2, top,
                    frame.centerX() + logoWidth / 2, top + logoHeight), paint);
        }

        drawButton(canvas, flashButton, "闪光灯");
        if (manager.ismShowPhoto()) {
            drawButton(canvas, shotButton, "拍照");
        }
    }

    private void drawButton(Canvas canvas, RectF button, String label) {
        // Relies on onDraw having left the paint in FILL style with centred text.
        paint.setColor(BUTTON_COLOR);
        canvas.drawRoundRect(button, button.height() / 4, button.height() / 4, paint);
        paint.setColor(0xffffffff);
        paint.setTextSize(button.height() / 4);
        // The baseline is pushed down a tenth of the height so the label sits near the vertical
        // middle.
        canvas.drawText(label, button.centerX(), button.centerY() + button.height() / 10, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (activity == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        boolean onFlash = flashButton.contains(x, y);
        // The shot area counts only while it is shown, so taps there otherwise fall through to the
        // views below.
        boolean onShot = DRManager.getInstance().ismShowPhoto() && shotButton.contains(x, y);
        if (!onFlash && !onShot) {
            return false;
        }
        // Every event on a button is consumed so the view keeps getting the gesture, but the click
        // fires only on lift.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (onFlash) {
                activity.OnFlashBtnClick(this);
            } else {
                activity.OnShotBtnClick(this);
            }
        }
        return true;
    }
}
