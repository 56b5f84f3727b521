// Stand-in for the app-wall SDK's animated drawer entry: a plain row; with no promoted apps there is nothing to animate.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppWallSidebarAnimLayout extends LinearLayout {

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playAnim() {
    }
}
