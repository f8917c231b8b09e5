/*
 * Runs the app once under Robolectric against the local LoreServer. It prints each tab label and
 * every article title of the first page, waits until every visible row has drawn its thumbnail,
 * then renders the window into target/app.png. The row loop skips the first and last positions,
 * which hold the refresh header and the load-more footer.
 */
package com.privino.health.knowledge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privino.health.knowledge.xview.XListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, doing the host's part under Robolectric: launches MainActivity against the stand-in
 * lore API, prints the tabs and the first page's rows and saves the screen as target/app.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppTest.serve();
        MainActivity activity = AppTest.startMain();
        RadioGroup tabs = activity.findViewById(R.id.radioGroup);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("tab: " + ((RadioButton) tabs.getChildAt(i)).getText());
        }
        XListView list = AppTest.list(activity);
        for (int i = 1; i < list.getCount() - 1; i++) {
            System.out.println("row: " + AppTest.title(list, i));
        }
        AppTest.waitFor(() -> {
            // Child 0 is the header, so the check starts at 1. waitFor fails the run if a picture
            // is still missing when its retries run out.
            for (int i = 1; i < list.getChildCount(); i++) {
                if (((ImageView) list.getChildAt(i).findViewById(R.id.iv_img)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size. NATIVE graphics mode makes the draw call paint
        // real pixels rather than doing nothing.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/app.png");
    }
}
