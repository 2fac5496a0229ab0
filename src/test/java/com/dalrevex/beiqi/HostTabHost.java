package com.dalrevex.beiqi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The phone's TabHost behaviour that Robolectric's shadow lacks: a tab's indicator goes into the TabWidget
 * (where the launcher looks for it, and where a click on it selects the tab), and the widget marks the
 * current tab (the first one added until another is chosen).
 */
@Implements(TabHost.class)
public class HostTabHost extends ShadowTabHost {

    @RealObject
    private TabHost host;

    @Override
    @Implementation
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        // A view may have only one parent, so the indicator is detached from where the shadow put
        // it before it joins the TabWidget; addView would throw otherwise.
        View indicator = shadowOf(spec).getIndicatorAsView();
        ((ViewGroup) indicator.getParent()).removeView(indicator);
        // Zero width with weight 1 shares the widget's width equally among the indicators.
        indicator.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        host.getTabWidget().addView(indicator);
        // Only the first tab marks itself current; later tabs leave the selection alone.
        if (host.getTabWidget().getTabCount() == 1) host.getTabWidget().setCurrentTab(0);
    }

    @Override
    @Implementation
    protected void setCurrentTab(int index) {
        super.setCurrentTab(index);
        host.getTabWidget().setCurrentTab(index);
    }

    private static ShadowTabSpec shadowOf(TabHost.TabSpec spec) {
        return org.robolectric.shadow.api.Shadow.extract(spec);
    }
}
