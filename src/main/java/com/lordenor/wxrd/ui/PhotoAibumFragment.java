/*
 * Shows the device's photos in a three-column grid, with a folder list that drops down to filter
 * it. Selecting photos updates a confirm button, and confirming passes the selection on and closes
 * the host activity. ViewHelper.init binds the annotated fields and wires their clicks in
 * onCreateView, so onActivityCreated can configure them. The folder list and its shadow share one
 * open/closed flag. toggleMenu flips it, and setMenuStatus applies it to visibility and the title
 * arrow, both at once and again when the slide animation ends.
 */
package com.lordenor.wxrd.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.PhotoItem;
import com.lordenor.wxrd.list.recycler.BucketAdapter;
import com.lordenor.wxrd.list.recycler.MyRecyclerViewAdapter;
import com.lordenor.wxrd.list.recycler.PhotoSelectAdapter;
import com.solvatia.core.control.util.UnitUtils;
import com.lordenor.wxrd.util.AlbumUtils;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.recycler.GridSpacingDecoration;

import java.util.ArrayList;

public class PhotoAibumFragment extends MyFragment implements View.OnClickListener {

	/**
	 * Shadow view behind the folder list; tapping it toggles the menu through onClick.
	 */
	@ID(click = true, id = R.id.vShadow)
	private View mBlock;

	@ID(id = R.id.recycler_view)
	private RecyclerView mRecyclerView;

	@ID(id = R.id.vFileList)
	RecyclerView mFileView;

	@ID(id = R.id.vTitleBar)
	TitleBar mTitleBar;

	@ID(click = true, id = R.id.vOK)
	TextView mOK;
	/**
	 * True while the folder list is open; it starts false, so the list begins closed.
	 */
	private boolean	isShowMenu;
	PhotoSelectAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.photo_gallery_list, container, false);

		// Must run before onActivityCreated reads the annotated fields, which are unset until
		// bound here.
		ViewHelper.init(this, root);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mTitleBar.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});

		mTitleBar.setPageTitleVisible(true);
		mTitleBar.setPageTitle(R.string.all_photos);
		mTitleBar.setPageCompoundDrawables(0, R.drawable.ic_expand_lighter);
		mTitleBar.setPageTitleClickListener(this);
		// Everything below needs the activity as a Context; without one, the lists are left
		// unconfigured.
		if (getActivity() != null) {
			final ArrayList<PhotoItem> buckets = AlbumUtils.queryAlbums(getActivity());

			// Queried with a null bucket id, matching the all_photos title set above; folder taps
			// later pass item.bucket_id instead.
			final ArrayList<PhotoItem> photos = AlbumUtils.queryPhotos(getActivity(), null);

			mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
			mRecyclerView.setItemAnimator(new DefaultItemAnimator());
			mRecyclerView.addItemDecoration(new GridSpacingDecoration(getActivity(), -1, 3, UnitUtils.dipToPx(getActivity(), 8.0F), UnitUtils.dipToPx(getActivity(), 8.0F)));
			mRecyclerView.setAdapter(mAdapter = new PhotoSelectAdapter(getActivity(), photos));
			mAdapter.setOnItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// The button follows the selection count. For example, three selected enables
					// it with select_ok formatted with 3, while none or null disables it with
					// select_ok2.
					ArrayList<PhotoItem> selected = mAdapter.getSelectedItems();
					boolean isNoSelect = selected == null||selected.isEmpty();
					mOK.setEnabled(!isNoSelect);
					if (!isNoSelect) {
						mOK.setText(App.getResString(R.string.select_ok, Integer.valueOf(selected.size())));
					} else {
						mOK.setText(App.getResString(R.string.select_ok2, new Object[0]));
					}
				}
			});
			mFileView.setLayoutManager(new LinearLayoutManager(getActivity()));
			mFileView.setItemAnimator(new DefaultItemAnimator());
			final BucketAdapter bucketAdapter = new BucketAdapter(getActivity(), buckets);
			mFileView.setAdapter(bucketAdapter);

			bucketAdapter.setOnItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// Picking a folder retitles the page, refills the grid with only that bucket's
					// photos through replaceAll, and closes the menu.
					PhotoItem item = bucketAdapter.getItem(position);
					mTitleBar.setPageTitle(item.bucket_display_name);
					ArrayList<PhotoItem> list = AlbumUtils.queryPhotos(getActivity(), item.bucket_id);
					mAdapter.replaceAll(list);
					toggleMenu();
				}
			});
			// Once measured, move the folder list up out of sight
			mFileView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Height is 0 before the first layout, so the listener waits for a real height
					// and then removes itself to run once. It parks the list one height above its
					// place: 400 px tall gives translationY -400, the start point for the
					// slide-in.
					int height = mFileView.getHeight();
					if (height != 0) {
						mFileView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						ViewCompat.setTranslationY(mFileView, -height);
					}
				}
			});
			// Applies the starting closed state: both views gone and the collapsed arrow shown.
			setMenuStatus(isShowMenu);
		}
	}

	/**
	 * Visibility is applied immediately, so the list is visible before it slides in; at or below
	 * HONEYCOMB no animation runs and the change is instant.
	 */
	final void toggleMenu() {
		isShowMenu = !isShowMenu;
		setMenuStatus(isShowMenu);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			toggleMenuByAnim(isShowMenu);
		}

	}

	public void toggleMenuByAnim(final boolean isShow) {
		// Alpha is reset to the start value before animating. Opening then fades to 1 and slides
		// translationY back to 0; closing fades to 0 and slides up by the list's height.
		ViewCompat.setAlpha(mBlock, isShow ? 0.0F : 1.0F);
		ViewCompat.setAlpha(mFileView, isShow ? 0.0F : 1.0F);
		ViewCompat.animate(mBlock).alpha(isShow ? 1.0F : 0.0F);
		ViewCompat.animate(mFileView).alpha(isShow ? 1.0F : 0.0F).translationY(isShow ? 0.0F : -mFileView.getHeight()).setListener(new ViewPropertyAnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(View view) {
				// Reapplies the visibility and arrow for isShow once the animation completes.
				setMenuStatus(isShow);
			}
		});
	}

	final void setMenuStatus(boolean isShowMenu) {
		mBlock.setVisibility(isShowMenu ? View.VISIBLE : View.GONE);
		mFileView.setVisibility(isShowMenu ? View.VISIBLE : View.GONE);
		mTitleBar.setPageCompoundDrawables(0, isShowMenu ? R.drawable.ic_expand_more_lighter : R.drawable.ic_expand_lighter);
	}

	@Override
	public void onClick( View view) {
		switch (view.getId()) {
		// Tapping either the title or the shadow toggles the folder list.
		case R.id.titlebar_page:
		case R.id.vShadow:
			toggleMenu();
			break;
		case R.id.vOK:
			// The selected items travel under the key "items" to ImportAccountFragment hosted in
			// MoreActivity; this activity then finishes, so going back skips this screen.
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("items", mAdapter.getSelectedItems());
			MoreActivity.startWithFragmentClass(getActivity(), ImportAccountFragment.class,bundle);
			if (getActivity() != null) {
				getActivity().finish();
			}
			break;
		default:
			break;
		}
	}
}
