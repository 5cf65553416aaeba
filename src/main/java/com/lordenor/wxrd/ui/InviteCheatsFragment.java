/*
 * Shows a list of invite tips fetched through RxHttp under the "invite_secret" key, with FrameView
 * switching between progress, empty, retry and content states. loadInvites starts every request,
 * and each reload path (empty-view click, retry runnable, network event) just calls it again.
 * onInvitesLoaded and onLoadFailed share the inviteAdapter field, which is created on the first
 * success and reused afterwards. Long-pressing a row hands that item's content to
 * TextUtil.copyTextWithMessage together with the copy_suc string.
 */
package com.lordenor.wxrd.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavanor.wxkd.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.annotation.ID;
import com.lordenor.wxrd.annotation.util.ViewHelper;
import com.lordenor.wxrd.bean.InviteSecret;
import com.lordenor.wxrd.event.InitUserDataEvent;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.list.adapter.InviteCheatsAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.widget.FrameView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 邀请秘籍列表，长按条目复制内容
 */
public class InviteCheatsFragment extends MyFragment {

    @ID(id = R.id.lv_list)
    private ListView listView;
    @ID(id = R.id.fv_invite_frame)
    private FrameView frameView;
    private InviteCheatsAdapter inviteAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_invite_cheats, container, false);
        // The @ID fields are never assigned anywhere else in this class, so this call must run
        // before onActivityCreated uses frameView or listView.
        ViewHelper.init(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only after onCreateView has bound the views.
        loadInvites();
    }


    private void loadInvites() {
        // Progress stays up until a callback switches the frame to content, empty or retry.
        frameView.setProgressShown(true);
        RxHttp.callItems(this, "invite_secret", InviteSecret.class, (data, isFromCache, params) -> {
            onInvitesLoaded(data, isFromCache, params);
        }, (isFromCache, http) -> {
            onLoadFailed(isFromCache, http);
        });
    }

    private void onInvitesLoaded(ArrayList data, Boolean isFromCache, Map params) {
        // A response can arrive after the fragment has detached; without an activity the adapter
        // cannot be built, so the result is dropped.
        if (getActivity() == null) {
            return;
        }
        // Only the first success creates the adapter and registers the long-click listener. Later
        // loads from retries or network events only swap the items, so the listener is set once.
        if (inviteAdapter == null) {
            listView.setAdapter(inviteAdapter = new InviteCheatsAdapter(getActivity(), data));
            listView.setOnItemLongClickListener((parent, view, position, id) -> {
                return copyInviteSecret(parent, view, position, id);
            });
        } else {
            inviteAdapter.replaceItems(data);
        }
        // An empty result shows the empty view with a click-to-reload, and the container is still
        // shown below it.
        if (inviteAdapter.isEmpty()) {
            frameView.setEmptyShown(true);
            frameView.setEmptyListener(v -> {
                reloadFromEmptyClick(v);
            });
        }
        frameView.setContainerShown(true);
        // Posted after every successful load, including an empty one.
        BusProvider.post(new InitUserDataEvent());
    }


    final boolean copyInviteSecret(AdapterView<?> parent, View view, int position, long id) {
        InviteSecret item = inviteAdapter.getItem(position);
        if (item != null) {
            TextUtil.copyTextWithMessage(item.getContent(), App.getStr(R.string.copy_suc));
        }
        // Returning false leaves the long-click unconsumed, so the list's normal long-press
        // handling still runs after the copy.
        return false;
    }

    private void reloadFromEmptyClick(View view) {
        loadInvites();
    }


    private void onLoadFailed(boolean isFromCache, HttpException http) {
        if (getActivity() == null) {
            return;
        }
        // Code -1 and any unlisted code set a retry runnable, while codes 4 and 5 show the empty
        // view with a click-to-reload. Every branch acts only when nothing is displayed, so a
        // failed refresh leaves already loaded items on screen.
        switch (http.code) {
            case -1:
                if (inviteAdapter == null || inviteAdapter.isEmpty()) {
                    frameView.setRepeatRunnable(this::retryLoadOnError);
                }
                break;
            case 4:
            case 5:
                if (inviteAdapter == null || inviteAdapter.isEmpty()) {
                    frameView.setEmptyShown(true);
                    frameView.setEmptyListener(v -> {
                        reloadFromClick(v);
                    });
                }
                break;
            default:
                if (inviteAdapter == null || inviteAdapter.isEmpty()) {
                    frameView.setRepeatRunnable(this::retryLoadOnDefault);
                }
                break;
        }
    }

    private void reloadFromClick(View v) {
        loadInvites();
    }

    private void retryLoadOnDefault() {
        loadInvites();
    }

    private void retryLoadOnError() {
        loadInvites();
    }

    @Subscribe
    public void onNetEvent(NetEvent ev) {
        // Reloads only when the network is up and the list is still unbuilt or empty, so items
        // already shown are not fetched again.
        if (RxHttp.checkNetWork()) {
            if (inviteAdapter == null || inviteAdapter.isEmpty()) {
                loadInvites();
            }
        }
    }

}
