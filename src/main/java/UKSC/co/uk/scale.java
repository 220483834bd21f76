/*
 * Scales views that were laid out for a 320 x 480 dip reference screen to the real display.
 * _process_globals sets the reference size, a rate of 0.3 and unit factors; _initialize measures
 * the screen; _scaleview applies the factors, damped by the rate, to one view's absolute-layout
 * position and size. The factors are static and shared by every caller, so they stay at 1 until
 * _initialize has run.
 */
package UKSC.co.uk;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;

@SuppressWarnings("deprecation")
public class scale {
public static double _crefwidth = 0;
public static double _crefheight = 0;
public static double _crate = 0;
public static double _cscalex = 0;
public static double _cscaley = 0;

public static String  _process_globals() throws Exception{
_crefwidth = 320;
_crefheight = 480;
_crate = 0.3;
_cscalex = 1;
_cscaley = 1;
return "";
}
public static String  _initialize(BA _ba) throws Exception{
// scale factors of this screen against the 320 x 480 dip reference layout
DisplayMetrics _dm = _ba.context.getResources().getDisplayMetrics();
// The shorter side is used for x and the longer side for y, so the result is the same in either
// orientation: 720 x 1280 px at density 2 gives 720/640 = 1.125 and 1280/960 ≈ 1.333.
_cscalex = Math.min(_dm.widthPixels,_dm.heightPixels)/(_crefwidth*_dm.density);
_cscaley = Math.max(_dm.widthPixels,_dm.heightPixels)/(_crefheight*_dm.density);
return "";
}
public static String  _setrate(BA _ba,double _rate) throws Exception{
_crate = _rate;
return "";
}
public static double  _getdevicephysicalsize(BA _ba) throws Exception{
DisplayMetrics _dm = _ba.context.getResources().getDisplayMetrics();
// The screen diagonal in inches: 720 x 1280 px at 320 dpi gives sqrt(2.25² + 4²) ≈ 4.59.
return Math.sqrt(Math.pow(_dm.widthPixels/(double)_dm.densityDpi,2)+Math.pow(_dm.heightPixels/(double)_dm.densityDpi,2));
}
public static String  _scaleview(BA _ba,ConcreteViewWrapper _v) throws Exception{
View _view = _v.getObject();
// The view's parent must hand out AbsoluteLayout params, or this cast throws.
AbsoluteLayout.LayoutParams _lp = (AbsoluteLayout.LayoutParams)(_view.getLayoutParams());
double _fx = 1+_crate*(_cscalex-1);
double _fy = 1+_crate*(_cscaley-1);
_lp.x = (int) (_lp.x*_fx);
_lp.y = (int) (_lp.y*_fy);
// Only positive sizes are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) survive; the int
// casts truncate.
if (_lp.width>0) {
_lp.width = (int) (_lp.width*_fx);
 };
if (_lp.height>0) {
_lp.height = (int) (_lp.height*_fy);
 };
_view.setLayoutParams(_lp);
return "";
}
}
