/*
 * Inflates the menu-list layout for a MyFragment subclass and binds its annotated fields.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.util.ViewHelper;

public class MyItemFragment extends MyFragment {
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false so the fragment manager attaches the view itself;
		// binding must follow inflation.
		View rootView = inflater.inflate(R.layout.fragment_my_menulist, container, false);
		ViewHelper.init(this, rootView);
		return rootView;
	}
}
