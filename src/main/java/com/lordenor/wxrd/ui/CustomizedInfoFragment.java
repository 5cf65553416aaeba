/*
 * Shows one icon and one line of text chosen by an integer type that newInstance stores in the
 * fragment's arguments under "type". onCreate reads the type back. onCreateView inflates the
 * layout and passes it, with the fragment, to ViewHelper.init. onViewCreated then fills icon and
 * info for the chosen type.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;

public class CustomizedInfoFragment extends MyFragment {

	public static final int TYPE_LIVE = 0;
	public static final int TYPE_WORK = 1;

	private int type;

	@ID(id = R.id.tv_customized_icon)
	private ImageView icon;
	@ID(id = R.id.tv_customized_info)
	private TextView info;

	public @interface CustomizedType {
	}

	public static Fragment newInstance(@CustomizedType int type) {
		Fragment f = new CustomizedInfoFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		// Without arguments, type keeps its default of 0, so the fragment shows the TYPE_LIVE
		// content.
		if (null != b) {
			type = b.getInt("type");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_costomizedinfo, container, false);
		ViewHelper.init(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A type other than TYPE_LIVE or TYPE_WORK matches no case and leaves the inflated views
		// unchanged.
		switch (type) {
			case TYPE_LIVE:
				icon.setImageResource(R.drawable.live);
				info.setText(R.string.customized_live);
				info.setOnClickListener(v -> {});
				break;
			case TYPE_WORK:
				icon.setImageResource(R.drawable.work);
				info.setText(R.string.customized_work);
				info.setOnClickListener(v -> {});
				break;
		}
	}

}
