// Stand-in for the GestureDetector library: raises <event>_onTouch and <event>_onScroll for a view,
// over android.view.GestureDetector.
package flm.b4a.gesturedetector;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.BA;

public class GestureDetectorForB4A {
	public void SetOnGestureListener(BA ba, Object view, String eventName) {
		String event = eventName.toLowerCase(BA.cul);
		GestureDetector detector = new GestureDetector(((View) view).getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				ba.raiseEvent(view, event + "_onscroll", distanceX, distanceY, e1, e2);
				return true;
			}
		});
		((View) view).setOnTouchListener((v, e) -> {
			ba.raiseEvent(view, event + "_ontouch", e.getAction(), e.getX(), e.getY(), e);
			detector.onTouchEvent(e);
			// Always consumes the touch and ignores the handler's result, whereas the library's
			// onTouch handler decides this by returning a Boolean.
			return true;
		});
	}

	public static boolean PassTouchEventTo(MotionEvent event, Object view) {
		return ((View) view).dispatchTouchEvent(event);
	}
}
