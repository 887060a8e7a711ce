/*
 * Draws its drawable clipped to a centred circle by compositing into an offscreen bitmap.
 * super.onDraw is not called, so scaleType is not applied and the drawable is stretched to the
 * view bounds.
 */
package com.belrirex.hzqznkc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：用Xfermode把图片裁成圆形
 */
public class RoundImageViewByXfermode extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// Nothing is drawn when there is no drawable or before layout has given the view a size.
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		// 先画图片，再以圆形遮罩合成
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas drawCanvas = new Canvas(bitmap);
		// The radius is half the shorter side: a 120x80 view gets a circle of radius 40 centred at
		// (60, 40). The paint's default opaque colour makes this circle the mask.
		drawCanvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(picture));
		mPaint.setXfermode(mXfermode);
		// SRC_IN keeps picture pixels only where the circle is already drawn, so the corners stay
		// transparent.
		drawCanvas.drawBitmap(picture, 0, 0, mPaint);
		// The shared paint must be reset here. Otherwise the next onDraw would draw the circle
		// with SRC_IN onto an empty bitmap and show nothing.
		mPaint.setXfermode(null);
		canvas.drawBitmap(bitmap, 0, 0, null);
	}
}
