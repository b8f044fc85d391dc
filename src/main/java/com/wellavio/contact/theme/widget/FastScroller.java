/*
 * Draws an index bar over the right edge of a ListView and lets a finger on it jump the list to a
 * section. Labels come from the adapter's SectionIndexer, and while a section is touched a large
 * preview of its label is drawn in the middle of the view. The state machine, driven by
 * fadeHandler messages, moves the bar through fade-in, a held state, a three-second wait and
 * fade-out, invalidating the list at each 10 ms step. The host must call setBounds before the bar
 * is shown, as draw and onTouch read thumbRect.
 */
package com.wellavio.contact.theme.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public  class FastScroller {
  // Fade animation states
  private static final int STATE_HIDDEN = 0;
  private static final int STATE_VISIBLE = 1;
  private static final int STATE_READY = 2;
  private static final int STATE_FADING = 3;

  // Dimensions
  private float density,scaledDensity;

  private int viewWidth, viewHeight;

  // Data
  private int state=STATE_HIDDEN;

  /**
   * Bar area, a column indexWidth wide inset by margin from the top, bottom and right edges; null
   * until setBounds runs.
   */
  private RectF thumbRect;

  /**
   * Opacity from 0 to 1 that scales the bar and its labels; changed only by setState and
   * fadeHandler.
   */
  private float alpha;

  private int currentSection = -1;

  private boolean dragging=false;
  private ListView listView = null;
  private SectionIndexer indexer = null;
  private String[] sections = null;
  
  // These dimensions are calculated from the screen density
  private float indexWidth;
  private float margin;
  private float textPadding;

  /**
   * @param context
   * The context used to read the display metrics.
   * @param listView
   * The ListView this indexer is attached to.
   */
  public FastScroller(Context context, ListView listView) {
    density = context.getResources().getDisplayMetrics().density;
    scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    this.listView=listView;
    setAdapter(this.listView.getAdapter());
    // For density 2 the bar is 60 px wide, with 4 px of margin and 4 px of padding.
    indexWidth=30 * density;
    margin=2 * density;
    textPadding=2 * density;
  }


  public  void draw(Canvas canvas) {
    // Draw the index bar
    if (state!= STATE_HIDDEN) {
      Paint indexbarPaint = new Paint();

      indexbarPaint.setColor(Color.BLACK);
      indexbarPaint.setAlpha((int) (64 * alpha));

      indexbarPaint.setAntiAlias(true);

      canvas.drawRoundRect(thumbRect, 5 * density, 5  * density, indexbarPaint);
      if (sections != null && sections.length > 0) {
        // Preview is shown when currentSection is set
        if (currentSection >= 0) {
          Paint previewPaint = new Paint();

          previewPaint.setColor(Color.BLACK);
          previewPaint.setAlpha(96);

          previewPaint.setAntiAlias(true);
          previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

          Paint previewTextPaint = new Paint();
          previewTextPaint.setColor(Color.WHITE);
          previewTextPaint.setAntiAlias(true);

          previewTextPaint.setTextSize(50 * scaledDensity);

          float previewTextWidth = previewTextPaint.measureText(sections[currentSection]);
          // The preview is a square whose side is the large text's line height plus padding on
          // both sides.
          float previewSize = 2 * textPadding + previewTextPaint.descent() - previewTextPaint.ascent();
          RectF previewRect = new RectF((viewWidth - previewSize) / 2, (viewHeight - previewSize) / 2,
                  (viewWidth - previewSize) / 2 + previewSize,
                  (viewHeight - previewSize) / 2 + previewSize);

          canvas.drawRoundRect(previewRect, 5 * density, 5 * density, previewPaint);
          // The baseline is the top plus padding minus the negative ascent, so the glyphs sit
          // inside the box.
          canvas.drawText(sections[ currentSection], previewRect.left
                  + (previewSize - previewTextWidth) / 2 - 1, previewRect.top
                  + textPadding - previewTextPaint.ascent() + 1, previewTextPaint);

        }

          Paint indexPaint = new Paint();
          indexPaint.setColor(Color.WHITE);
          indexPaint.setAlpha((int) (255 * alpha));

          indexPaint.setAntiAlias(true);

          indexPaint.setTextSize(12 * scaledDensity);

          // Bar height minus both margins is split evenly: an 800 px view with 4 px margins gives
          // a 792 px bar and (792 - 8) / 26, about 30.2 px, per section.
          float sectionHeight = (thumbRect.height() - 2 * margin) / sections.length;
          float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
          for (int i = 0; i < sections.length; i++) {
            float paddingLeft = (indexWidth - indexPaint.measureText(sections[i])) / 2;
            canvas.drawText(sections[i], thumbRect.left + paddingLeft, thumbRect.top + margin + sectionHeight * i + paddingTop - indexPaint.ascent(), indexPaint);
          }
        }

    }
  }

  public  boolean onTouch(MotionEvent me) {
    switch (me.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Returning false leaves the touch to the list, so it scrolls normally.
        if (state == STATE_HIDDEN || !isInside(me.getX(), me.getY())) {
          return false;
        }
        // READY clears pending fade messages, so the bar stays fully visible while the finger is
        // down.
        setState(STATE_READY);
        dragging=true;
        currentSection = sectionAt(me.getY());
        listView.setSelection(indexer.getPositionForSection(currentSection));
        return true;
      case MotionEvent.ACTION_MOVE:
        if (dragging) {
          if (isInside(me.getX(), me.getY())) {
            currentSection = sectionAt(me.getY());
            listView.setSelection(indexer.getPositionForSection(currentSection));
          }
          return true;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (dragging) {
          dragging=false;
          currentSection = -1;
        }
        // Start fading out once the finger is lifted or the gesture is cancelled
        if (state == STATE_READY) {
          setState(STATE_FADING);
        }
        break;
    }
    // UP and CANCEL return false, so the list also receives them.
    return false;
  }



  public  void setBounds(int w, int h, int oldw, int oldh) {
    viewWidth=w;
    viewHeight=h;
    thumbRect = new RectF(viewWidth - margin - indexWidth, margin, viewWidth - margin, viewHeight - margin);
  }


  public  void show() {
    if (state == STATE_HIDDEN) {
      setState(STATE_VISIBLE);
    } else if (state == STATE_FADING) {
      // Re-entering FADING resets alpha to 1 and restarts the three-second wait, so calling show
      // during a fade brings the bar back.
      setState(STATE_FADING);
    }
  }

  public  void hide() {
    if (state == STATE_READY) {
      setState(STATE_FADING);
    }
  }


  public  void setAdapter(Adapter adapter) {
    if (adapter instanceof SectionIndexer) {
      this.indexer = (SectionIndexer)adapter;
      // getSections must return a String array for this cast; an adapter that is not a
      // SectionIndexer leaves the previous indexer and sections in place.
      this.sections = (String[])indexer.getSections();
    }
  }

  /**
   * Created with the constructing thread's looper, so the scroller must be built on a thread that
   * has one, normally the UI thread.
   */
  private Handler fadeHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {

      super.handleMessage(msg);
      switch (state) {
        case STATE_VISIBLE:
          // Fade in effect
          alpha += (1 - alpha) * 0.2;
          if (alpha > 0.9) {
            alpha = 1;
            setState(STATE_READY);
          }

          listView.invalidate();
          // Scheduled even after switching to READY, so one more message arrives in READY and
          // starts the three-second wait before the fade-out.
          scheduleFade(10);
          break;
        case STATE_READY:
          setState(STATE_FADING);
          break;
        case STATE_FADING:
          // Fade out effect
          alpha -= alpha * 0.2;
          if (alpha < 0.1) {
            alpha = 0;
            setState(STATE_HIDDEN);
          }
          listView.invalidate();
          scheduleFade(10);
          break;
      }
    }
  };

  private  void setState(int state) {
    if (state < STATE_HIDDEN || state > STATE_FADING)
      return;

    this.state = state;

    switch (this.state) {
      case STATE_HIDDEN:
        // Cancel any fade effect
        fadeHandler.removeMessages(0);
        break;
      case STATE_VISIBLE:
        // Start to fade in
        alpha = 0;
        scheduleFade(0);
        break;
      case STATE_READY:
        // Cancel any fade effect
        fadeHandler.removeMessages(0);
        break;
      case STATE_FADING:
        // Start to fade out after three seconds
        alpha = 1;
        scheduleFade(3000);
        break;
    }
  }


  private boolean isInside(float x, float y) {
    // Only the left edge and the vertical span are tested, so any x right of the bar's left edge
    // counts.
    return x >= thumbRect.left && y >= thumbRect.top && y <= thumbRect.top + thumbRect.height();
  }

  /**
   * Calculates the section for the y coordinate.
   * @param y
   * the y coordinate
   * @return
   * the section index, clamped to 0..sections.length - 1 (0 when there are no sections)
   */
  private int sectionAt(float y) {
    if (sections == null || sections.length == 0 || y < thumbRect.top + margin) {
      return 0;
    }

    if (y >= thumbRect.top + thumbRect.height() - margin) {
      return sections.length - 1;
    }

    // With the bar's top at 4, a 4 px margin and 30.2 px slots, y = 100 gives (100 - 4 - 4) / 30.2
    // = 3.05, truncated to section 3.
    return (int)((y - thumbRect.top - margin) / ((thumbRect.height() - 2 * margin) / sections.length));
  }

  private void scheduleFade(long delay) {
    fadeHandler.removeMessages(0);
    fadeHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
  }
}
