// Stand-in for MaterialDesignLibrary's com.gc.materialdesign Dialog (stubs/): a message with an
// accept button; accepting closes the dialog and runs the given listener.
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {
    /**
     * Unlike the library's (context, title, message), the second argument is the message and no
     * title is shown.
     */
    public Dialog(Context context, String message, String acceptText, final View.OnClickListener onAccept) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText(message);
        root.addView(text);
        Button accept = new Button(context);
        accept.setText(acceptText);
        accept.setOnClickListener(v -> {
            dismiss();
            if (onAccept != null) onAccept.onClick(v);
        });
        root.addView(accept);
        setContentView(root);
    }
}
