/*
 * Flattens article comments and their nested replies into one row list for a list adapter, and
 * binds three row kinds: section titles, top-level comment rows and reply rows. flattenComments
 * turns each top-level comment into a header row, its reply rows and a bottom copy that carries
 * the text. It also sets the parent, floor and count fields on each reply, which the bind methods
 * read later. A reply row can carry a load marker: tapping it fetches replies over RxHttp, and
 * onRepliesLoaded then replaceReplies swap the whole reply run in place. Praise requests go
 * through RxHttp, and row taps go to an optional OnCommentListener.
 */
package com.lordenor.wxrd.list.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.bean.ArticleComment;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.AnimationUtils;
import com.lordenor.wxrd.util.DateUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.lordenor.wxrd.widget.comment.CommentHeader;
import com.lordenor.wxrd.widget.comment.CommentLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Action3;

@SuppressWarnings( { "unchecked", "rawtypes" } )
public class ArticleComment2Adapter extends MyBaseAdapter<ArticleComment> {

	// getItemViewType picks these row kinds: a non-empty title wins, then the header or bottom
	// flags select TYPE_COMMENT, and anything else is a reply row.
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_COMMENT = 1;
	private static final int TYPE_CHILD = 2;
	private static final int TYPE_FOOTER = 3;

	// Upper bound for the levels drawn by CommentHeader and CommentLayout.
	private static final int MAX_LEVEL = 5;

	private OnCommentListener commentListener;

	// flattenComments puts the load marker on the reply at this floor when more replies exist, and
	// onRepliesLoaded gives this currentFloor to the first fetched reply.
	private static final int FIRST_FLOOR = 2;

	public void setOnCommentListener(final OnCommentListener listener) {
		commentListener = listener;
	}

	public interface OnCommentListener {
		void onChildClick(View view, int p, ArticleComment comment);

		void onAvatarClick(View view, ArticleComment comment);

		void onReplyClick(View view, ArticleComment comment);
	}

	private String articleId;
	private FragmentActivity activity;

	// The context must be a FragmentActivity because of the cast, and the list is flattened before
	// the base adapter stores it.
	public ArticleComment2Adapter(final Context context, final String articleId, final ArrayList<ArticleComment> list) {
		super(context, flattenComments(list));
		activity = (FragmentActivity) context;
		this.articleId = articleId;
	}

	@Override
	public View newView(final int type, final int position, View view, final ViewGroup parent) {
		// TYPE_HEADER inflates a bare layout whose root bindView casts to TextView; the other two
		// kinds get holders filled through inflateForHelperDefault from their @ID fields.
		switch (type) {
		case TYPE_HEADER:
			view = inflater.inflate(R.layout.comment_header_item, parent, false);
			break;
		case TYPE_COMMENT:
			view = inflateForHelperDefault(parent, R.layout.article_comment_item, new ViewHolder());
			break;
		case TYPE_CHILD:
			view = inflateForHelperDefault(parent, R.layout.article_child_comment_item, new ChildHolder());
			break;
		}

		return view;
	}

	@Override
	public void bindView(final int type, final int position, View view, final ViewGroup parent) {

		switch (type) {
		case TYPE_HEADER:
			final ArticleComment item = getItem(position);
			((TextView) view).setText(item.title);
			break;
		case TYPE_COMMENT:
			bindCommentHolder(position, view);
			break;
		case TYPE_CHILD:
			bindChildHolder(position, view);
			break;
		case TYPE_FOOTER:
			break;
		}

	}

	public static class ViewHolder {
		@ID( id = R.id.ci_cover )
		ImageView cover;
		@ID( id = R.id.tv_user_name )
		TextView userName;
		@ID( id = R.id.tv_prise_count )
		TextView priseCount;
		@ID( id = R.id.iv_comment_reply )
		TextView replyView;
		@ID( id = R.id.tv_comment_model )
		TextView modelView;
		@ID( id = R.id.tv_comment_info )
		TextView infoView;
		@ID( id = R.id.rl_comment_header )
		RelativeLayout headerLayout;
		@ID( id = R.id.rl_comment_layout )
		DivideRelativeLayout divideLayout;
	}

	// Fills a top-level row: the avatar, name, model, time and praise part shows only when
	// isHeader is set, and the comment text only when isBottom is set.
	private void bindCommentHolder(final int position, final View view) {

		final ViewHolder tag = (ViewHolder) view.getTag();
		final ArticleComment item = getItem(position);
		// Hidden first because recycled views keep the previous row's visibility; each flag below
		// turns its own part back on.
		tag.headerLayout.setVisibility(View.GONE);
		tag.infoView.setVisibility(View.GONE);

		if (item.isHeader) {
			tag.cover.setVisibility(View.VISIBLE);
			ImageLoaderHelper.getInstance().displayAvatar(tag.cover, item.avatar);
			tag.userName.setText(item.nickname);
			// A zero add_time shows a fixed label instead of a formatted relative time.
			final String time = item.add_time == 0L ? "刚刚" : DateUtils.formatRelativeTime(item.add_time);
			tag.modelView.setText(App.getStr(R.string.comment_info_tag, item.moble_model, time));
			// A count of zero or less is passed as an empty string, so no number is shown.
			tag.priseCount.setText(App.getStr(R.string.comment_zan_value, String.valueOf(item.support <= 0 ? "" : item.support)));
			tag.priseCount.setSelected(1 == item.is_support);
			tag.headerLayout.setVisibility(View.VISIBLE);
		} else {
			tag.cover.setVisibility(View.INVISIBLE);
		}

		if (item.isBottom) {
			tag.infoView.setText(item.content);
			tag.infoView.setVisibility(View.VISIBLE);
		}

		tag.divideLayout.setDivideGravity(item.isBottom ? 8 : 0);

		// Listeners are attached again on each bind so they capture this row's item and position
		// rather than those of the row the view last showed.
		tag.priseCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				praise(tag, item);
			}
		});

		tag.cover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (commentListener != null) {
					commentListener.onReplyClick(v, item);
				}
			}

		});

		tag.replyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (commentListener != null) {
					commentListener.onAvatarClick(v, item);
				}
			}
		});

		tag.infoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (commentListener != null) {
					commentListener.onChildClick(v, position, item);
				}
			}
		});

	}

	public static class ChildHolder {
		@ID( id = R.id.ch_healder )
		CommentHeader header;
		@ID( id = R.id.cl_comment_layout )
		CommentLayout layout;
		@ID( id = R.id.tv_comment_name )
		TextView nameView;
		@ID( id = R.id.iv_comment_reply )
		TextView replyView;
		@ID( id = R.id.tv_comment_floor )
		TextView floorView;
		@ID( id = R.id.tv_comment_info )
		TextView infoView;
		@ID( id = R.id.ll_load )
		View loadLayout;
		@ID( id = R.id.iv_load_image )
		View loadImage;
	}

	// Fills a reply row; only the reply with floor 1 shows the CommentHeader, sized by the reply
	// run's count.
	private void bindChildHolder(final int position, final View view) {

		final ChildHolder tag = (ChildHolder) view.getTag();
		final ArticleComment item = getItem(position);
		tag.nameView.setText(item.nickname);
		tag.floorView.setText(String.valueOf(item.floor));
		tag.infoView.setText(item.content);
		tag.header.setVisibility(1 == item.floor ? View.VISIBLE : View.GONE);

		if (1 == item.floor) {
			tag.header.setMaxLevel(Math.min(MAX_LEVEL, item.currentCount));
			tag.header.setLevel(item.currentFloor);
		}

		// Levels are capped at MAX_LEVEL; for example, currentCount 8 and currentFloor 7 give a
		// max level of 5 and a level of 5.
		tag.layout.setMaxLevel(Math.min(MAX_LEVEL, item.currentCount));
		tag.layout.setLevel(Math.min(MAX_LEVEL, item.currentFloor));
		tag.loadLayout.setVisibility(item.isLoad ? View.VISIBLE : View.GONE);

		// The spin is restarted or cleared on every bind because a recycled view may still be
		// animating from a row that was loading.
		if (item.isLoad) {
			if (item.isLoading) {
				AnimationUtils.rotateAround(tag.loadImage, 0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, 3000L);
			} else {
				tag.loadImage.clearAnimation();
			}
		}

		tag.loadLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				loadReplies(tag.loadImage, item, position);
			}
		});

		tag.infoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (commentListener != null) {
					commentListener.onChildClick(v, position, item);
				}
			}
		});

	}

	// isLoading is set before the request so a rebind during the request keeps the spinner going;
	// the request sends the article id and the id of this reply's parent comment.
	private void loadReplies(final View view, final ArticleComment item, final int position) {
		item.isLoading = true;
		AnimationUtils.rotateAround(view, 0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, 3000L);
		RxHttp.callItems("article_replycomment", ArticleComment.class, new Action3<ArrayList<ArticleComment>, Boolean, Map<String, String>>() {

			@Override
			public void call(final ArrayList<ArticleComment> list, final Boolean a, final Map<String, String> b) {
				onRepliesLoaded(item, position, list, a, b);
			}
		}, articleId, item.parent.id);
	}

	private void onRepliesLoaded(final ArticleComment item, final int position, final ArrayList<ArticleComment> list, final Boolean a, final Map b) {
		// Example: floorCount 10 with 3 fetched replies gives them currentFloor 2, 3 and 4; since
		// 2 + 3 < 10, the last one gets isLoad and becomes the next load marker.
		final int floorCount = item.floorCount;
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			final ArticleComment comment = list.get(i);
			comment.currentFloor = (i + FIRST_FLOOR);
			comment.floorCount = floorCount;
			if (i == size - 1 && FIRST_FLOOR + size < floorCount) {
				comment.isLoad = true;
			}
		}
		// These flags are cleared on the tapped reply, which replaceReplies then removes along
		// with the rest of its run.
		item.isLoad = false;
		item.isLoading = false;
		// Replacement starts at the first row of the tapped row's reply run: its currentFloor
		// counts from 1 there.
		replaceReplies(position - (item.currentFloor - 1), item, list);
	}

	// Praising one's own comment, or one already praised, only shows a toast; otherwise a
	// prise_comment request is sent with the article id and comment id.
	public void praise(final ViewHolder tag, final ArticleComment item) {
		final String uid = App.getUid();
		if (!TextUtils.isEmpty(uid) && uid.equals(item.uid)) {
			ToastUtils.showCustomToast(R.string.myself_review);
		} else if (1 == item.is_support) {
			ToastUtils.showCustomToast(R.string.already_review);
		} else {
			RxHttp.call(null, "prise_comment", new Action1<HttpResponse>() {

				@Override
				public void call(final HttpResponse response) {
					onPraiseSuccess(item, tag, response);
				}

			}, articleId, item.id);
		}
	}

	// Marks the item as praised, adds one to its count and updates the holder's view directly,
	// with no data-set refresh; nothing happens when activity is null.
	private void onPraiseSuccess(final ArticleComment item, final ViewHolder tag, final HttpResponse response) {
		if (activity == null) {
			return;
		}
		ToastUtils.showSuccessPrompt(App.getStr(R.string.add_praise_success));
		item.is_support = 1;
		item.support += 1;
		if (tag.priseCount != null) {
			tag.priseCount.setSelected(true);
			tag.priseCount.setText(App.getStr(R.string.comment_zan_value, String.valueOf(item.support <= 0 ? "" : item.support)));
		}
	}

	// Removes item.currentCount rows at location, since each removal shifts the next row down into
	// location. Example: with replies at rows 5 to 7 (currentCount 3), a tap on row 6 with
	// currentFloor 2 gives location 5, so rows 5, 6 and 7 are removed.
	public void replaceReplies(final int location, final ArticleComment item, final ArrayList<ArticleComment> list) {
		final int size = item.currentCount;
		for (int i = 0; i < size; i++) {
			items.remove(location);
		}
		// Calls super.insertItems directly because the overridden insertItems would flatten these
		// replies again as top-level comments, marking each as both header and bottom.
		super.insertItems(location, flattenReplies(item.parent, list));
	}

	@Override
	public void insertItems(final int location, final ArrayList<ArticleComment> items) {
		super.insertItems(location, flattenComments(items));
	}

	// Renumbers a reply batch from floor 1 and ties each reply to the given parent; floorCount keeps
	// the total that onRepliesLoaded set. Null or empty input returns null.
	private static ArrayList<ArticleComment> flattenReplies(final ArticleComment comment, final ArrayList<ArticleComment> list) {
		ArrayList<ArticleComment> arrayList = null;
		if (list != null && !list.isEmpty()) {
			final int size = list.size();
			arrayList = new ArrayList<ArticleComment>();
			for (int i = 1; i <= size; i++) {
				final ArticleComment item = list.get(i - 1);
				item.parent = comment;
				item.currentFloor = i;
				item.currentCount = size;
				arrayList.add(item);
			}
		}
		return arrayList;
	}

	// A comment with replies is marked isHeader and followed by its replies and then a clone
	// flagged isBottom; a comment without replies is one row flagged both ways. Null or empty
	// input returns null.
	private static ArrayList<ArticleComment> flattenComments(final ArrayList<ArticleComment> list) {
		ArrayList<ArticleComment> arrayList = null;
		if (list != null && !list.isEmpty()) {
			final int length = list.size();
			arrayList = new ArrayList<ArticleComment>();

			for (int i = 0; i < length; i++) {
				final ArticleComment item = list.get(i);
				arrayList.add(item);
				final List<ArticleComment> items = item.reply;
				if (items != null && !items.isEmpty()) {
					item.isHeader = true;
					final int size = items.size();
					final boolean moreComments = 1 == item.display;
					// With display equal to 1, more replies exist than were sent, so the last
					// reply's floor stands for the total; otherwise the total is the reply count.
					final int floorCount = moreComments ? items.get(items.size() - 1).floor : size;

					for (int k = 1; k <= size; k++) {
						final ArticleComment comment = items.get(k - 1);
						comment.parent = item;
						comment.floorCount = floorCount;
						comment.currentFloor = k;
						comment.currentCount = size;
						// In that case the reply at floor 2 becomes the load marker whose tap
						// fetches the rest.
						if (moreComments && FIRST_FLOOR == comment.floor) {
							comment.isLoad = true;
						}
						arrayList.add(comment);
					}
					final ArticleComment comment = item.clone();
					comment.parent = item;
					comment.isBottom = true;
					arrayList.add(comment);
				} else {
					item.isHeader = true;
					item.isBottom = true;
				}
			}
		}
		return arrayList;
	}

	// The last row comes from the final top-level comment added, either that comment itself or its
	// bottom clone.
	public String getLastId() {
		final ArticleComment item = getItem(getCount() - 1);
		return item.id;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(final int position) {
		final ArticleComment item = getItem(position);
		if (!TextUtils.isEmpty(item.title)) {
			return TYPE_HEADER;
		}
		return item.isBottom || item.isHeader ? TYPE_COMMENT : TYPE_CHILD;
	}

	@Override
	public void appendItems(final ArrayList<ArticleComment> items) {
		// Batches appended later are flattened the same way as the constructor's list.
		super.appendItems(flattenComments(items));
	}
}
