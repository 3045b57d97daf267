package cn.elrizo.elrizo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to the largest circle that fits the view (used for the
 * user's head picture). The drawable is first drawn as an ImageView would draw it, scale type
 * included, then painted through a circle.
 */
public class CircleImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBuffer;
	private Canvas mBufferCanvas;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (getDrawable() == null || width == 0 || height == 0) {
			return;
		}
		if (mBuffer == null || mBuffer.getWidth() != width || mBuffer.getHeight() != height) {
			mBuffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mBufferCanvas = new Canvas(mBuffer);
		}
		mBuffer.eraseColor(Color.TRANSPARENT);
		super.onDraw(mBufferCanvas);
		mPaint.setShader(new BitmapShader(mBuffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float contentWidth = width - getPaddingLeft() - getPaddingRight();
		float contentHeight = height - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		canvas.drawCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f, radius, mPaint);
	}
}
