/*
 * A ListView that, while fast scroll is enabled, owns a FastScroller and paints it over the list
 * after its normal drawing. Each touch goes first to the scroller and reaches ListView's own
 * handling only when the scroller declines it, and a fling on the list shows the bar. Adapter and
 * size changes are forwarded so the scroller's sections and bounds stay current.
 */
package com.wellavio.contact.theme.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView  {

    private boolean fastScrollOn = false;
    private FastScroller scroller = null;

    private GestureDetector gestureDetector = null;

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFastScrollEnabled() {
        return fastScrollOn;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        fastScrollOn = enabled;

        if (fastScrollOn) {
            if (scroller == null) {
                // Built once with the list's current adapter; bounds arrive only on the next
                // onSizeChanged, so enabling after layout leaves the bar without bounds until the
                // size changes.
                scroller = new FastScroller(getContext(), this);
            }
        } else {
            if (scroller != null) {
                // hide starts a fade only when the bar is fully shown; once the reference is
                // dropped, draw no longer paints the bar at all.
                scroller.hide();
                scroller = null;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Overlay index bar
        if (scroller != null) {
            scroller.draw(canvas);
        }
    }

    // Intercept ListView's touch event
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean result;

        if (scroller != null && scroller.onTouch(ev)) {
            result = true;
        } else {
            if (gestureDetector == null) {
                // Built on first use; it only reacts to flings and its result is ignored, so it
                // never consumes the event.
                gestureDetector = new GestureDetector(getContext(),  new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                                if (scroller != null) {
                                    scroller.show();
                                }
                                return super.onFling(e1, e2, velocityX, velocityY);
                            }
                        });
            }
            gestureDetector.onTouchEvent(ev);
            result = super.onTouchEvent(ev);
        }

        return result;
    }

    // Route every touch to this view's onTouchEvent.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent 
            ev) {
        // Always intercepting sends every touch here rather than to child views inside rows, so
        // the scroller sees gestures that start on any row.
        return true;
    }


    // Keep the index bar's sections in step with the adapter.
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (scroller != null) {
            scroller.setAdapter(adapter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scroller != null) {
            scroller.setBounds(w, h, oldw, oldh);
        }
    }
}
