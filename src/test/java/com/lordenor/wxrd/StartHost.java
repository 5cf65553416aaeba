/*
 * Runs the app's start under Robolectric with native graphics and dumps the result.
 * StartTest.launch() brings up MainActivity, the main looper is pumped so delayed work runs, and a
 * walk of the decor view prints each shown, non-empty TextView. The whole window is then drawn
 * into a bitmap and written out as a PNG.
 */
package com.lordenor.wxrd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordenor.wxrd.activity.MainActivity;
import com.solvatia.core.control.preference.preference.PrefernceUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command (mvn test -Dtest=StartHost): the host part only. Starts stubs/server, launches the
 * launcher activity, lets the splash pass, prints the main screen's visible texts and saves target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost extends ServerTestBase {

    @Test
    public void start() throws Exception {
        // Set before launching so the start lands on the tabs; StartTest's first-run test, which
        // leaves this flag unset, gets the guide instead.
        PrefernceUtils.putBoolean(19, true);
        MainActivity main = StartTest.launch();
        // Ten rounds of a short real sleep plus 200 ms of virtual looper time, about two virtual
        // seconds in all. The sleep lets background threads post their results and the idle runs
        // them.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        View root = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== visible texts ==\n" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    /**
     * Depth-first, with children in index order. A view that is not shown cuts off its whole
     * subtree, and an empty TextView adds no line.
     */
    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
