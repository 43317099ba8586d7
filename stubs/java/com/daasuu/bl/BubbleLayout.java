// Stand-in for BubbleLayout (com.daasuu.bl.BubbleLayout), not served here: a FrameLayout usable from
// XML that holds a chat message; the speech-bubble outline is not drawn.
package com.daasuu.bl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
