/*
 * Shows a themed dialog whose text view is filled with the message given at construction, with a
 * close icon that dismisses it; show and dismiss pass the base calls through RunUtils.runSafely.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavanor.wxkd.R;
import com.lordenor.wxrd.theme.util.ThemeUtils;
import com.lordenor.wxrd.util.RunUtils;

public class RecPacketInfoDialog extends Dialog {
    private String message;

    public RecPacketInfoDialog(Context context, String message) {
        super(context, R.style.dialog_Theme);
        // Kept until onCreate, which copies it into the info text view.
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packet_info);

        // Runs after setContentView, so the inflated layout is already attached when the theme is
        // applied.
        ThemeUtils.applyTheme(this, null);

        findViewById(R.id.iv_close).setOnClickListener(	view -> onCloseClick(view));

        // 填充红包信息
        ((TextView) findViewById(R.id.tv_red_packet_info)).setText(message);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void show() {
        RunUtils.runSafely(	() -> super.show());
    }

    @Override
    public void dismiss() {
        RunUtils.runSafely(	() -> super.dismiss());
    }
}
