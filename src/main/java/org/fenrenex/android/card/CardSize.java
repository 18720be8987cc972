package org.fenrenex.android.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One card size and its images: drawables named by kind plus the suffix, e.g. cards_43x64 (the
 * sheet, a row per suit and a column per face), joker_43x64, back_43x64, blank_43x64 and
 * shadow_43x64.
 */
class CardSize {

	private final String suffix;

	private final int width;

	private final int height;

	CardSize(String suffix, int width, int height) {
		this.suffix = suffix;
		this.width = width;
		this.height = height;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	Bitmap loadCards(Context context) {
		return load(context, "cards");
	}

	Bitmap loadJoker(Context context) {
		return load(context, "joker");
	}

	Bitmap loadBack(Context context) {
		return load(context, "back");
	}

	Bitmap loadBlank(Context context) {
		return load(context, "blank");
	}

	Bitmap loadShadow(Context context) {
		return load(context, "shadow");
	}

	private Bitmap load(Context context, String kind) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier(kind + suffix, "drawable", context.getPackageName());
		return BitmapFactory.decodeResource(resources, id);
	}

}
