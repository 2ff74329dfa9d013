/*
 * An image view that reports each finger-down touch to its registered AbchackListener and consumes
 * every touch event, so the rest of the same gesture keeps arriving here.
 */
package de.solvador.expo.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class AbchackHandView extends ImageView {

	private AbchackListener abchackListener;
	public int handNumber=0;
	
	public AbchackHandView(Context context) {
		super(context);
	}

	public AbchackHandView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setAbchackListener(AbchackListener listener){
		abchackListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN notifies the listener; moves and lifts of the same gesture are consumed
		// without a callback.
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			if(abchackListener != null){
				abchackListener.abgechackt(this);
			}
		}
		return true;
	}
}
