package com.garnobex.src;

import android.graphics.Bitmap;

/**
 * One pendant on the photo: its size, its centre (x, y), its text and colour for a text pendant,
 * its type ("pendant" or "text") and its bitmap.
 */
public class ImageInfo {
	private float width, height, x, y;
	private String text, type;
	private int textColor, count;
	private Bitmap bit;

	public float getWidth() { return width; }
	public void setWidth(float width) { this.width = width; }
	public float getHeight() { return height; }
	public void setHeight(float height) { this.height = height; }
	public float getX() { return x; }
	public void setX(float x) { this.x = x; }
	public float getY() { return y; }
	public void setY(float y) { this.y = y; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public void setTextColor(int textColor) { this.textColor = textColor; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public void setCount(int count) { this.count = count; }
	public Bitmap getBit() { return bit; }
	public void setBit(Bitmap bit) { this.bit = bit; }
}
