/*
 * A canvas of stickers that the user drags with one finger, scales and rotates with two, and
 * removes through a delete icon that appears after a long press. Items live in allItems in drawing
 * order: the last one is on top, hit-testing walks from the end, and a touched item is moved to
 * the end. Touch state, such as the drag offset, the long-press start point and the previous
 * finger distance and angle, is shared across events and reset when the finger lifts. compose
 * renders a source photo with all items and a logo into a new bitmap, then scales it to 640 pixels
 * wide.
 */
package de.solvador.expo.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import de.solvador.expo.R;
import de.solvador.expo.utils.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DraggableItemsImageView extends View {

	/**
	 * Offset from the finger to the dragged item's centre, kept so the item holds its position
	 * relative to the finger during the drag.
	 */
	private float touch_offset_x = 0;
	private float touch_offset_y = 0;
	
	private Bitmap bitmapDelete = null;

	private DraggableImage draggedItem=null;
	
	/**
	 * How far the finger may move before a pending long press is cancelled; the constructor
	 * replaces this with 5 dp.
	 */
	private float longClickDistanceMax = 5;
	private float longClickStartX=-1;
	private float longClickStartY=-1;
	
	/**
	 * The previous two-finger distance and angle; -1 and -1000 mean there is no earlier sample, so
	 * the first two-finger move only records a baseline.
	 */
	private float touches_distance=-1;
	private float touches_rotation = -1000;

	private Paint _paint = new Paint();

	/**
	 * One placed sticker, with its centre x and y in view coordinates, a scale clamped to 0.5..2.0
	 * and a rotation in radians.
	 */
	public class DraggableImage{
		public float x;
		public float y;
		public float scale;
		public float rotation;
		public Bitmap bitmap;
		public Bitmap bitmap_delete;
		public float bitmap_delete_w;
		public float bitmap_delete_h;
		public boolean showControls;

		public DraggableImage(int startx, int starty, Bitmap bmp_item, Bitmap bmp_delete){
			x=startx;
			y=starty;
			scale=1.0f;
			rotation=0.0f;
			bitmap = bmp_item;
			bitmap_delete = bmp_delete;
		}
		
		public RectF getBounds(){
			return getBounds(1.0f, 0.0f, 0.0f);
		}
		//returns the rect where the image should be drawn
		public RectF getBounds(float scaling, float offset_x, float offset_y){

			// The half extents are scaled around the centre, then the whole rect is mapped by
			// scaling and offset. E.g. a 100x60 bitmap at (200,100) with scale 1 gives
			// (150,70)-(250,130); with scaling 2 and offset_x 10 it gives (310,140)-(510,260). The
			// rect ignores rotation, which draw applies to the canvas instead.
			float imagew = bitmap.getWidth();
            float imageh = bitmap.getHeight();
            float imagew_scaled=scale*imagew/2;
            float imageh_scaled=scale*imageh/2;
			
			return new RectF(
					(x-imagew_scaled)*scaling+offset_x,
					(y-imageh_scaled)*scaling+offset_y,
					(x+imagew_scaled)*scaling+offset_x,
					(y+imageh_scaled)*scaling+offset_y
					);
		}
		//adds add to the scaling
		public void scale(float add){
			// Clamped after adding, e.g. 1.9 + 0.3 gives 2.0, and 0.6 - 0.3 gives 0.5.
			scale+=add;
			scale=(float)Math.min(Math.max(scale,0.5),2.0);
		}
		public void rotate(float add){
			rotation+=add;
		}
		/**
		 * Converts the touch to coordinates inside the unrotated bounds, then tests it against a
		 * bitmap_delete_w by bitmap_delete_h box centred in those bounds.
		 */
		public boolean deleting(float touch_x, float touch_y){
			boolean wants_to_delete=false;
			RectF r = getBounds();
			if(r.contains(touch_x, touch_y)){
				//inside the rect
				int internal_touch_x = (int)(touch_x-r.left);
				int internal_touch_y = (int)(touch_y-r.top);
				
				//inside the delete icon?
				float center_x = (r.right-r.left)/2;
				float center_y = (r.bottom-r.top)/2;

				float d_w2=bitmap_delete_w/2.0f;
				float d_h2=bitmap_delete_h/2.0f;

				if(internal_touch_x > center_x-d_w2 && internal_touch_x < center_x+d_w2
						&&
						internal_touch_y > center_y-d_h2 && internal_touch_y < center_y+d_h2
				  ){
					wants_to_delete=true;
				}
			}
			return wants_to_delete;
		}
		//checks if the bitmap wants the touch, or just passes it through
		public boolean wantsTouch(float touch_x, float touch_y){
			boolean wants_touch=false;

			RectF r = getBounds();
			if(r.contains(touch_x, touch_y)){
				//inside the rect
				int internal_touch_x = (int)((touch_x-r.left)/scale);
				int internal_touch_y = (int)((touch_y-r.top)/scale);
				if((bitmap.getPixel(internal_touch_x,internal_touch_y) & 0xFF000000) >> 24 != 0x00){
					wants_touch=true;
				}
			}
			return wants_touch;
		}
		public void draw(Canvas c, Paint p){
			draw(c, p, 1, 0, 0);
		}
		public void draw(Canvas c, Paint p, float scaling, float offset_x, float offset_y){
			Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rect = getBounds(scaling, offset_x, offset_y);
			
			c.save();
            // radians to degrees
            c.rotate(rotation*57.29578f, x*scaling+offset_x, y*scaling+offset_y);
            
			c.drawBitmap(bitmap, source, rect, p);

			c.restore();
			
			if(showControls){
				float d_w2=bitmap_delete_w/2.0f;
				float d_h2=bitmap_delete_h/2.0f;
				
				// The delete icon is drawn unrotated at the item centre in view coordinates,
				// without the scaling and offset.
				rect = new RectF(x-d_w2,y-d_h2,x+d_w2,y+d_h2);
				source = new Rect(0, 0, bitmap_delete.getWidth(), bitmap_delete.getHeight());

				c.drawBitmap(bitmap_delete, source, rect, p);
			}
		}
	}
	//array of every DraggableImage
	private ArrayList<DraggableImage> allItems=new ArrayList<DraggableImage>();
	
	/**
	 * The single pending long-press action, or null when none is scheduled; it is cleared on lift,
	 * on movement beyond longClickDistanceMax and by cancelLongClick.
	 */
	Runnable longClickRunnable;

	public DraggableItemsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		bitmapDelete = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_red);
		longClickDistanceMax = Tools.dp(5f, context);
	}
	public void addItem(int image_number){
		// Looks up a drawable named app_iconset_ followed by the number padded to two digits, e.g.
		// 7 becomes app_iconset_07.
		int logo = getResources().getIdentifier("app_iconset_"+new DecimalFormat("00").format(image_number), "drawable", getContext().getPackageName());
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), logo);
		// New items start at the view centre; before layout, getWidth and getHeight are 0, so the
		// item would start at the corner.
		DraggableImage item = new DraggableImage(getWidth()/2,getHeight()/2, bitmap, bitmapDelete );
		
		// Size of the delete icon, 29 by 32 dp, used both for drawing it and for hit-testing it.
		item.bitmap_delete_w=Tools.dp(29f, getContext());
		item.bitmap_delete_h=Tools.dp(32f, getContext());
		
		allItems.add(item);
		
		redraw();
	}
	public void cancelLongClick(){
		if(longClickRunnable!=null){
			removeCallbacks(longClickRunnable);
			longClickRunnable=null;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float touch_x = event.getX();
		float touch_y = event.getY();
		
		if(event.getAction()==MotionEvent.ACTION_POINTER_UP){
			//first finger lifted, the second one keeps dragging

			if(draggedItem!=null && event.getPointerCount()==2){
				// Re-anchors the offset to the finger that remains, so the drag continues from
				// that finger without the item jumping.
				touch_offset_x = draggedItem.x-event.getX(1);
				touch_offset_y = draggedItem.y-event.getY(1);
			}
			
			// Clearing the baselines makes the next two-finger move start fresh instead of
			// applying a sudden jump in distance or angle.
			touches_distance=-1;
			touches_rotation=-1000;
			
		} else if(event.getAction()==MotionEvent.ACTION_POINTER_2_UP){
			//second finger lifted, the first one keeps dragging

			if(draggedItem!=null && event.getPointerCount()==2){
				touch_offset_x = draggedItem.x-event.getX(0);
				touch_offset_y = draggedItem.y-event.getY(0);
			}
			
			touches_distance=-1;
			touches_rotation=-1000;
			
		} else if(event.getAction()==MotionEvent.ACTION_DOWN){
			
			draggedItem=null;
			boolean wantsToDelete=false;
			
			// Walks from the topmost item down, and the first hit wins; items passed over lose
			// their controls, while items below the hit keep theirs.
			for (int i = allItems.size()-1; i >= 0; --i) {
				//TODO: NOT 100% easy to check if the user touched an item, especially if 2 or 3 items are stacked on top of each other
				
				DraggableImage item = allItems.get(i);
				//touched the delete button?
				if(item.showControls){
					wantsToDelete=item.deleting(touch_x, touch_y);
				} else {
					wantsToDelete=false;
				}
			    
			    // A hit on the delete icon counts even where the sticker itself is transparent.
			    if(wantsToDelete || item.wantsTouch(touch_x,touch_y)){
			    	draggedItem = item;
			    	break;
				} else {
					item.showControls=false;
				}
			}
		    
			//move some of the selected image
			if(draggedItem!=null){

				if(wantsToDelete){
					// Deleting takes a long press first, because only items already showing
					// controls are tested for the delete icon.
					allItems.remove(draggedItem);
					draggedItem=null;
				} else {

					touch_offset_x = draggedItem.x-touch_x;
					touch_offset_y = draggedItem.y-touch_y;
					
					longClickStartX=touch_x;
					longClickStartY=touch_y;
					
					// Moving the item to the end of the list draws it on top and makes it the
					// first one hit-tested.
					allItems.remove(draggedItem);
					allItems.add(draggedItem);
					
					// The runnable reads draggedItem when it runs, not when it is created; an
					// existing runnable is posted again rather than replaced.
					if(longClickRunnable==null){
						longClickRunnable = new Runnable(){
						    @Override
						    public void run() {
						    	draggedItem.showControls=true;
						    	redraw();
						    }
						};
					} 
			
				    // Runs after the system long-press timeout unless a move beyond the threshold,
				    // a lift or cancelLongClick removes it first.
				    postDelayed(longClickRunnable, ViewConfiguration.getLongPressTimeout());
				}
			}
			
			//it could have deleted the item!
			redraw();
			return true;
			
		} else if(event.getAction()==MotionEvent.ACTION_MOVE){
			
			//check if we are still close to the long-click-point	
			if(longClickRunnable!=null){
				// Distance from the down point; e.g. a move of (3,4) is 5 px, which at density 1
				// equals the 5 dp limit and does not cancel, because the test is strictly greater.
				float distance_from_start = (float)Math.hypot((touch_x-longClickStartX), (touch_y-longClickStartY));
				if(distance_from_start>longClickDistanceMax){
					removeCallbacks(longClickRunnable);
					longClickRunnable=null;
				}
			}
			
			if(draggedItem!=null){
				
				int touchcount = event.getPointerCount();
				if(touchcount>1){
					//more than one touch detected!
					if(touchcount==2){
						
						float finger0_x = event.getX(0);
						float finger0_y = event.getY(0);
						float finger1_x = event.getX(1);
						float finger1_y = event.getY(1);

						float distance = (float)Math.hypot(finger0_x-finger1_x, finger0_y-finger1_y);
						if(touches_distance>=0){
							// Each pixel of change in finger distance adds 1/200 to the scale,
							// e.g. fingers moving 100 px further apart add 0.5.
							float scaling = (distance - touches_distance)/200.0f;
							draggedItem.scale(scaling);
						}
						touches_distance=distance;

						// Angle in radians of the line from finger 0 to finger 1; the change since
						// the previous move is added to the item's rotation.
						float rotation = (float)Math.atan2(finger1_y-finger0_y , finger1_x-finger0_x);
						
						if(touches_rotation != -1000){
							float rotation_to_do = rotation-touches_rotation;
							draggedItem.rotate(rotation_to_do);
						}
						touches_rotation=rotation;
					} else {
						//TOO many fingers!!!
						return true;
					}
				} else {
					// With one finger, the stored offset keeps the item at the same position
					// relative to the finger.
					draggedItem.x = touch_offset_x+touch_x;
					draggedItem.y = touch_offset_y+touch_y;
				}
				
				redraw();
			}
		} else if(event.getAction()==MotionEvent.ACTION_UP){

			// A pending long press is cancelled only when a drag target exists; the lift then
			// clears the offset, the target and both pinch baselines.
			if(draggedItem!=null && longClickRunnable!=null){
				removeCallbacks(longClickRunnable);
				longClickRunnable=null;
			}
			
			touch_offset_x=0;
			touch_offset_y=0;
			
			draggedItem=null;

			touches_distance=-1;
			touches_rotation=-1000;
		}

		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {

		for (DraggableImage draggableImage : allItems) {
			draggableImage.draw(canvas, _paint);
		}
	}
	
	/**
	 * True as soon as any item shows its delete control.
	 */
	public boolean isShowingControls(){
		boolean show_controls=false;
		for (DraggableImage draggableImage : allItems) {
			if(draggableImage.showControls){
				show_controls=true;
				break;
			}
		}
		return show_controls;
	}
	/**
	 * Returns the live list rather than a copy, so changes made through it affect what is drawn
	 * and hit-tested.
	 */
	public ArrayList<DraggableImage> getDraggables(){
		return allItems;
	}

	private void redraw(){
		// postInvalidate queues a redraw instead of drawing immediately, and it can be called from
		// off the UI thread.
		postInvalidate();
	}
	
	public Bitmap compose(Bitmap source_bitmap){
		// Maps view coordinates onto photo pixels. For a landscape photo, the output keeps the
		// photo height and takes the width that the view's aspect ratio gives, shifting the photo
		// left to centre it. E.g. a 400x600 view and a 1200x900 photo give scale 1.5, width 600,
		// the photo drawn at x -300, and offset_x 0.
		Bitmap newbitmap=null;
		
		float bmp_w = source_bitmap.getWidth();
		float bmp_h = source_bitmap.getHeight();
		float view_w = this.getWidth();
		float view_h = this.getHeight();
		
		float scale_w = bmp_w/view_w;
		float scale_h = bmp_h/view_h;
		
		float scale=1;
		float offset_x=0;
		float offset_y=0;
		
		float correct_x_from_landscape=0;
		
		//take portrait photo as base
		if(bmp_w>bmp_h){
			scale_h = (bmp_h)/view_h;
			scale = scale_h;
			//resize also the width!
			bmp_w = view_w * scale;
			scale_w = bmp_w/view_w;

			correct_x_from_landscape = -(source_bitmap.getWidth() - bmp_w)/2;
		}
		
		//scaling would be too small => widen the scaling
		if(scale_w < scale_h){
			scale = scale_w;
			offset_y = (bmp_h-view_h*scale)/2;
		} else {
			scale = scale_h;
			offset_x = (bmp_w-view_w*scale)/2;
		}

		newbitmap = Bitmap.createBitmap ((int)bmp_w, (int)bmp_h, source_bitmap.getConfig());
		Canvas canvas = new Canvas(newbitmap);
		canvas.drawBitmap(source_bitmap, correct_x_from_landscape, 0, _paint);

		for (DraggableImage draggableImage : allItems) {
			draggableImage.draw(canvas, _paint, scale, offset_x, offset_y);
		}

		//draw little expo-logo  (on the newly created bmp!)
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_splash);
		// The logo box is two margins square, placed one margin in from the top-right corner; the
		// margin is 20 dp scaled to photo pixels.
		float logo_margin = Tools.dp(20f, getContext())*scale; 
		float logo_margin_right = bmp_w-logo_margin;
		float logo_margin_left = logo_margin_right-logo_margin*2;
		float logo_margin_top = logo_margin;
		float logo_margin_bottom = logo_margin_top+logo_margin*2;
		RectF r = new RectF(logo_margin_left,logo_margin_top,logo_margin_right,logo_margin_bottom);
		canvas.drawBitmap(logo, new Rect(0,0,logo.getWidth(),logo.getHeight()),r,_paint);
		
		
		float upload_w = 640;
		// The width is fixed at 640 and the height keeps the aspect ratio, e.g. 600x800 becomes
		// 640x853.
		float upload_h = newbitmap.getHeight() * (upload_w / newbitmap.getWidth());
		newbitmap = Bitmap.createScaledBitmap(newbitmap, (int)upload_w, (int)upload_h, false);
		
		return newbitmap;
	}
}
