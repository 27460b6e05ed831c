/*
 * Draws one line of text into a bitmap canvas sized to fit it. create builds an anti-aliased Paint
 * and uses it to size the sprite. Width is the measured text rounded to the nearest pixel; height
 * is font bottom minus top. Each dimension gets one pixel of padding on both sides.
 */
package com.zenrinix.joystick;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class TextSprite extends BitmapCanvasView {
    private final String text;
    private final Paint paint;
    private final Paint.FontMetricsInt fontMetrics;
    
    private static int padding = 1;
	
	private TextSprite(String text , Paint paint , Paint.FontMetricsInt fontMetrics , int width , int height) {
		super(width , height);
		this.text = text;
		this.paint = paint;
		this.fontMetrics = fontMetrics;
	}

	public static TextSprite create(String text , float textSize , int color) {
		final Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setColor(color);
		
		final Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		final int textWidth = (int)(paint.measureText(text) + 0.5f) + 2*padding;
		final int textHeight = fontMetrics.bottom - fontMetrics.top + 2*padding;
		return new TextSprite(text , paint , fontMetrics , textWidth , textHeight);
	}

	@Override
	protected final void drawOnCanvas(Canvas canvas) {
		// Ascent is negative, so an ascent of -20 puts the baseline at y = 21, which keeps the
		// glyph tops inside the padding.
		canvas.translate(padding, padding - (float)fontMetrics.ascent);
		canvas.drawText(text, 0, 0, paint);
	}
}
