/*
 * Shows the lower part of an article detail screen: related articles, hot comments, a long-press
 * "like" counter, the publishing account with its subscribe state, share buttons and one native
 * banner ad. A caller builds the view in a FragmentActivity and then calls initData, which fills
 * every section from one ArticleDetail and starts the ad request. After that, user input arrives
 * through onClick and the RepeatLayout press callbacks. The like flow shares isReview,
 * mPraiseCount and mPraiseTotal with requestPraise. The ad flow shares mNativeResponse, isShowAd
 * and isDestory between fetchAd, showBaiduBanner and onDetachedFromWindow.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobad.feeds.a_2;
import com.baidu.mobad.feeds.b;
import com.baidu.mobad.feeds.c;
import com.baidu.mobad.feeds.d;
import com.baidu.mobad.feeds.g;
import com.baidu.mobad.feeds.h;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.anim.AnimationUtils;
import com.lordenor.wxrd.bean.AccountBean;
import com.lordenor.wxrd.bean.AdConfig;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ArticleComment;
import com.lordenor.wxrd.bean.ArticleDetail;
import com.lordenor.wxrd.bean.LikeBean;
import com.lordenor.wxrd.bean.RelatedAccount;
import com.lordenor.wxrd.bean.SubscribeItem;
import com.lordenor.wxrd.callback.DataCallback;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.event.SecoreQueryEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.util.EventStatistics;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.PageType;
import com.lordenor.wxrd.util.ResourceCleaner;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.UMSocialServiceUtils;
import com.lordenor.wxrd.widget.CommentItemView;
import com.lordenor.wxrd.widget.PressListener;
import com.lordenor.wxrd.widget.RepeatLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

@ViewClick(ids = { R.id.account_layout, R.id.more_comment,
		R.id.tv_review, R.id.id_share_weixin, R.id.id_share_qzone })
public class ArticleDataView extends LinearLayout implements OnClickListener {

	// Owning activity, taken from the constructor's context; it is used for starting screens,
	// sharing, comment item views and the ad request.
	private FragmentActivity mActivity;
	@ID(click = true, id = R.id.mSubscribe)
	private TextView mSubscribe;
	@ID(id = R.id.mSubscribeInfo)
	private TextView mSubscribeInfo;
	@ID(id = R.id.mSubscribeName)
	private TextView mSubscribeName;
	@ID(id = R.id.mSubscribeCover)
	private ImageView mSubscribeCover;
	@ID(id = R.id.repeat)
	private RepeatLayout mRepeatLayout;
	@ID(id = R.id.view_review)
	TextView mReviewCount;
	@ID(id = R.id.tv_review)
	TextView mReviewView;
	@ID(id = R.id.review_connotation)
	private View mReviewIcon;
	@ID(childClick = true, id = R.id.mCommendContainer)
	private LinearLayout mCommendContainer;
	@ID(childClick = true, id = R.id.mRecommendContainer)
	private LinearLayout mRecommendContainer;
	@ID(id = R.id.mEmptyView)
	private View mEmptyView;
	@ID(id = R.id.more_comment)
	private View moreComment;
	@ID(id = R.id.ad_image)
	private ImageView mAdImage;

	public ArticleDataView(Context context) {
		this(context, null);
	}

	public ArticleDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a FragmentActivity, or this cast throws ClassCastException.
		mActivity = (FragmentActivity) context;
		inflate(context, R.layout.fragment_article_detail_top, this);
		ViewHelper.init(this);
		setBackgroundResource(R.color.common_bg);
		setOrientation(VERTICAL);
		setClickable(false);
		// These lists and the item are created here, so the init methods and onClick can use them
		// before any data has arrived.
		mRelatedArticles = new ArrayList<Article>();
		mRelatedAccounts = new ArrayList<RelatedAccount>();
		mSubscribeItem = new SubscribeItem();
		// The pool plays up to 3 streams at once; the sound loaded here is played on each repeat
		// tick while the like button is held.
		mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		soundPoolLoad = mSoundPool.load(context, R.raw.cesi, 1);
	}

	private SubscribeItem mSubscribeItem;
	private int mFrom;
	private ShareInfo mShareInfo;
	private ArrayList<Article> mRelatedArticles;
	private String accountid, mArticleId;
	private ArrayList<RelatedAccount> mRelatedAccounts;
	private UMSocialServiceUtils mUMSocialServiceUtils;

	// True once the article counts as liked, either from the server flag in initAccount or after a
	// first endPress; further presses only show a toast.
	boolean isReview;

	SoundPool mSoundPool;

	int soundPoolLoad;

	// Like count taken from the last finished press, after the endPress adjustment; requestPraise
	// uses it to animate the total.
	int mPraiseCount;

	// Like total shown in mReviewView, parsed from the article detail.
	int mPraiseTotal;

	// Does nothing when result is null, so the view keeps its previous visibility. mShareInfo must
	// be built before UMSocialServiceUtils is created, and initAccount must run before clicks on
	// the account or subscribe button can have an effect.
	public void initData(ArticleDetail result, String articleId, String title,
			String thumb, String url, int from) {
		if (result != null) {
			mArticleId = articleId;
			setVisibility(VISIBLE);
			mShareInfo = new ShareInfo(title, url, mArticleId);
			mFrom = from;
			initRecommed(result);
			initHotComment(result);
			initReview();
			initAccount(result);
			fetchAd(mActivity);
			mUMSocialServiceUtils = new UMSocialServiceUtils(mActivity,
					mShareInfo);
		}
	}

	// Hooks the press callbacks to the like button. The trailing 50 is passed to RepeatLayout
	// together with the listener.
	private void initReview() {
		mRepeatLayout.setPressListener(new PressListener() {

			@Override
			public void onRepeat(View view, long duration, int count) {
				// A count of -1 is ignored. Other counts are clamped to 1..MAX_VALUE before they
				// are shown, so 0 shows "+1" and 40 shows "+32".
				if (-1 == count) {
					return;
				}
				if (1 > count) {
					count = 1;
				} else if (MAX_VALUE < count) {
					count = MAX_VALUE;
				}
				mReviewCount.setText("+" + count);
				mSoundPool.play(soundPoolLoad, 1, 1, 1, 0, 1.5f);
			}

			@Override
			public void startPress(View view) {
				mReviewCount.setVisibility(View.VISIBLE);
			}

			@Override
			public void endPress(View view, int count) {
				// Turns the press count into the like amount: 1 or less becomes 1, a count between
				// 2 and 31 loses one (5 gives 4), and 32 or more becomes 32.
				if (1 >= count) {
					count = 1;
				} else if (MAX_VALUE > count) {
					count -= 1;
				} else if (MAX_VALUE <= count) {
					count = MAX_VALUE;
				}
				mPraiseCount = count;
				// Only the first finished press sends a request and animates the total from
				// mPraiseTotal to mPraiseTotal + count. The floating "+n" label is animated away
				// in every case.
				if (isReview) {
					ToastUtils.showToast(App.getStr(R.string.had_reviewed));
				}else {
					isReview = true;
					requestPraise(count);
					AnimationUtils.startIntValueAnim(mReviewView, -1, mPraiseTotal,
							mPraiseTotal + count, 800);
				}
				// Moves the label up by its own height over 600 ms, then resets its offset and
				// text and hides it, so the next press starts from a clean label.
				ViewCompat.animate(mReviewCount).setDuration(600)
						.translationY(-mReviewCount.getHeight())
						.setListener(new ViewPropertyAnimatorListenerAdapter() {
							public void onAnimationEnd(View view) {
								ViewCompat.setTranslationY(mReviewCount, 0);
								mReviewCount.setText("0");
								mReviewCount.setVisibility(View.GONE);
							};
						});

			}

			@Override
			public void cancel(int count) {
				// When the press is cancelled with a count of 0, the label is left as it is;
				// otherwise it is animated away without changing its text.
				if(0 != count){
					ViewCompat.animate(mReviewCount).setDuration(600).translationY(-mReviewCount.getHeight())
					.setListener(new ViewPropertyAnimatorListenerAdapter() {
						public void onAnimationEnd(View view) {
							ViewCompat.setTranslationY(mReviewCount, 0);
							mReviewCount.setVisibility(View.GONE);
						};
					});
				}
			}
		}, 50);
	}

	// Sends the article id and like amount under the "zan_put" request name. Failures are ignored,
	// so isReview stays true even if the request does not succeed.
	final void requestPraise(final int count) {
		HttpManager.requestWithParams(this, "zan_put",
				new HttpManager.ResponseParamsListener() {

					@Override
					public void onFail(boolean timeout, Exception error) {
					}

					@Override
					public void onSuccess(boolean timeout, int code,
							Map<String, String> info, String msg) {
						// The response is handled only when this first flag is true. A positive
						// score posts a SecoreQueryEvent and shows the score gained. Type 1 shows
						// the sent count. Anything else reports that the article was already
						// liked.
						if (timeout) {
							int type = JsonUtils.parseInt(info.get("type"));
							int score = JsonUtils.parseInt(info.get("score"));
							if (0 < score) {
								BusProvider.post(new SecoreQueryEvent());
								ToastUtils.showSuccessPrompt(App.getStr(R.string.got_n_jifen, score));
								AnimationUtils.startIntValueAnim(mReviewView, -1, mPraiseTotal,
										mPraiseTotal + mPraiseCount, 800);
							} else if (1 == type) {
								ToastUtils.showToast(App.getStr(R.string.got_n_jifen, count));
								AnimationUtils.startIntValueAnim(mReviewView, -1, mPraiseTotal,
										mPraiseTotal + mPraiseCount, 800);
							} else {
								ToastUtils.showToast(App.getStr(R.string.had_reviewed));
							}
							mReviewView.setSelected(true);
						}
					}
				}, mArticleId, count);
	}

	// Requests native ads. The callback keeps one random entry from the loaded list and shows it
	// only if showBaiduBanner was called earlier and found nothing to show.
	public void fetchAd(final Activity act) {
		a_2 mad = new a_2(act, "2010555", new b() {

			@Override
			public void onNativeLoad(final List<d> list) {
				// Skips the result after the view is detached, or when the list is null or empty.
				if (!isDestory && null != list && !list.isEmpty()) {
					RunUtils.runAsync(new Runnable() {

						@Override
						public void run() {
							EventStatistics.loadAdConfig(PageType.BANNEL, null,
									new DataCallback<AdConfig>() {
										@Override
										public void run(AdConfig result) {
											// Shuffling and taking index 0 picks one random entry;
											// the list is known to be non-empty from the check
											// above.
											Collections.shuffle(list);
											mNativeResponse = list.get(0);
											if(isShowAd){
												showBaiduBanner();
											}
										}
									});
						}
					});
				}
			}

			@Override
			public void onNativeFail(c arg0) {

			}
		});

		// Builds a comma-joined keyword string from the configured words, or from two default
		// words, and always ends it with one fixed word. For example, words [a, b] give "a,b,健康".
		AdConfig words = App.getAdConfig();
		String keywords = new String();
		if (null == words || null == words.words || words.words.isEmpty()) {
			keywords += "金融,微信,";
		} else {
			List<String> listKey = words.words;
			for (String string : listKey) {
				keywords += string + ",";
			}
		}
		keywords += "健康";

		mad.a(new g()
				.a(keywords).a(640).b(96).d(10)
				.c(3)
				.a(EnumSet.of(h.MAIN_IMAGE)).a(true).a());
	}

	d mNativeResponse;
	boolean isShowAd;
	// If an ad has already loaded, shows its image and sends clicks to it. Otherwise it sets
	// isShowAd, so the load callback in fetchAd shows the ad when it arrives.
	public void showBaiduBanner() {
		if (null != mNativeResponse) {
			AQuery mAq = new AQuery(mAdImage);
			mAq.id(R.id.ad_image).image(mNativeResponse.c(), false, true);
			
			mNativeResponse.a(mAdImage);
			mAdImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mNativeResponse.b(v);
				}
			});
		} else {
			isShowAd = true;
		}
	}

	boolean isDestory;

	@Override
	protected void onDetachedFromWindow() {
		// Marks the view as gone, so a late ad load result is dropped instead of being applied.
		isDestory = true;
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both share paths record the share with the entry source mFrom through a completion
		// callback. The QZone path needs initData to have created mUMSocialServiceUtils.
		case R.id.id_share_weixin:// wei xin
			AuthorizeManager.get().getTencentWx(mActivity)
					.shareWx(mShareInfo, false, () -> ResourceCleaner.recordShare(mShareInfo, mFrom));
			break;
		case R.id.id_share_qzone:// qzone
			mUMSocialServiceUtils.share(SHARE_MEDIA.QZONE, () -> ResourceCleaner.recordShare(mShareInfo, mFrom));
			break;
		case R.id.account_layout:
			// With no account loaded yet, a tap on the account area does nothing.
			if (!TextUtils.isEmpty(accountid)) {
				Bundle b = new Bundle();
				b.putString("account_id", accountid);
				MoreActivity.startWithFragmentClass(mActivity,
						AccountDetailFragment.class, b);
			}
			break;
		case R.id.more_comment:
			Bundle b = new Bundle();
			b.putString("articleid", mArticleId);
			MoreActivity.startWithFragmentClass(mActivity,
					ArticleCommentFragment.class, b);
			break;
		case R.id.mSubscribe:
			// Flips the current subscribe state. The subscribe helper gets the button so it can
			// update the button itself.
			ServerUtils.subscribeAccountWithView(mActivity, mSubscribe,
					mSubscribeItem, !mSubscribeItem.isSub,
					mSubscribeItem.account, String.valueOf(mSubscribeItem.id), null);
			break;
		case R.id.item_recommend_0:
		case R.id.item_recommend_1:
		case R.id.item_recommend_2:
		case R.id.item_recommend_3:
			// The tapped item's position in the recommend container is used as the index into
			// mRelatedArticles, so the order of the children must match the order of the list.
			int index = mRecommendContainer.indexOfChild(v);
			toRecommendArticle(index);
			break;
		}
	}

	private void toRecommendArticle(int index) {
		// With no related articles there is nothing to open. A child of the container is shown
		// only when an article exists at its position.
		if (mRelatedArticles == null || mRelatedArticles.isEmpty()) {
			return;
		}
		Article article = mRelatedArticles.get(index);
		// Items with an ad label open in the ad web screen and send a click report. Normal
		// articles open the article web view with source 4.
		if (!TextUtils.isEmpty(article.ad_label)) {
			Bundle bundle = new Bundle();
			bundle.putString("title", article.title);
			bundle.putString("url", article.url);
			MoreActivity.startWithFragmentClass(mActivity,
					WebAdFragment.class, bundle);
			
			SubscribeHelper.reportAd(article.ad_id, article.id, "click", 1);
		} else {
			Bundle b = new Bundle();
			b.putString("title", article.title);
			b.putString("id", article.id);
			b.putString("url", article.url);
			b.putString("webview_thumb", article.thumb);
			b.putString("account_id", article.account_id);
			b.putInt("from", 4);
			WebViewActivity.launch(mActivity,
					b);
		}
	}

	private void initRecommed(ArticleDetail result) {
		ArrayList<Article> recommendArticles = result.related;
		// An empty or missing related list keeps the previous articles instead of clearing them.
		if (recommendArticles != null && !recommendArticles.isEmpty()) {
			mRelatedArticles.clear();
			mRelatedArticles.addAll(recommendArticles);
		}
		int childCount = mRecommendContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			Article article = null;
			// Each container child is matched to the article at the same index. For example, with
			// 4 children and 2 articles, children 2 and 3 are hidden.
			if (i < mRelatedArticles.size()) {
				article = mRelatedArticles.get(i);
			}

			View view = mRecommendContainer.getChildAt(i);
			if (article != null) {
				view.setVisibility(VISIBLE);
				if (view instanceof ViewGroup) {
					ViewGroup itemRecommend = (ViewGroup) view;
					// Each item must be a ViewGroup whose child 0 is the title and child 1 is the
					// ad label.
					TextView mTitle = (TextView) itemRecommend.getChildAt(0);
					TextView mAdLabel = (TextView) itemRecommend.getChildAt(1);
					mTitle.setText(article.title);

					if (!TextUtils.isEmpty(article.ad_label)) {
						mAdLabel.setVisibility(VISIBLE);
						mAdLabel.setText(article.ad_label);
					}
				}
			} else {
				view.setVisibility(GONE);
			}
		}
	}

	private void initAccount(ArticleDetail result) {
		AccountBean account = result.account;
		if (account != null) {
			accountid = account.id;

			// 存储 SubscribeItem
			mSubscribeItem.id = account.id;
			mSubscribeItem.name = account.name;
			mSubscribeItem.account = account.account;
			mSubscribeItem.good_rate = account.good_rate;
			mSubscribeItem.follow = account.follow_num;
			mSubscribeItem.avatar = account.avatar;
			mSubscribeItem.description = account.description;

			// 判断订阅状态
			Cursor cursor = App.getAppResolver().query(MyTable.URI_SUBSCRIBE, null, "id=?",
					new String[] { accountid }, null);
			if (cursor != null) {
				mSubscribeItem.isSub = cursor.moveToFirst();
				mSubscribe.setSelected(mSubscribeItem.isSub);
				mSubscribe
						.setText(mSubscribeItem.isSub ? R.string.subscribe_yes
								: R.string.tv_subscribe);
				RunUtils.runAsync(()->{
					if (cursor != null) {
						cursor.close();
					}
				});
			}
		}

		if (account != null) {
			if (!TextUtils.isEmpty(account.avatar)) {
				// 账号头像显示
				ImageLoaderHelper.getInstance()
						.displayAvatar(mSubscribeCover, account.avatar);
			}
			// 账号名称显示
			mSubscribeName.setText(account.name);
			mSubscribeInfo.setText(account.description);
		}

		LikeBean likeBean = result.like;
		if (likeBean != null) {
			// A flag of 1 means the article was already liked, so the press flow will not send
			// another request.
			isReview = 1 == likeBean.flag;
			mReviewIcon.setSelected(isReview);
			mReviewView.setSelected(isReview);
			mPraiseTotal = JsonUtils.parseInt(likeBean.like_num);
			// A parsed like count of -1 is shown as 0.
			mPraiseTotal = -1 == mPraiseTotal ? 0: mPraiseTotal;
			mReviewView.setText(String.valueOf(mPraiseTotal));
		}
	}

	private void initHotComment(ArticleDetail result) {
		if (result != null) {
			ArrayList<ArticleComment> commentList = result.comment;
			// Adds one item view for every non-null comment. An empty or missing list shows the
			// empty view instead.
			if (commentList != null && !commentList.isEmpty()) {
				mCommendContainer.setVisibility(VISIBLE);
				moreComment.setVisibility(View.VISIBLE);
				for (int i = 0; i < commentList.size(); i++) {
					ArticleComment comment = commentList.get(i);
					if (comment != null) {
						CommentItemView view = new CommentItemView(mActivity);
						view.setCommentData(comment);
						mCommendContainer.addView(view);
					}
				}
			} else {
				mEmptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void addArticleComment(ArticleComment comment) {
		int childCount = mCommendContainer.getChildCount();

		// A newly posted comment is added only while the container holds fewer than 3 items;
		// adding one also hides the empty view.
		if (comment != null && 3 > childCount) {
			mEmptyView.setVisibility(View.GONE);
			mCommendContainer.setVisibility(VISIBLE);
			CommentItemView view = new CommentItemView(mActivity);
			view.setCommentData(comment);
			mCommendContainer.addView(view);
		}
	}

	public void setEmptyListener(OnClickListener listener) {
		if (mEmptyView != null) {
			mEmptyView.setOnClickListener(listener);
		}
	}

	// Upper bound for one press count, used by both onRepeat and endPress.
	private static final int MAX_VALUE = 32;
}
