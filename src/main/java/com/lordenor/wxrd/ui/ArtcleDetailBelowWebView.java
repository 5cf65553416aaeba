/*
 * Fills the part of an article detail screen below the web view: a hot-comment block, the source
 * account's card, a press-and-hold like button, up to three related articles and up to four
 * recommended accounts. The host calls initRecommedView first, which stores the Activity and
 * builds the view lists the other methods index into. It then calls setArticleId, followed by
 * initAccount, initHotComment, initRecommed and initRecommedAccountData with the same
 * ArticleDetailBean. Clicks go through onClick to a MoreActivity fragment or to TaskPageNavigator,
 * and a like flows from the press listener in initDianzanAnim through dianzanAnimation to a
 * "zan_put" request carrying articleId.
 */
package com.lordenor.wxrd.ui;

import com.lordenor.wxrd.network.HttpManager;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.R;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.ViewClick;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.AccountBean;
import com.lordenor.wxrd.bean.ArticleCommentBean;
import com.lordenor.wxrd.bean.ArticleDetailBean;
import com.lordenor.wxrd.bean.CommentBean;
import com.lordenor.wxrd.bean.LikeBean;
import com.lordenor.wxrd.bean.RelatedAccountBean;
import com.lordenor.wxrd.bean.RelatedArticle;
import com.lordenor.wxrd.bean.ShareBean;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.TaskPageNavigator;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.DrawCircleView;
import com.lordenor.wxrd.widget.HotCommentView;
import com.lordenor.wxrd.widget.OnAnimationEndListener;
import com.lordenor.wxrd.widget.OnPressListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 * @Description: 文章详情界面webview以下的内容（热评、相关公众号推荐、文章相关推荐）
 */
@ViewClick( ids = { 2131231226, 2131231237 } )
public class ArtcleDetailBelowWebView extends LinearLayout implements View.OnClickListener {

	@ID( id = R.id.layout_below_webview )
	private LinearLayout layout_belowWebview;
	
	@ID( id = R.id.pinglun_layout, click = true )
	private LinearLayout pinglun_layout;//热门评论layout
	
	@ID( id = R.id.reomendspot_layout, click = true )
	private LinearLayout layout_recommendspot;//公众号推荐布局
	
	@ID( id = R.id.hotspot_image )
	private ImageView hotspot_image;//热点封面
	
	@ID( id = R.id.hotspot_name )
	private TextView hotspot_name;//热点公众号名称
	
	@ID( id = R.id.hotspot_info )
	private TextView hotspot_info;//热点公众号描述信息
	
	// This literal id has the same value as the case 2131231160 in onClick, so this layout and
	// account_follow share one handler.
	@ID( id = 2131231160, click = true )
	private RelativeLayout articledetail_recommendspot_follow;
	
	@ID( id = R.id.account_follow, click = true )
	private ImageView account_follow;//关注按钮
	
	@ID( id = R.id.dianzan_layout )
	private RelativeLayout dianzanlayout;//点赞动画
	
	@ID( id = R.id.zan_anim, click = true )
	DrawCircleView zan_anim;
	
	@ID( id = R.id.textview_likeAnimNum )
	TextView textview_likeAnimNum;
	
	@ID( id = R.id.textview_likeTotalCount )
	TextView textview_likeTotalCount;
	
	@ID( id = R.id.hotcomment1 )
	private HotCommentView hotcomment1;
	
	@ID( id = R.id.hotcomment2 )
	private HotCommentView hotcomment2;
	
	@ID( id = R.id.hotcomment3 )
	private HotCommentView hotcomment3;
	
	@ID( id = R.id.forwardnumber )
	private TextView forwardnumber;
	
	@ID( id = R.id.ll_articledetail_recommend1, click = true )
	private LinearLayout ll_articledetail_recommend1;
	
	@ID( id = R.id.recommend1 )
	private TextView recommend1;//相关推荐文章标题
	
	@ID( id = R.id.ll_articledetail_recommend2, click = true )
	private LinearLayout ll_articledetail_recommend2;
	
	@ID( id = R.id.recommend2 )
	private TextView recommend2;
	
	@ID( id = R.id.ll_articledetail_recommend3, click = true )
	private LinearLayout ll_articledetail_recommend3;
	
	@ID( id = R.id.recommend3 )
	private TextView recommend3;
	
	
	//四个相关推荐公众号的的控件
	@ID( id = R.id.recommedspot_imageView1 )
	private ImageView recommed_spotimage1;
	
	@ID( id = R.id.recommedspot_imageView2 )
	private ImageView recommed_spotimage2;
	
	@ID( id = R.id.recommedspot_imageView3 )
	private ImageView recommed_spotimage3;
	
	@ID( id = R.id.recommedspot_imageView4 )
	private ImageView recommed_spotimage4;
	
	@ID( id = R.id.recommedspot_textview1 )
	private TextView recommed_spotname1;
	
	@ID( id = R.id.recommedspot_textview2 )
	private TextView recommed_spotname2;
	
	@ID( id = R.id.recommedspot_textview3 )
	private TextView recommed_spotname3;
	
	@ID( id = R.id.recommedspot_textview4 )
	private TextView recommed_spotname4;
	
	@ID( id = R.id.recommend_follownumber1 )
	private TextView recommed_follownumber1;
	
	@ID( id = R.id.recommend_follownumber2 )
	private TextView recommed_follownumber2;
	
	@ID( id = R.id.recommed_follownumber3 )
	private TextView recommed_follownumber3;
	
	@ID( id = R.id.recommed_follownumber4 )
	private TextView recommed_follownumber4;
	
	@ID( id = R.id.recommendspot_layout1 )
	private RelativeLayout recommed_spot_layout1;
	
	@ID( id = R.id.recommendspot_layout2 )
	private RelativeLayout recommed_spot_layout2;
	
	@ID( id = R.id.recommendspot_layout3 )
	private RelativeLayout recommed_spot_layout3;
	
	@ID( id = R.id.recommendspot_layout4 )
	private RelativeLayout recommed_spot_layout4;
	
	
	private Activity activity;
	
	//公众号推荐
	private ArrayList<ImageView>circleImageViewList;//公众号封面
	private ArrayList<TextView> recommendSpotNameList;//公众单及描述
	private ArrayList<TextView> recommendSpotFollowList;//关注人数
	
	private ArrayList<RelatedArticle> relatedList;//文章相关推荐内容
	private ArrayList<RelatedAccountBean> related_account;//公众号相关推荐
	
	// Set by setArticleId; it is sent with the like report and handed to the comment page, so it
	// should be set before either can happen.
	private String articleId;
	private String accountid;//公众号微赞ID
	private String accountid_forweixin;//公众号微信ID
	
	SoundPool soundPool;
	int soundPoolLoad;
	
	// True when the server flag is "1" or after the first like animation finishes; once true,
	// presses stop adding to the total and no further report is sent.
	boolean isDianZan;//判断是否已点赞
	// Running like total; onRepeat raises it per repeat and endPress corrects it before it seeds
	// dianzanAnimation.
	int articleLikeNum;//文章点赞数
	
	// Caps how many repeats onRepeat counts and how many likes a single report can carry.
	private static final int MAX_VALUE = 32;
	private float mStartAngle;//随机生成动画终点角度
	
	public ArtcleDetailBelowWebView(Context context ){
		this(context, null);
	}
	
	public ArtcleDetailBelowWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.artcledetail_below_webview, this);
		
		// Must run before the annotated view fields are used, as the listener calls a few lines
		// down read them.
		ViewHelper.init(this);
		
		setBackgroundResource( R.color.white );
		setOrientation(LinearLayout.VERTICAL);
		
		setVisibility(View.GONE);
		
		// Allows up to three overlapping plays of the like sound on the music stream; the id
		// returned by load is what onRepeat plays.
		soundPool = new SoundPool(3,AudioManager.STREAM_MUSIC,0);
		soundPoolLoad = soundPool.load(context, R.raw.diangzan, 1);
		
		recommed_spot_layout4.setOnClickListener(this);
		recommed_spot_layout3.setOnClickListener(this);
		recommed_spot_layout2.setOnClickListener(this);
		recommed_spot_layout1.setOnClickListener(this);
		
		final Random random = new Random();
		// nextInt(30) gives 0 to 29, so the end angle lands between 270 and 299 degrees.
		mStartAngle = 270 + random.nextInt(30);
		zan_anim.setEndAngle(mStartAngle);
		// Starts the circle at zero without animating.
		zan_anim.setAngle(0, false);
	}
	
	// Plays the release animation for a like, where likeNumber is the total to start from and
	// repeatCount the likes from this press.
	final void dianzanAnimation(final int likeNumber, final int repeatCount){
		zan_anim.setOnAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The total counts up by repeatCount plus 10 over the animation; with likeNumber
				// 104 and repeatCount 4 it runs from 104 to 118, truncated to whole numbers on
				// each frame.
				textview_likeTotalCount.setText(String.valueOf((int) (likeNumber + (repeatCount+10) * animation.getAnimatedFraction())));
			}
		});
		zan_anim.setOnAnimationEndListener(new OnAnimationEndListener() {
			/**
			 * Notifies the end of the animation.
			 * 
			 * @param animation
			 *            The animation which reached its end.
			 */
			@Override
			public void onAnimationEnd(Animator animation) {
				// With the same inputs the label ends on 108, the start total plus this press's
				// likes.
				textview_likeAnimNum.setText(String.valueOf(  likeNumber + repeatCount));
			}
		});
		// Runs the circle to 90 with animation; the two listeners above are fired from this run.
		zan_anim.setAngle(90, true);
		
		textview_likeAnimNum.setText("+" + repeatCount );
		AnimatorSet animatorSet = new AnimatorSet();// 组合动画
		// Fades the "+n" label out while the next animator lifts it 50 pixels, both over one
		// second.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(textview_likeAnimNum, "alpha", 1f, 0f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(textview_likeAnimNum, "translationY", -50);
		animatorSet.playTogether(scaleX,scaleY);  // 两动画同时执行
		animatorSet.setDuration(1 * 1000);
		animatorSet.start();

		// The set runs for a full second, so this listener, added just after start, is attached
		// well before the set ends.
		animatorSet.addListener(new AnimatorListenerAdapter() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Hides the label and puts alpha and offset back with 1 ms animators, so the next
				// press starts from a visible, unshifted label.
				textview_likeAnimNum.setVisibility(View.GONE);
				
				ObjectAnimator scaleXReset = ObjectAnimator.ofFloat(textview_likeAnimNum, "alpha", 1f).setDuration(1); // 重置透明度
				scaleXReset.start();
				textview_likeAnimNum.setText("" + 0);
				ObjectAnimator scaleYReset = ObjectAnimator.ofFloat(textview_likeAnimNum, "translationY", 0).setDuration(1); // 重置位移
				
				scaleYReset.start();
				
				// Only the first finished press is reported; later ones just show the
				// already-liked toast.
				if (isDianZan) {
					ToastUtils.showToast(App.getResString(R.string.liked));
				} else {
					isDianZan = true;
					
					// The toast shows at least 1 even when endPress brought the count down to 0.
					ToastUtils.showToast(App.getResString(R.string.liked2, repeatCount >= 1 ? repeatCount : 1 ));
					
					// Counts above 32 are clamped here, so a count of 40 is reported as 32.
					setZanNumberToServer( repeatCount > MAX_VALUE ? MAX_VALUE : repeatCount);

				}
			}
		});
	}
	
	/**
	 * 上报点赞数量
	 * @param zanNum
	 */
	final void setZanNumberToServer( final int zanNum ){
		// The success callback only logs and the failure callback does nothing, so isDianZan stays
		// true whatever the server returns.
		HttpManager.requestWithParams(null, "zan_put", new HttpManager.ResponseParamsListener() {

			@Override
			public void onSuccess( boolean isGzipData, int wxrd_code, Map<String, String> headers, String result) {
				Loger.info(this, "result:"+ result + " \n:"+ zanNum);
			}

			@Override
			public void onFail(boolean isServerFail, final Exception e) {
			}
		}, articleId, zanNum);
	}
	
	// Opens the related article at index in a new ArticleDetailFragment; an index past the list
	// stored by initRecommed, or a null or empty list, is ignored.
	private void toRecommendArticle(int index){
		if(relatedList == null || relatedList.isEmpty() || index >= relatedList.size()){
			return;
		}
		RelatedArticle articleBean = relatedList.get(index);
		Bundle bundle = new Bundle();
		bundle.putString("title", articleBean.title);
		bundle.putString("id", articleBean.id);
		bundle.putString("url", articleBean.url);
		MoreActivity.startWithFragmentClass(activity, ArticleDetailFragment.class ,bundle);
	}
	
	public String getAccountid(){
		return accountid;
	}
	
	/**
	 * 微信的账号ID
	 * @return
	 */
	public String getAccountid_ForWeixin(){
		return accountid_forweixin;
	}

    /**
     * 初始化title下的公众号信息
     *
     * @param data
     * @param forward
     *            转发数
     * @param like
     *            评论数
     */
    public void initAccount(final ArticleDetailBean data,final TextView forward, final TextView like) {
        // Fills the account card, like total, share count and comment count from one
        // ArticleDetailBean, skipping each section whose bean is null.
        AccountBean account = data.account;
        if (account != null) {
            // accountid drives the account page click and accountid_forweixin the follow click.
            accountid = account.id;
            accountid_forweixin = account.account;
            if (!TextUtils.isEmpty(account.avatar)) {
                ImageLoaderHelper.getInstance().displayDefaultImage(hotspot_image, account.avatar);
            }

            hotspot_name.setText(account.name);
            hotspot_info.setText(account.description);
        }
        LikeBean likeBean = data.like;
        if (likeBean != null) {
            String flag = likeBean.flag;//判断是否已经给客户端点了赞,1是已赞，0为没有
            // Any flag other than "1" leaves isDianZan as it was.
            if(flag.equals("1")){
            	isDianZan = true;
            }
            textview_likeTotalCount.setText(likeBean.like_num);
            // like_num is parsed as an int here; it seeds the counter that the like press works
            // on.
            articleLikeNum = Integer.valueOf( likeBean.like_num );
            // The like button only gets its press listener here, so without like data only its
            // onClick case runs.
            initDianzanAnim();
        }
        ShareBean shareBean = data.share;
        if (shareBean != null) {
        	String likeNum = shareBean.share_num;
        	// A missing or "0" share count leaves the forward view as it was.
        	if(!TextUtils.isEmpty(likeNum) && !likeNum.equals("0")){
        		forward.setVisibility(View.VISIBLE);
        		forward.setText(likeNum);
        	}
        }
        CommentBean comment = data.cmt;
        // The like parameter receives the comment count, which is shown only when it isn't "0".
        if (comment != null && !comment.cmt_num.equals("0")) {
        	like.setVisibility(View.VISIBLE);
        	like.setText(comment.cmt_num);
        }
    }
	
    public void initDianzanAnim(){
    	// 30L is handed to zan_anim together with the listener.
    	zan_anim.setOnPressListener(new OnPressListener() {
			@Override
			public void startPress(View view) {
				if (!textview_likeAnimNum.isShown()) {
					textview_likeAnimNum.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onRepeat(View view, long time, int count) {
				// Repeats past 32 neither add likes nor play the sound.
				if (count <= MAX_VALUE) {
					// 未点赞时每次重复都累加点赞数
					if (!isDianZan && -1 != count) {
						zan_anim.addCount(1);
						// The post-increment shows the value from before this repeat's like, so
						// the visible total trails articleLikeNum by one.
						textview_likeTotalCount.setText(String.valueOf(articleLikeNum++));
					}
					// The label shows the count, with 0 or -1 raised to 1.
					textview_likeAnimNum.setText("+" + (count < 1 ? 1 : count));
					soundPool.play(soundPoolLoad, 1, 1, 1, 0, 1.5f);
				}
			}

			@Override
			public void endPress(View view, int count) {
				// Reconciles articleLikeNum and count with what the repeats already added. When
				// already liked, count becomes 0, and a count of 1 adds one like. Other counts
				// below 32 each lose one, so 105 with count 5 becomes 104 and 4. At exactly 32
				// only the total drops, and counts above 32 pass through unchanged.
				if (isDianZan) {
					count = 0;
				} else if (1 == count) {
					articleLikeNum++;
				} else if (MAX_VALUE > count) {
					count--;
					articleLikeNum--;
				} else if (MAX_VALUE == count) {
					articleLikeNum--;
				}
				dianzanAnimation(articleLikeNum, count);
			}
		}, 30L );
    }
	
	// Shows the hot-comment block with up to three comments in order; comments after the third are
	// skipped, and a null or empty list leaves the block untouched.
	public void initHotComment(ArticleDetailBean detailBean){
		if(detailBean == null || detailBean.comment == null || detailBean.comment.isEmpty()){
			return;
		}
		ArrayList<ArticleCommentBean> commentList = detailBean.comment;
		
		pinglun_layout.setVisibility(View.VISIBLE);
			
		for(int i=0; i<commentList.size(); i++){
			ArticleCommentBean comment = commentList.get(i);
			
			switch (i) {
			case 0:
				hotcomment1.setVisibility(View.VISIBLE);
				hotcomment1.setCommentdata(comment);
				break;
			case 1:
				hotcomment2.setVisibility(View.VISIBLE);
				hotcomment2.setCommentdata(comment);
				break;
			case 2:
				hotcomment3.setVisibility(View.VISIBLE);
				hotcomment3.setCommentdata(comment);
				// Case 2 runs into default, which only breaks.
				default:
				break;
			}
		}
	}
	
	// relatedList is stored before the empty check, so toRecommendArticle sees this same list,
	// null included.
	public void initRecommed(ArticleDetailBean detailBean){
		relatedList = detailBean.related;
		
		ArrayList<TextView> relatedTextsList = new ArrayList<TextView>();
		relatedTextsList.add(recommend1);
		relatedTextsList.add(recommend2);
		relatedTextsList.add(recommend3);
		
		if(relatedList == null || relatedList.isEmpty()){
			return;
		}
		
		for(int i=0; i< relatedList.size() && i < relatedTextsList.size(); i++){
			RelatedArticle article = relatedList.get(i);
			if(article != null){
				
				// Null titles become empty text, and null entries leave their row as it was.
				relatedTextsList.get(i).setText(TextUtils.isEmpty(article.title)? "" : article.title );
				
			}
		}
		
	}
	
	// Fills up to four account slots, stopping at the shorter of the data and the view lists;
	// circleImageViewList is null until initRecommedView runs, so that call must come first.
	protected void initRecommedAccountData( ArticleDetailBean detailBean ){
		related_account = detailBean.related_account;
		if(related_account == null || related_account.isEmpty()){
			return;
		}
		
		
		for(int i=0; i<related_account.size() && i < circleImageViewList.size(); i++){
			RelatedAccountBean accountBean = related_account.get(i);
			
			if(!TextUtils.isEmpty(related_account.get(i).avatar))
				ImageLoaderHelper.getInstance().displayAvatar( circleImageViewList.get(i), accountBean.avatar);
			recommendSpotNameList.get(i).setText(TextUtils.isEmpty(accountBean.name)? "" : accountBean.name);
			recommendSpotFollowList.get( i ).setText(String.valueOf(accountBean.focus_count));
		}
	}
	
	// Stores the Activity used for every navigation and builds three parallel slot lists, ordered
	// 1 to 4 so that slot i matches related_account entry i.
	public void initRecommedView( Activity activity ){
		this.activity = activity;
		circleImageViewList = new ArrayList<ImageView>();
		circleImageViewList.add(recommed_spotimage1);
		circleImageViewList.add(recommed_spotimage2);
		circleImageViewList.add(recommed_spotimage3);
		circleImageViewList.add(recommed_spotimage4);
		
		recommendSpotNameList = new ArrayList<TextView>();
		recommendSpotNameList.add(recommed_spotname1);
		recommendSpotNameList.add(recommed_spotname2);
		recommendSpotNameList.add(recommed_spotname3);
		recommendSpotNameList.add(recommed_spotname4);
		
		recommendSpotFollowList = new ArrayList<TextView>();
		recommendSpotFollowList.add(recommed_follownumber1);
		recommendSpotFollowList.add(recommed_follownumber2);
		recommendSpotFollowList.add(recommed_follownumber3);
		recommendSpotFollowList.add(recommed_follownumber4);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_articledetail_recommend1:
			toRecommendArticle(0);
			break;
		case R.id.ll_articledetail_recommend2:
			toRecommendArticle(1);
			break;
		case R.id.ll_articledetail_recommend3:
			toRecommendArticle(2);
			break;
			
		case R.id.reomendspot_layout://公众号
			// No account page opens until initAccount has supplied an id.
			if ( !TextUtils.isEmpty( accountid ) ) {
				Bundle bundle = new Bundle();
				bundle.putString("account_id", accountid);
				MoreActivity.startWithFragmentClass(activity, AccountDetailFragment.class , bundle);
			}
			
			break;
		case R.id.pinglun_layout:
			
			Bundle bundle = new Bundle();
			bundle.putString("articleid", articleId);
			MoreActivity.startWithFragmentClass(activity, ArticleCommentFragment.class , bundle);
			
			break;
		// This literal matches the id on the articledetail_recommendspot_follow field.
		case 2131231160:
		case R.id.account_follow:
			TaskPageNavigator.navigate( activity,  accountid_forweixin );
			break;
		case R.id.recommendspot_layout1:
			toAccountDetailFragment(0);
			break;
		case R.id.recommendspot_layout2:
			toAccountDetailFragment(1);
			break;
		case R.id.recommendspot_layout3:
			toAccountDetailFragment(2);
			break;
		case R.id.recommendspot_layout4:
			toAccountDetailFragment(3);
			break;
		case R.id.zan_anim:
			// A plain click only reveals the "+n" label.
			textview_likeAnimNum.setVisibility( View.VISIBLE );
			
			break;
		default:
			break;
		}
	}
	
	
	public void setArticleId(String id){
		articleId = id;
	}
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
	/**
	 * 进入公众号
	 */
	public void toAccountDetailFragment(int index){
		// index is the slot clicked in onClick, 0 to 3; out-of-range or empty data and a blank id
		// do nothing.
		if (related_account == null || related_account.isEmpty() || index >= related_account.size()) {
			return;
		}
		String account_id = related_account.get(index).id;
		if (!TextUtils.isEmpty(account_id)) {
			Bundle bundle = new Bundle();
			bundle.putString("account_id", account_id);
			MoreActivity.startWithFragmentClass(activity, AccountDetailFragment.class , bundle);
		}
	}
}
