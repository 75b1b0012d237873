/*
 * An EditText that draws a one-pixel black line along its bottom edge after its normal drawing.
 */
package com.bellefen.lynx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {

	private Paint mPaint;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 创建画笔
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE); // 画笔风格为空心
		mPaint.setColor(Color.BLACK); // 画笔颜色
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Drawing after super places the line over the text and background instead of under them.
		super.onDraw(canvas);
		// 绘制下划线
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mPaint);
	}
}
