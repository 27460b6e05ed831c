/*
 * Runs a paged help screen that steps through seven image-and-caption pairs with previous and next
 * arrows and a close button. The page index survives recreation through the saved-state bundle,
 * and onStart draws the current page. The arrows fade out two seconds after the last touch:
 * dispatchTouchEvent and GuideTouchListener restart a Handler timer that posts HideGuideTask. A
 * confirmed single tap on the background, routed through GuideTouchDispatcher to the
 * GestureDetector, calls updateButtons to bring them back. The hidden flag, shared with the helper
 * classes, makes the screen swallow every touch while the activity is stopped.
 */
package com.zenrinix.distribution;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrinix.flashbox.R;
import com.zenrinix.settings.PageUtils;

public class GuideDialogActivity extends Activity implements View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener 
{
    private ImageView guideImage;
    private TextView guideText;
    private CheckBox doNotShowCheck;
    private ImageView prevImage;
    private ImageView nextImage;
    private int guideWidth, guideHeight;
    
    /** hiding state of UI */
    boolean hidden = true;
    /**
     * Each arrow has its own fade-in and fade-out objects, so a fade on one arrow never restarts
     * the other's; the 500 ms duration is set right before each start.
     */
    private final Animation fadeOutNext = new AlphaAnimation(1.0f, 0.0f);
    private final Animation fadeOutPrev = new AlphaAnimation(1.0f, 0.0f);
    private final Animation fadeInNext = new AlphaAnimation(0.0f, 1.0f);
    private final Animation fadeInPrev = new AlphaAnimation(0.0f, 1.0f);
    private ImageView closeButton;
    
    /** Task object for hiding UI controls. */
    private final Runnable hideRunnable = new HideGuideTask(this);
    /**
     * Created while the activity object is built, so it posts to that thread's looper and
     * hideRunnable touches the arrows on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Images and captions are matched by index; both arrays hold seven entries, so position must
     * stay within 0..6 to index either.
     */
    private final int[] guideImages = new int[] {
    		R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4,
    		R.drawable.guide5, R.drawable.guide6, R.drawable.guide7
    };
    private final int[] guideTexts = new int[] {
    		R.string.guide1, R.string.guide2, R.string.guide3, R.string.guide4, R.string.guide5,
    		R.string.guide6, R.string.guide7    		
    };

    private int position = 0;
    GestureDetector gestureDetector;
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		// Restores the index written by onSaveInstanceState; the page itself is drawn later in
		// onStart, once the views exist.
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("current_position");
		}
        
		setContentView(R.layout.guide); 
		
		guideImage = (ImageView) findViewById(R.id.guideimage);
		guideImage.setMinimumHeight(guideHeight);
		guideImage.setMinimumWidth(guideWidth);
		guideImage.setMaxHeight(guideHeight);
		guideImage.setMaxWidth(guideWidth);
        
		guideText = (TextView) findViewById(R.id.guidetext);
        
		doNotShowCheck = (CheckBox) findViewById(R.id.donotshowcheck);
        // The preference defaults to true, so on first run the box starts checked; after that
        // onCheckedChanged writes every toggle back under the same key.
        if (PageUtils.getBooleanPref(getApplicationContext(), "showguide_everytime", true))
        {
               doNotShowCheck.setChecked(true);
        }
        doNotShowCheck.setOnCheckedChangeListener(this);
        
        final View root = findViewById(R.id.rootLayout);
        nextImage = (ImageView) root.findViewById(R.id.next_image); 
        prevImage = (ImageView) root.findViewById(R.id.prev_image);
        closeButton = (ImageView) findViewById(R.id.close);

        nextImage.setOnClickListener(this);
        prevImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        
        // detect gestures to display/hide controls
        gestureDetector = new GestureDetector(this, new GuideGestureListener(this));

        // The plain listener only restarts the hide timer and returns false, so the arrows' click
        // handling still runs; the root gets the dispatcher instead, which also feeds the gesture
        // detector.
        final View.OnTouchListener originalTouchListener = new GuideTouchListener(this);
        final View.OnTouchListener touchListener =  new GuideTouchDispatcher(this, originalTouchListener);
        
        nextImage.setOnTouchListener(originalTouchListener);
        prevImage.setOnTouchListener(originalTouchListener);
        root.setOnTouchListener(touchListener);               
	}

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_position", position);
    }
	
    @Override
    public void onStart() {
        super.onStart();
        // Cleared before the page is drawn so touches are accepted again; onStop sets it back and
        // fades the arrows.
        hidden = false;
        
        showPage(position);
        
    }

    @Override
    public void onStop() {
        super.onStop();
        hidden = true;
        hideButtons();
    }
    
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
    	// While hidden, every event is consumed here and reaches no view; otherwise each event
    	// pushes the hide deadline two seconds further out.
    	if (hidden) {
    		return true;
    	} else {
	    	resetHideTimer();
	        return super.dispatchTouchEvent(ev);	
    	}
    }

    /**
     * Fades an arrow only when its wanted state differs from its current visibility, so repeated
     * calls cause no flicker. Example: at position 0 of 7, showPrev is false and showNext true, so
     * only the next arrow appears. Arrows removed here become GONE, while hideButtons makes them
     * INVISIBLE; either way they count as not visible, so a timer-hidden arrow fades back in on
     * the next call.
     */
    final void updateButtons() {
		final boolean showNext = position < guideImages.length - 1;
		final boolean showPrev = position > 0;

		final boolean prevButtonVisible = prevImage.getVisibility() == View.VISIBLE;
		final boolean nextButtonVisible = nextImage.getVisibility() == View.VISIBLE;

		if (showPrev && !prevButtonVisible) {
			fadeInPrev.setDuration(500);
			prevImage.startAnimation(fadeInPrev);
			prevImage.setVisibility(View.VISIBLE);
		} else if (!showPrev && prevButtonVisible) {
			fadeOutPrev.setDuration(500);
			prevImage.startAnimation(fadeOutPrev);
			prevImage.setVisibility(View.GONE);
		}

		if (showNext && !nextButtonVisible) {
			fadeInNext.setDuration(500);
			nextImage.startAnimation(fadeInNext);
			nextImage.setVisibility(View.VISIBLE);
		} else if (!showNext && nextButtonVisible) {
			fadeOutNext.setDuration(500);
			nextImage.startAnimation(fadeOutNext);
			nextImage.setVisibility(View.GONE);
		}
	}

    private void showPage(int position) {
        // The caption uses a one-based page number and the total before the page text, e.g. index
        // 2 is shown as page 3 of 7.
        guideText.setText(getApplicationContext().getString(R.string.guidetext, position + 1, guideImages.length, getString(guideTexts[position])));
        guideText.setTextColor(Color.BLUE);
        guideImage.setBackgroundDrawable(getResources().getDrawable(guideImages[position]));

        updateButtons();
    }
	final void hideButtons() {
		if (nextImage.getVisibility() == View.VISIBLE) {
			fadeOutNext.setDuration(500);
			nextImage.startAnimation(fadeOutNext);
			nextImage.setVisibility(View.INVISIBLE);
		}
		if (prevImage.getVisibility() == View.VISIBLE) {
			fadeOutPrev.setDuration(500);
			prevImage.startAnimation(fadeOutPrev);
			prevImage.setVisibility(View.INVISIBLE);
		}
	}
	
	final void resetHideTimer() {
		// Removing the pending callback first keeps at most one hide scheduled; each call moves it
		// to two seconds from now.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 2000);
	}

    public void onClick(View v) { 
    	switch (v.getId()) 
    	{
		case R.id.prev_image:
			// The bounds checks keep position within 0..6 at either end, and the prefix operators
			// update the field before showPage reads it.
			if (position > 0) {
				showPage(--position);
			}
			break;
		case R.id.next_image:
			if (position < guideTexts.length - 1) {
				showPage(++position);
			}
			break;
		case R.id.close:
			finish();
			break;
		}
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores each toggle at once under the key onCreate reads.
		PageUtils.setBooleanPref(getApplicationContext(), "showguide_everytime", isChecked);
	} 
    
}
