/*
 * A mutable pair of float coordinates with getters and setters.
 */
package com.eltavo.constellations.ui;

/**
 * 塔罗牌场景中按钮（洗牌/切牌/留牌）的位置
 */
public class BtnPoint {
	private float x;
	private float y;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
