package com.dalrevex.beiqi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalrevex.beiqi.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric against the replacement server. It gives the phone a position
 * (HostApplication names the place), builds the launcher,
 * starts the selected tab's activity from its TabSpec intent (the part of the phone's LocalActivityManager
 * that Robolectric's TabHost does not do) for each tab in turn, prints what each screen shows and writes it to target/*.png.
 * Run with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostTabHost.class, application = HostApplication.class)
public class Launch {

    @Test
    public void start() throws Exception {
        ReplacementServer.start();
        try {
            // The position is given before any screen exists, so the launcher is built with it in
            // place.
            Host.locate();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            Host.settle(3000);
            TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
            for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
                // This click selects the tab only because HostTabHost places the indicators in the
                // TabWidget.
                tabs.getTabWidget().getChildAt(i).performClick();
                // Robolectric's TabHost does not start the tab's activity, so the intent is read
                // from the current TabSpec and started by hand.
                Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
                Activity tab = Host.startTab(home, intent);
                Host.settle(3000);
                show(tab.getClass().getSimpleName(), tab);
            }
            show("HomeActivity", home);
        } finally {
            // The server is stopped even when a step throws, so a later run can start it again.
            ReplacementServer.stop();
        }
    }

    static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        print(root, "  ");
        // The decor view has no size of its own here; an exact 480×800 measure and layout gives
        // draw a frame matching the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist. Screens with the same simple name write the
        // same file, and the later one wins.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v, String indent) {
        // A hidden view is skipped with its whole subtree, even children that are themselves
        // visible.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children keep the same indent, so the output is a flat list of texts.
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        }
    }
}
