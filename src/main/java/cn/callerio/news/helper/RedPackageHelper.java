/*
 * Decides whether to offer a red packet and which RedPacketFirstActivity type to open. All three
 * methods act only when the stored string at preference key 127 equals "1". bindRedPacket wires
 * the activity's banner views, showing the banner for a logged-in user with any of three flags. On
 * click it picks a type in the order newbie, apprentice, invite. openRedPacketIfNeeded and
 * needsRedPacket use one shared decision, which also treats a logged-out user as newbie. Change
 * them together so that "needs" and "opens" keep matching.
 */
package cn.callerio.news.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.ui.RedPacketFirstActivity;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

public class RedPackageHelper {

    /**
     * Binds the red packet views (iv_red_packet, rl_red_packet, iv_close_packet) of the activity.
     */
    public static void bindRedPacket(final Activity activity){
        if(activity == null){
            return;
        }

        final ImageView iv_red_packet = (ImageView) activity.findViewById(R.id.iv_red_packet);
        final RelativeLayout rl_red_packet = (RelativeLayout) activity.findViewById(R.id.rl_red_packet);
        ImageView iv_close_packet = (ImageView) activity.findViewById(R.id.iv_close_packet);
        // The helper needs all three views, so an activity lacking any of them is left untouched.
        if(iv_close_packet == null || rl_red_packet == null || iv_red_packet == null){
            return;
        }

        String configValue = PrefernceUtils.getString2(127);

        if ("1".equals(configValue)) {
            // The banner is visible only for a logged-in user with is_newred == 0, is_newapprenred
            // == 1 or is_invite_packet == 1. A logged-out user gets GONE.
            if(App.isLogin() && ((App.getUserInfo().is_newred == 0) || (App.getUserInfo().is_newapprenred == 1) || App.getUserInfo().is_invite_packet == 1)) {
                rl_red_packet.setVisibility(View.VISIBLE);
            }else{
                rl_red_packet.setVisibility(View.GONE);
            }

            // The click hides the banner first and then picks a type. The order matters: a user
            // with is_newred == 0 and is_newapprenred == 1 gets TYPE_NEWBIE. If is_newred is not 0
            // and neither other flag is set, nothing opens, but the banner is still hidden.
            iv_red_packet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_red_packet.setVisibility(View.GONE);

                    if(App.isLogin()) {
                        if(App.getUserInfo().is_newred == 0) {
                            RedPacketFirstActivity.start(activity, null, RedPacketFirstActivity.TYPE_NEWBIE);
                        }else {
                            if (App.getUserInfo().is_newapprenred == 1) {
                                RedPacketFirstActivity.start(activity, null, RedPacketFirstActivity.TYPE_APPRENTICE);
                            } else if (App.getUserInfo().is_invite_packet == 1) {
                                RedPacketFirstActivity.start(activity, null, RedPacketFirstActivity.TYPE_INVITE);
                            }
                        }
                    } else {
                        RedPacketFirstActivity.start(activity, null, RedPacketFirstActivity.TYPE_NEWBIE);
                    }
                }
            });

            // Closing only changes this view's visibility; nothing is stored, so the next bind can
            // show the banner again.
            iv_close_packet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_red_packet.setVisibility(View.GONE);
                }
            });
        } else {
            // Any other config value keeps the banner hidden and attaches no listeners.
            rl_red_packet.setVisibility(View.GONE);
        }
    }

    public static boolean openRedPacketIfNeeded(Activity activity) {
        if (activity == null) {
            return false;
        }
        String configValue = PrefernceUtils.getString2(127);

        if (!"1".equals(configValue)) {
            return false;
        }

        UserInfo user = App.getUserInfo();
        // && binds tighter than ||, so this reads as (user != null && is_newred == 0) || !isLogin,
        // and a logged-out user always gets TYPE_NEWBIE. For example, a logged-in user with
        // is_newred = 1, is_newapprenred = 0 and is_invite_packet = 1 reaches TYPE_INVITE and
        // returns true. A logged-in user with a null UserInfo returns false.
        if (user != null && user.is_newred == 0 || !App.isLogin()) {
            RedPacketFirstActivity.start(activity, null, RedPacketFirstActivity.TYPE_NEWBIE);
            return true;
        } else if (user != null && user.is_newapprenred == 1 || !App.isLogin()){
            RedPacketFirstActivity.start(activity, null, RedPacketFirstActivity.TYPE_APPRENTICE);
            return true;
        } else if(user != null && user.is_invite_packet == 1 || !App.isLogin()){
            RedPacketFirstActivity.start(activity, null, RedPacketFirstActivity.TYPE_INVITE);
            return true;
        }
        return false;
    }

    /**
     * This mirrors openRedPacketIfNeeded branch for branch without starting an activity, so both
     * give the same answer for the same state.
     */
    public static boolean needsRedPacket(Activity activity) {
        if (activity == null) {
            return false;
        }
        String configValue = PrefernceUtils.getString2(127);

        if (!"1".equals(configValue)) {
            return false;
        }
        UserInfo user = App.getUserInfo();
        if (user != null && user.is_newred == 0 || !App.isLogin()) {
            return true;
        } else if (user != null && user.is_newapprenred == 1 || !App.isLogin()){
            return true;
        } else if(user != null && user.is_invite_packet == 1 || !App.isLogin()){
            return true;
        }
        return false;
    }
}
