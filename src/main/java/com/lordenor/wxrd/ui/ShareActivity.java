/*
 * Shows a bottom-anchored, dialog-style activity with a grid of share targets for an item, and
 * reports finished shares to the server. startShare first fetches a signature for the article,
 * writes the share URL into the ShareInfo and launches this activity through createIntent.
 * onCreate then reads the extras in initShareGrid, filters platforms using a resource list and a
 * stored platform switch, and binds the grid. Item clicks go to the Weixin or QQ share objects,
 * whose completion callbacks call reportShare; it picks a report call by shareInfo.type and
 * finishes the activity when that call completes.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.callerio.news.model.ConfigExplainModel;

import com.quavanor.wxkd.R;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.SharePlatformControl;
import com.lordenor.wxrd.bean.ShareRecord;
import com.lordenor.wxrd.bean.ShareViewItem;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.event.FontSettingEvent;
import com.lordenor.wxrd.event.OpenAccountEvent;
import com.lordenor.wxrd.list.adapter.ShareAdapter;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpAction;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareEnum;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.ShareUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.config.CollectUIConfig;
import com.solvatia.core.control.preference.preference.ConfigManager;
import com.solvatia.core.control.preference.preference.PrefernceUtils;
import com.solvatia.core.listener.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 分享dialog
 *
 */
public class ShareActivity extends Activity {

    @ID(id = R.id.tv_title)
    TextView titleView;
    @ID(id = R.id.gv_share)
    GridView shareGridView;

    private boolean collected;
    private int numColumns;
    /**
     * String-array resource id read from the "hideArrayStr" extra, -1 when absent, which
     * getHiddenItems treats as nothing to hide.
     */
    private int hideArrayRes;
    /**
     * Read from the "share_type" extra with default 0; onItemClick uses it to choose between two
     * share mode codes for each platform.
     */
    private int shareType;
    private ShareAdapter adapter;
    /**
     * Unparcelled from the intent in initShareGrid; the click and report handlers check it for
     * null before using it.
     */
    private ShareInfo shareInfo;
    /**
     * Obtained from AuthorizeManager in initShareGrid; onActivityResult also forwards results to
     * it so its share flow can complete.
     */
    private TencentQQImpl qqShare;
    private WeixinImpl weixinShare;
    private final static String ACCOUNT_LOGO_KEY = "ShareActivity.ACCOUNT_LOGO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Full width but wrapped height, pinned to the bottom, so the activity appears as a sheet
        // over the caller.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Runs before initShareGrid, which uses shareGridView, one of the @ID-annotated fields.
        ViewHelper.init(this);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancel(v);
			}
		});
        // initShareGrid may call finish() when the share_info extra is missing, but onCreate keeps
        // going, so the title code below checks shareInfo for null.
        initShareGrid();
        try {
            // Any failure while reading the prompt config is caught and only printed, so the title
            // keeps the text it already had.
            ConfigExplainModel model = JsonUtils.getConfig(122, ConfigExplainModel.class);
            if (model != null && !TextUtils.isEmpty(model.article_share_prompt)) {
            	// When shareInfo.from is 10, the prompt gets a prefix confirming a successful
            	// collect; otherwise the prompt is shown alone.
            	if(shareInfo != null && shareInfo.from == 10) {
                    titleView.setText("收藏成功," + model.article_share_prompt);
            	} else {
                    titleView.setText(model.article_share_prompt);
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCancel(View v){
		finish();
    }

    /**
     * Does nothing when no user id is available or the info has no id; otherwise it sends
     * "article_geturl" with the article id and uid, and only a successful response opens the
     * sheet, while errors are just logged.
     */
    public static void startShare(final Activity activity, final ShareInfo info) {
        final String uid = App.getUid();
        if (!TextUtils.isEmpty(uid) && info.id != null) {
            RxHttp.call(activity, "article_geturl", new Action1() {
                @Override
                public void call(Object result) {
                    onArticleUrlResponse(activity,info,(HttpResponse)result);
                }
            }, new HttpAction() {
            	@Override
            	public void call(boolean isCancel, HttpException e) {
            		onArticleUrlError(isCancel, e);
            	}
			}, info.id, uid);
        }
    }

	/**
	 * The "signature" value from the response's itemValue map goes into the URL. Any parse or
	 * launch failure is logged and nothing opens. Request code 2 lets the caller's
	 * onActivityResult see when the sheet closes.
	 */
	static void onArticleUrlResponse(Activity activity,ShareInfo info,HttpResponse result) {
		if(activity != null) {
			try {
				final String signature = JsonUtils.toMap(result.itemValue).get("signature");
				info.url = NetWorkConfig.getSearchUrl(info.id, signature);
				activity.startActivityForResult(createIntent(activity, info), 2);
				activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
			} catch (Exception e) {
				Logcat.log(e, "ARTICLE_GETURL");
			}
		}
	}

	private static void onArticleUrlError(boolean isCancel, HttpException result) {
		Logcat.log(result, "ARTICLE_GETURL");
	}

    /**
     * Only types other than 0 get the hide_share_item array; type 0 shares are filtered by the
     * stored platform switch in initShareGrid instead.
     */
    public static Intent createIntent(Activity activity, ShareInfo info) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("share_info", info);
        if (info.type != 0) {
            intent.putExtra("hideArrayStr", R.array.hide_share_item);
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    /**
     * The animation is applied after super.finish so every close path slides the sheet out instead
     * of using the default transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    private void initShareGrid() {
        Intent intent = getIntent();
        if (intent != null) {
            shareInfo = intent.getParcelableExtra("share_info");
            if (shareInfo == null) {
                finish();
                return;
            }
            // Defaults when extras are missing: share type 0, not collected, 4 columns and no hide
            // array.
            shareType = intent.getIntExtra("share_type", 0);
            collected = intent.getBooleanExtra("is_colleted", false);
            numColumns = intent.getIntExtra("numcolumns", 4);
            hideArrayRes = intent.getIntExtra("hideArrayStr", -1);
            String accountLogo = intent.getStringExtra(ACCOUNT_LOGO_KEY);
            qqShare = AuthorizeManager.get().getInstance(this, TencentQQImpl.class,"YOUR_QQ_APP_ID");
            weixinShare = AuthorizeManager.get().getInstance(this, WeixinImpl.class,"YOUR_WEIXIN_APP_ID");
            final ArrayList<ShareViewItem> items = new ArrayList<ShareViewItem>();
            final List<String> hiddenItems = new ArrayList<String>();
            // The hidden names combine the resource array with, for type 0 only, the platforms
            // switched off in the stored platform control.
            hiddenItems.addAll(getHiddenItems(hideArrayRes));
            if (shareInfo.type == 0) {
                // A missing or unparsable stored JSON falls back to a freshly constructed
                // SharePlatformControl.
                SharePlatformControl control = JsonUtils.fromJson(PrefernceUtils.getString2(86), SharePlatformControl.class);
                if (control == null) {
                    control = new SharePlatformControl();
                }
                hiddenItems.addAll(getDisabledPlatforms(control));
            }
            // Items are built in enum declaration order, so the grid order follows ShareEnum.
            // Hiding is matched against the display name from getName, not the constant name.
            final ShareEnum[] values = ShareEnum.class.getEnumConstants();
            for (ShareEnum value : values) {
                ShareViewItem item = new ShareViewItem();
                item.setEnumName(value.name());
                item.setIconRes(value.getIconRes());
                item.setShareItem(value.getName());
                if (!TextUtils.isEmpty(accountLogo) && "查看媒体".equals(value.getName())) {
                    item.accountLogo = accountLogo;
                }
                // The item named "查看媒体" is never added to the grid, whatever the hidden list
                // holds.
                if (!hiddenItems.contains(value.getName()) && !"查看媒体".equals(value.getName())) {
                    items.add(item);
                }
            }
            shareGridView.setNumColumns(numColumns);
            // The adapter is kept in a field because onItemClick maps a clicked position back to
            // its ShareViewItem.
            shareGridView.setAdapter(adapter = new ShareAdapter(this, items, numColumns));
            shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					ShareActivity.this.onItemClick(parent, view, position, id);
				}
			});
        }
    }

    final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (shareInfo != null) {
            final ShareViewItem item = adapter.getItem(position);
            // Always resolves, because the stored enum name was set from value.name() when the
            // item was built.
            final ShareEnum shareEnum = ShareEnum.valueOf(item.getEnumName());
            switch (shareEnum) {
                case WEIXIN:
                    // The platform click is recorded through ArticleUtils before the share starts.
                    // The completion callback then reports the share, and that report finishes the
                    // sheet.
                    ArticleUtils.shareArticleToPlatform(shareInfo.id, shareEnum.getName(), shareInfo.from);
                    // Mode code is 2 when shareType is 0 and 6 for any other value.
                    weixinShare.share(this, shareType == 0 ? 2 : 6, shareInfo, new Runnable() {
                    	public void run() {
                    		onWeixinShared(shareEnum);
                        }
					});
                    break;
                case WEIXIN_CIRCLE:
                    // Moments sharing first runs a per-user limit check with three stored integers
                    // (defaults 5, 10 and 0) and this item id. Only its callback, which receives a
                    // UserInfo, goes on to shareWeixin.
                    ShareUtils.checkUserShareLimit(
                    		PrefernceUtils.getIntOrDefault(112, 5),
                            PrefernceUtils.getIntOrDefault(116, 10),
                            PrefernceUtils.getIntOrDefault(111, 0),
                            shareInfo.id, 1, new Action1() {
								public void call(Object result) {
									shareWeixin(shareEnum, (UserInfo) result);
								}
							});
                    break;
                case QQ:
                    // The auth listener is replaced on each click so that a completed auth reports
                    // this platform; failures are ignored.
                    qqShare.setAuthListener(new AuthListener() {
						@Override
						public void onComplete(Object result) {
							reportShare(shareEnum.name());
						}
						@Override
						public void onFail(boolean isCancel, Exception cause) {
						}
					});
                    ArticleUtils.shareArticleToPlatform(shareInfo.id, shareEnum.getName(), shareInfo.from);
                    // QQ uses mode 5 when shareType is 0 and 10 otherwise; both callbacks report
                    // the share the same way.
                    if (shareType == 0) {
                        qqShare.share(this, 5, shareInfo, new Runnable() {
                        	public void run() {
                        		onQqShared(shareEnum);
                            }
    					});
                    } else {
                        qqShare.share(this, 10, shareInfo, new Runnable() {
                        	public void run() {
                        		onQqShareFallback(shareEnum);
                            }
    					});
                    }
                    break;
                case QZONE:
                    qqShare.setAuthListener(new AuthListener() {
						@Override
						public void onComplete(Object result) {
							reportShare(shareEnum.name());
						}
						@Override
						public void onFail(boolean isCancel, Exception cause) {
						}
					});
                    ArticleUtils.shareArticleToPlatform(shareInfo.id, shareEnum.getName(), shareInfo.from);
                    // Qzone uses mode 4 when shareType is 0 and 9 otherwise.
                    if (shareType == 0) {
                        qqShare.share(this, 4, shareInfo, new Runnable() {
                        	public void run() {
                        		onQzoneShared(shareEnum);
                            }
    					});
                    } else {
                        qqShare.share(this, 9, shareInfo, new Runnable() {
                        	public void run() {
                        		onQzoneShareFallback(shareEnum);
                            }
    					});
                    }
                    break;
                case FONT:
                    // The font and account actions are passed over the event bus and the sheet
                    // closes at once, with no share report.
                    BusProvider.post(new FontSettingEvent());
                    finish();
                    break;
                case ACCOUNT:
                    BusProvider.post(new OpenAccountEvent());
                    finish();
                    break;
                case REPORT:
                    // The sheet stays open here; onReportResult finishes it after the server
                    // answers.
                    reportContent();
                    break;
            }
        }
    }

	final void onWeixinShared(ShareEnum shareEnum) {
		reportShare(shareEnum.name());
	}
	/**
	 * Saves a ShareRecord under the logged-in uid, then shares with mode 1 (shareType 0) or 8. On
	 * completion recordWeixinShare saves another record under the limit check's uid. Long.valueOf
	 * throws NumberFormatException for a non-numeric uid.
	 */
	private void shareWeixin(final ShareEnum shareEnum,final UserInfo info) {
        ArticleUtils.shareArticleToPlatform(shareInfo.id, shareEnum.getName(), shareInfo.from);
        new ShareRecord(Long.valueOf(App.getUid()), shareInfo.id, 1).save();
        weixinShare.share(this, shareType == 0 ? 1 : 8, shareInfo, new Runnable() {
        	public void run() {
        		recordWeixinShare(shareEnum,info);
            }
		});
	}
	private void recordWeixinShare(ShareEnum shareEnum,UserInfo info) {
		reportShare(shareEnum.name());
        new ShareRecord(Long.valueOf(info.uid), shareInfo.id, 1).save();
	}

	final void onQqShared(ShareEnum shareEnum) {
		reportShare(shareEnum.name());
	}

	final void onQqShareFallback(ShareEnum shareEnum) {
		reportShare(shareEnum.name());
	}

	final void onQzoneShared(ShareEnum shareEnum) {
		reportShare(shareEnum.name());
	}

	private void onQzoneShareFallback(ShareEnum shareEnum) {
		reportShare(shareEnum.name());
	}

	/**
	 * An id of 0 or below, such as the -1 default, returns an empty list. A lookup failure for a
	 * bad id is swallowed and also returns an empty list.
	 */
	private ArrayList<String> getHiddenItems(int hideArrayRes) {
        ArrayList<String> hideList = new ArrayList<String>();
        if (hideArrayRes > 0) {
            List<String> hiddenItems = null;
            try {
                hiddenItems = Arrays.asList(getResources().getStringArray(hideArrayRes));
            } catch (Exception e) {
            }
            if (hiddenItems != null && !hiddenItems.isEmpty()) {
                hideList.addAll(hiddenItems);
            }
        }
        return hideList;
    }

    /**
     * Each switch field equal to 0 disables its platform. For example, qq_haoyou 0 with the other
     * three at 1 hides only QQ.
     */
    private ArrayList<String> getDisabledPlatforms(SharePlatformControl control) {
        ArrayList<String> platforms = new ArrayList<String>();
        if (control.qq_haoyou == 0) {
            platforms.add(ShareEnum.QQ.getName());
        }
        if (control.qq_kongjian == 0) {
            platforms.add(ShareEnum.QZONE.getName());
        }
        if (control.weixin_haoyou == 0) {
            platforms.add(ShareEnum.WEIXIN.getName());
        }
        if (control.weixin_pengyou == 0) {
            platforms.add(ShareEnum.WEIXIN_CIRCLE.getName());
        }
        return platforms;
    }

	/**
	 * Types 0, 1 and 2 each call their own report and finish only when its callback runs; any
	 * other type finishes at once. A null shareInfo does nothing and leaves the sheet open.
	 */
	private void reportShare(String platformName) {
        if (shareInfo != null) {
            if (shareInfo.type == 0) {
                ArticleUtils.shareArticle(shareInfo.id, platformName, shareInfo.from, new Runnable() {
					public void run() {
						onArticleReported();
					}
				});
            } else if (1 == shareInfo.type) {
                ServerUtils.shareNumber(platformName, shareInfo.id, new Runnable() {
					public void run() {
						onServerReported();
					}
				});
            } else if (2 == shareInfo.type) {
                ServerUtils.shareMaterial(platformName, shareInfo.id, new Runnable() {
					public void run() {
						onServerBatchReported();
					}
				});
            } else {
                finish();
            }
        }
	}

	final void onArticleReported() {
		finish();
	}

	final void onServerReported() {
		finish();
	}

	final void onServerBatchReported() {
		finish();
	}

	@SuppressWarnings("unchecked")
	private void reportContent() {
        // Sends the item id, or an empty string when shareInfo is null, and treats the result as a
        // string map.
        RxHttp.callParams(this, "jubao", new Action1() {
			public void call(Object result) {
				onReportResult((Map<String,String>)result);
			}
		}, null, shareInfo != null ? shareInfo.id : "");
    }

    private void onReportResult(Map<String,String> result) {
		// A type of 1 shows the report-success toast; any other value shows the already-reported
		// text. Either way the sheet then closes.
		int type = JsonUtils.parseInt(result.get("type"));
		if (type == 1) {
			ToastUtils.showToast(App.getStr(R.string.report_suc));
		} else {
			ToastUtils.showToast(App.getStr(R.string.already_feed_back));
		}
		finish();
	}

    private void copyLink() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.url)) {
            cmb.setText(shareInfo.url);
            ToastUtils.showToast(App.getStr(R.string.copy_suc));
        } else {
            ToastUtils.showToast(App.getStr(R.string.copy_error));
        }
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isOnTouch = false;
        try {
            // Only an ACTION_DOWN outside the window closes the sheet and consumes the event;
            // other events get the default handling. An exception is logged and the method returns
            // false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isOutsideTouch(this, event)) {
                    finish();
                    isOnTouch = true;
                } else {
                    isOnTouch = super.onTouchEvent(event);
                }
            } else {
                isOnTouch = super.onTouchEvent(event);
            }
        } catch (Exception e) {
            Loger.error(e.getMessage());
        }
        return isOnTouch;
    }

    /**
     * Coordinates are relative to this window, so a touch above or left of it is negative. The
     * scaled window touch slop widens the bounds: with a slop of 16 and a 1080-wide decor view, x
     * must be below -16 or above 1096 to count as outside.
     */
    private boolean isOutsideTouch(Activity act, MotionEvent event) {
        int activityX = (int) event.getX();
        int activityY = (int) event.getY();
        int threshold = ViewConfiguration.get(act).getScaledWindowTouchSlop();
        Window window = act.getWindow();
        View decorView = window.getDecorView();
        return activityX < -threshold || activityY < -threshold || activityX > (decorView.getWidth() + threshold) || activityY > (decorView.getHeight() + threshold);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking starts only when the loaded collect config exists and its
        // enabled flag is false; onPause ends tracking under the same condition.
        ConfigManager.getInstance().loadCollectConfig(this, new Task<CollectUIConfig>() {
			@Override
			public void run(CollectUIConfig collectUIConfig) {
				if (collectUIConfig != null && !collectUIConfig.enabled) {
					MobclickAgent.onPageStart(collectUIConfig.title);
					MobclickAgent.onResume(ShareActivity.this);
				}
			};
		});
    }

    @Override
    public void onPause() {
        super.onPause();
        ConfigManager.getInstance().loadCollectConfig(this, new Task<CollectUIConfig>() {
			@Override
			public void run(CollectUIConfig collectUIConfig) {
				if (collectUIConfig != null && !collectUIConfig.enabled) {
					MobclickAgent.onPageEnd(collectUIConfig.title);
					MobclickAgent.onPause(ShareActivity.this);
				}
			};
		});
    }

    /**
     * Results go to the QQ share object first so its callbacks can run. The sheet then closes for
     * any request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqShare != null) {
            qqShare.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
