/*
 * Shows the "no task" screen, with the next task time passed in the "time" argument or a generic
 * message when that is missing. The button sends a "notify_job" request and shows a progress bar.
 * On success it shows a prompt and closes the host activity. On error it hides the bar and shows a
 * failure toast.
 */
package com.lordenor.wxrd.ui.redpacket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordenor.wxrd.R;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.MyFragment;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.ToastUtils;

/**
 * 无任务
 */
public class JobFailFragment extends MyFragment {
    /**
     * This stays null when there are no arguments or no "time" key.
     */
    private String mNextTime;

    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            mNextTime = arg.getString("time");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_job_fail, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_red_packet_progress);

        // Back closes the whole host activity, not just this fragment.
        view.findViewById(R.id.iv_red_packet_back).setOnClickListener(v -> getActivity().finish());

        TextView tvNextTime = (TextView) view.findViewById(R.id.tv_job_time);
        if (!TextUtils.isEmpty(mNextTime)) {
            tvNextTime.setText(App.getStr(R.string.job_next, mNextTime));
        } else {
            // An empty argument array is passed because the "none" string takes no format values.
            tvNextTime.setText(App.getStr(R.string.job_none, new Object[]{}));
        }

        view.findViewById(R.id.btn_jump_app).setOnClickListener(view1 -> {
            // The bar is hidden only on error; on success the activity finishes instead.
            mProgressBar.setVisibility(View.VISIBLE);

            RxHttp.call("notify_job", response -> {
                        ToastUtils.showSuccessPrompt(R.string.notify_succeed);
                        // The activity may already be gone when the response arrives.
                        if (getActivity() != null)
                            getActivity().finish();
                    }, (errId, result) -> {
                        mProgressBar.setVisibility(View.GONE);
                        ToastUtils.showToast(R.string.notify_fail);
                    });
        });
    }
}
