// Stand-in for BannerLayout (com.example.library.banner.BannerLayout), not served here: a layout
// usable from XML that shows the adapter's items in a horizontal RecyclerView and, when auto-playing,
// moves on to the next item every few seconds while it is attached to a window.
package com.example.library.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BannerLayout extends FrameLayout {
    private static final long INTERVAL_MS = 4000;

    private final RecyclerView recyclerView;
    private boolean autoPlaying;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                current = (current + 1) % adapter.getItemCount();
                recyclerView.smoothScrollToPosition(current);
            }
            if (autoPlaying && isAttachedToWindow()) postDelayed(this, INTERVAL_MS);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        current = 0;
        recyclerView.setAdapter(adapter);
    }

    public void setAutoPlaying(boolean autoPlaying) {
        this.autoPlaying = autoPlaying;
        removeCallbacks(next);
        if (autoPlaying) postDelayed(next, INTERVAL_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoPlaying(autoPlaying);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
