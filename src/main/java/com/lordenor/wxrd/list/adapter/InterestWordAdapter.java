/*
 * Shows hot words as square, coloured tiles. Each tile is a TextView sized to a fifth of the
 * screen width. The adapter keeps its own copy of the word list, and the tile colours come from
 * the item_colors array resource. Item ids are simply positions.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.DrawableBuilder;
import com.lordenor.wxrd.widget.Duration;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;

public class InterestWordAdapter extends BaseAdapter {

	/**
	 * 热词列表
	 */
	private final ArrayList<String> words;
	private final Context           context;
	private final int[]             colors;

	public InterestWordAdapter(Context context, ArrayList<String> words) {
		this.context = context;
		this.words = new ArrayList<String>();
		// The words are copied, so later changes to the caller's list do not show here. A null or
		// empty list leaves the adapter empty.
		if (words != null && !words.isEmpty()) this.words.addAll(words);

		this.colors = App.getIntArray(R.array.item_colors);
	}

	@Override
	public Object getItem(int position) {

		// getItem returns the word string at the position, and an index outside the list throws.
		return getWord(position);
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getWord(int position) {
		return words.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Context context = this.context;

		TextView textView;
		// A reused view keeps the background colour it was given when it was created. Only the
		// text is replaced.
		if (convertView != null) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER);
			// The colours cycle by position. With five colours, position 7 takes index 7 % 5 = 2.
			Drawable background = DrawableBuilder.createCornerDrawable(context, colors[position % colors.length], Duration.ALL, UnitUtils.dipToPx(context, 5.0F));
			textView.setBackgroundDrawable(background);
			final int width = (int) App.sWidth;
			// Tiles are square, so on a 1080 px wide screen each side is 216 px.
			textView.setLayoutParams(new Gallery.LayoutParams(width/5, width/5));
		}

		String showText = getWord(position);
		textView.setText(showText);
		return textView;
	}

}
