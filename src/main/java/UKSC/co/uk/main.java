/*
 * Runs a directory-search Android activity on the B4A runtime: a login screen, a registration
 * form, a category search with type-ahead suggestions, paged result listings and an events page.
 * Android lifecycle and key callbacks are turned into named events on processBA, which run the
 * static underscore methods below. These methods reach the live views through mostCurrent and keep
 * cross-instance state in static fields. The current screen's name in _currentlayout decides what
 * activity_create rebuilds, where the back key goes and how replies are shown. Every server
 * request is an encrypted HTTP POST. All replies come back through _jobdone, which picks a handler
 * by job name.
 */
package UKSC.co.uk;

import adr.stringfunctions.stringfunctions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.encryption.Base64;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.PackageManagerWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import eu.dgconsulting.appupdating.cl_appupdate;
import eu.dgconsulting.appupdating.newinst2;

import flm.b4a.gesturedetector.GestureDetectorForB4A;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Only one instance is live at a time. Static fields carry state across instances and screen
 * rotations, while instance fields hold view and helper wrappers that _globals creates again for
 * each new instance.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause. The static event methods use it to
	 * reach views, and a null value means no instance is in the foreground (see
	 * isAnyActivityVisible).
	 */
	public static main mostCurrent;
	/**
	 * Reset to false by each onCreate and set by WaitForLayout once the layout has a real width,
	 * so afterFirstLayout runs once per instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first afterFirstLayout of the process finishes. It is passed to
	 * activity_create as FirstTime, so settings and updater setup happen once per process.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so process-level values are set up only once, even when the
     * activity is re-created.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Built from the application context on the first onCreate and reused by later instances. It
	 * raises every named event and looks up which subs exist.
	 */
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that was paused without finishing. A later onCreate finishes
     * that instance so two copies do not stay alive.
     */
    public static WeakReference<Activity> previousOne;

    public static Class<?> getObject() {
		return main.class;
	}
    /**
     * Cached answer to whether an activity_keypress sub exists; null means not yet checked, and
     * the lookup then happens on the first key press.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// The posted runnable raises activity_keypress after onKeyDown has returned, so
				// the result cannot reach Android and true is returned right away.
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Raises activity_keypress either at once (runDirectly) or later from the handler (run), using
	 * the key code stored in kc.
	 */
	private class HandleKeyDelayed implements Runnable {
    	int kc;
		@Override
		public void run() {
			runDirectly(kc);
		}
        /**
         * A null or true result from the sub means handled. A false result for Back finishes the
         * activity, and a false result for any other key returns false so the default handling
         * runs. _activity_keypress in this class returns true for every key code.
         */
        public boolean runDirectly(int keyCode) {
        	Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
    }
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
	}
    @Override
    public void onPause() {
        super.onPause();
        if (_activity == null)
            return;
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        // Cleared before the weak reference is kept, so static event code sees no visible activity
        // while paused.
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
    }
	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
	}
    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
    }
    /**
     * Holds the activity only weakly. run drops the event if that activity is no longer
     * mostCurrent, for example when it was paused or replaced before the post ran.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		@Override
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      Intent data) {
		// Results from started activities go to processBA, which routes them to whichever wrapper
		// made the request.
		processBA.onActivityResult(requestCode, resultCode, data);
	}
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // On the first creation it builds processBA and sets the device density scale. On later
        // creations it finishes any older instance still held in previousOne. Then it sets up the
        // window, installs an empty BALayout and starts polling for layout.
        super.onCreate(savedInstanceState);
		if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "", "");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // requestFeature has to come before setContentView below, or Android throws a runtime
        // exception.
        if (!includeTitle) {
        	this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        if (fullScreen) {
        	getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
					android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		mostCurrent = this;
        // Detaches the old activity BA until afterFirstLayout links the new one, so nothing is
        // dispatched to views of a previous instance.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // The views have no size until Android has measured them, so the real creation is deferred
        // to WaitForLayout.
        BA.handler.postDelayed(new WaitForLayout(), 5);
	}
	/**
	 * Re-posts itself every 5 ms until the layout reports a non-zero width. It then fixes the
	 * measured width and height into the layout params and runs afterFirstLayout. It stops quietly
	 * if layout already finished or no activity is current.
	 */
	private static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;

			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Order matters here: the activity BA and wrapper are built first, then process globals (once)
	 * and instance globals, then activity_create, and only then the resume event. The second
	 * mostCurrent check stops the resume if activity_create caused another instance to take over.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "", "");

        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Restarts the view id counter so ids given to views of this instance do not keep growing
        // across re-creations.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // Only in shell mode, where create is delegated to a separate runtime, the CREATE event
        // and reinitialization are sent first.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Must run before activity_create: it sets the job names, server URL and settings store
        // that activity_create and later requests read.
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared after activity_create so every later instance in the same process receives
		// FirstTime false.
		isFirst = false;
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called through reflection on API 11 and above, so menu items
        // added during activity_create get shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
			// The event name is lowercased with the runtime culture, because subs are looked up by
			// lowercase name; a click raises "<name>_click".
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}
 /**
  * Raises the item's click event with the item title as the sender and reports the click as
  * consumed.
  */
 private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
 	private final String eventName;
 	public B4AMenuItemsClickListener(String eventName) {
 		this.eventName = eventName;
 	}
 	@Override
 	public boolean onMenuItemClick(MenuItem item) {
 		processBA.raiseEvent(item.getTitle(), eventName + "_click");
		return true;
 	}
 }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       // The focus event is raised only when a matching sub exists.
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

	public Common __c = null;
	public GestureDetectorForB4A _gesturedetector = null;
	public Phone _phone = null;
	public CipherWrapper _decryptcipher = null;
	/**
	 * Names for the six kinds of HTTP job, set in _process_globals. Each one is the job name given
	 * to an httpjob and a key in _jobdone's switch, where their position in the argument list
	 * gives the case number.
	 */
	public static String _result_list = "";
	public static String _result_count = "";
	public static String _result_login = "";
	public static String _result_reg = "";
	public static String _result_cats = "";
	public static String _result_events = "";
	public CipherWrapper.KeyGeneratorWrapper _decryptkeygen = null;
	public CipherWrapper _encryptcipher = null;
	public CipherWrapper.KeyGeneratorWrapper _encryptkeygen = null;
	public CipherWrapper.MessageDigestWrapper _hasher = null;
	public ByteConverter _byteconverter = null;
	public CipherWrapper.SecureRandomWrapper _securerandom = null;
	public File.OutputStreamWrapper _outputbuffer = null;
	public Base64 _base64 = null;
	/**
	 * Endpoint for every POST request and base for the update files; _process_globals reads it
	 * from a system property.
	 */
	public static String _server_url = "";
	/**
	 * Name of the layout on screen: "Login", "Find", "Result", "ScrollView" (registration) or
	 * "Events". The empty value set at process start leads activity_create to the Login branch.
	 */
	public static String _currentlayout = "";
	/**
	 * After categories are loaded, a two-element Object array holding the prefix map and the inner
	 * substring map from _buildsearchindex, reapplied whenever the Find or Result screen is
	 * rebuilt.
	 */
	public static Object _searchindex = null;
	/**
	 * Set from the login reply and packed into every encrypted request; set back to zero whenever
	 * the Login screen is shown.
	 */
	public static int _userid = 0;
	public static String _storedpassword = "";
	/**
	 * Zero-based result page, five rows per page; sent as "page" in search requests.
	 */
	public static int _pageindex = 0;
	/**
	 * Total matching rows from the count reply. Zero means not yet known, which makes _loadresults
	 * ask for the count again.
	 */
	public static int _resulttotal = 0;
	public static String _categoryfilter = "";
	public static String _companyfilter = "";
	public static String _locationfilter = "";
	/**
	 * Parsed rows of the latest list or events reply. The long-click handler looks rows up in it
	 * by list position.
	 */
	public static List _resultrows = null;
	public static keyvaluestore _settings = null;
	public cl_appupdate _appupdater = null;
	public stringfunctions _stringhelper = null;
	public StringUtils _stringutils = null;
	public ScrollViewWrapper _rscrollview = null;
	public PanelWrapper _bigpanel = null;
	public ButtonWrapper _buttonfind = null;
	public EditTextWrapper _company = null;
	public EditTextWrapper _find = null;
	public EditTextWrapper _location = null;
	public ButtonWrapper _buttonclose = null;
	public ListViewWrapper _listview1 = null;
	public ImageViewWrapper _imageview1 = null;
	public LabelWrapper _label1 = null;
	public LabelWrapper _label2 = null;
	public LabelWrapper _label3 = null;
	public LabelWrapper _reslabel = null;
	public ButtonWrapper _buttonnext = null;
	public ButtonWrapper _buttonprev = null;
	public PanelWrapper _paneltransparent = null;
	public ButtonWrapper _buttonlogin = null;
	public EditTextWrapper _password = null;
	public EditTextWrapper _username = null;
	public CompoundButtonWrapper.CheckBoxWrapper _autologin = null;
	/**
	 * Filled in activity_create and read on each encrypt or decrypt call; _globals sets them back
	 * to empty arrays.
	 */
	public static byte[] _encryptionkey = null;
	public static byte[] _encryptioniv = null;
	public static byte[] _decryptionkey = null;
	public static byte[] _decryptioniv = null;
	/**
	 * Lets horizontal swipes turn pages. It is cleared when a page request starts and set again
	 * when the list reply arrives, or after a failed request while the Result screen is showing.
	 */
	public static boolean _canswipe = false;
	public ListViewWrapper _listviewcat = null;
	/**
	 * Maps a lowercase key of up to four characters to the list of categories containing it; this
	 * one holds only keys that begin a category name.
	 */
	public Map _catindex = null;
	/**
	 * Same key scheme as _catindex but for substrings that start past the first character.
	 */
	public Map _innerindex = null;
	/**
	 * Shortest and longest search key lengths, set to 1 and 4 by _globals; they govern both index
	 * building and suggestion lookup.
	 */
	public static int _min_limit = 0;
	public static int _max_limit = 0;
	/**
	 * Tag stored with each result row: First is the company name and Second the multi-line address
	 * and contact text.
	 */
	public static class _twolines{
		public boolean IsInitialized;
		public String First;
		public String Second;
		public void Initialize() {
			IsInitialized = true;
			First = "";
			Second = "";
		}
		@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
	public EditTextWrapper _editremail = null;
	public EditTextWrapper _editrname = null;
	public EditTextWrapper _editrpassword = null;
	public EditTextWrapper _editrusername = null;
	public EditTextWrapper _editrvpassword = null;
	public ButtonWrapper _buttoneclose = null;
	public WebViewWrapper _webview1 = null;
	public newinst2 _newinst2 = null;
	public httputils2service _httputils2service = null;
	public scale _scale = null;
	public statemanager _statemanager = null;

/**
 * Runs each module's process globals once per process and wraps any checked exception in a
 * RuntimeException, so a setup failure stops creation.
 */
public static void initializeProcessGlobals() {
		if (!processGlobalsRun) {
			processGlobalsRun = true;
			try {
				newinst2._process_globals();
				httputils2service._process_globals();
				_process_globals();
				scale._process_globals();
				statemanager._process_globals();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
    }

private static void initializeGlobals() {
	// Raises the "globals" event, which runs _globals to create fresh wrappers for the new
	// instance before activity_create binds them to views.
	processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
}

public static boolean isAnyActivityVisible() {
    return mostCurrent != null;
}

/**
 * Rebuilds the screen named by _currentlayout, since a new instance starts with no views. It
 * restores saved view state where the screen has it and falls back to Login. On the first run of
 * the process it also opens the settings store and starts the version check.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
if (_firsttime) {
_settings._initialize(processBA,File.getDirInternal(),"settings",1);
Common.Log("Settings Init");
 };
mostCurrent._catindex.Initialize();
mostCurrent._innerindex.Initialize();
scale._initialize(mostCurrent.activityBA);
mostCurrent._stringhelper._initialize(processBA);
mostCurrent._outputbuffer.InitializeToBytesArray(0);
// Both ciphers use AES in CBC mode with PKCS5 padding. Keys and IVs are applied on each call in
// _encryptstring and _decryptstring.
mostCurrent._encryptkeygen.Initialize("AES");
mostCurrent._encryptcipher.Initialize("AES/CBC/PKCS5Padding");
mostCurrent._decryptkeygen.Initialize("AES");
mostCurrent._decryptcipher.Initialize("AES/CBC/PKCS5Padding");
// Each key and IV string is 16 ASCII characters, so UTF-8 gives 16 bytes, the length an AES-128
// key and a CBC IV need.
_encryptionkey = mostCurrent._byteconverter.StringToBytes("q7Vd2LmX9sKp4RtZ","UTF8");
_encryptioniv = mostCurrent._byteconverter.StringToBytes("H3nW8cYf5JbE1uQa","UTF8");
_decryptionkey = mostCurrent._byteconverter.StringToBytes("Tg6MzR0vNk2Xs9Pd","UTF8");
_decryptioniv = mostCurrent._byteconverter.StringToBytes("b4LcW7eJq1YhF8Un","UTF8");
scale._setrate(mostCurrent.activityBA,0.5);
// portrait on smaller devices, free rotation on tablets
if (scale._getdevicephysicalsize(mostCurrent.activityBA)<7.5) {
Phone.SetScreenOrientation(processBA,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 }else {
Phone.SetScreenOrientation(processBA,ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
 };
// Result screen: reattaches the swipe listener to the transparent overlay, restores view state,
// asks for the current page again and puts back the search index.
if (_currentlayout.equals("Result")) {
mostCurrent._activity.LoadLayout("Result",mostCurrent.activityBA);
mostCurrent._gesturedetector.SetOnGestureListener(processBA,mostCurrent._paneltransparent.getObject(),"Gesture");
statemanager._restorestate(mostCurrent.activityBA,mostCurrent._activity,_currentlayout,0);
_loadresults();
_setsearchindex(_searchindex);
 }else if (_currentlayout.equals("Find")) {
mostCurrent._activity.LoadLayout("Find",mostCurrent.activityBA);
scale._scaleview(mostCurrent.activityBA,(ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(mostCurrent._find.getObject()))));
scale._scaleview(mostCurrent.activityBA,(ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(mostCurrent._location.getObject()))));
scale._scaleview(mostCurrent.activityBA,(ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(mostCurrent._company.getObject()))));
scale._scaleview(mostCurrent.activityBA,(ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(mostCurrent._buttonfind.getObject()))));
scale._scaleview(mostCurrent.activityBA,(ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(mostCurrent._listviewcat.getObject()))));
_resulttotal = 0;
_pageindex = 0;
_setsearchindex(_searchindex);
if (!statemanager._restorestate(mostCurrent.activityBA,mostCurrent._activity,_currentlayout,0)) {
mostCurrent._company.setText((Object)(""));
mostCurrent._find.setText((Object)(""));
mostCurrent._location.setText((Object)(""));
 };
 }else if (_currentlayout.equals("ScrollView")) {
mostCurrent._activity.LoadLayout("ScrollView",mostCurrent.activityBA);
mostCurrent._rscrollview.getPanel().LoadLayout("register",mostCurrent.activityBA);
mostCurrent._rscrollview.getPanel().setHeight(mostCurrent._bigpanel.getHeight());
// Bit.Or keeps the field's existing input class and adds the password variation; for example, a
// plain text field (1) becomes 1 | 0x80 = 0x81, which masks the typed characters.
mostCurrent._editrpassword.setInputType(Bit.Or(mostCurrent._editrpassword.getInputType(),InputType.TYPE_TEXT_VARIATION_PASSWORD));
mostCurrent._editrvpassword.setInputType(Bit.Or(mostCurrent._editrvpassword.getInputType(),InputType.TYPE_TEXT_VARIATION_PASSWORD));
statemanager._restorestate(mostCurrent.activityBA,mostCurrent._activity,_currentlayout,0);
 }else if (_currentlayout.equals("Events")) {
mostCurrent._activity.LoadLayout("Events",mostCurrent.activityBA);
statemanager._restorestate(mostCurrent.activityBA,mostCurrent._activity,_currentlayout,0);
// The events list is not kept in saved state, so it is fetched again from the server.
_requestevents();
 }else {
// Any other layout name, including the empty one at process start, shows Login and clears the user
// id.
mostCurrent._activity.LoadLayout("Login",mostCurrent.activityBA);
_currentlayout = "Login";
mostCurrent._password.setInputType(Bit.Or(mostCurrent._password.getInputType(),InputType.TYPE_TEXT_VARIATION_PASSWORD));
_userid = 0;
// If saved login details exist, the username and password are filled in and login starts at once.
// Any failure while reading them is recorded and logged, and the screen stays on Login.
if (_settings._containskey("Auto")) {
Common.Log("Settings Loading");
try {
Object[] _result = _settings._getencrypted("Auto",mostCurrent._byteconverter.StringFromBytes(_encryptionkey,"UTF8"));
mostCurrent._username.setText(_result[0]);
_result = _settings._getencrypted("",mostCurrent._byteconverter.StringFromBytes(_encryptionkey,"UTF8"));
mostCurrent._password.setText(_result[0]);
mostCurrent._autologin.setChecked(true);
_buttonlogin_click();
 }
       catch (Exception e) {
			processBA.setLastException(e);
Common.Log("Settings Loading Failed");
 };
 };
 }
;
// The updater is set up once per process. It reads the installed and published versions, and the
// outcome arrives later in _update_updatecomplete.
if (_firsttime) {
mostCurrent._appupdater._initialize(mostCurrent.activityBA,main.getObject(),"update");
mostCurrent._appupdater._setpackagename("UKSC.co.uk");
mostCurrent._appupdater._setnewvertxt(_server_url+"Latest.info");
mostCurrent._appupdater._setnewverapk(_server_url+"");
mostCurrent._appupdater._readcurvn();
mostCurrent._appupdater._readwebvn();
 };
return "";
}
/**
 * Handles Back as in-app navigation: Result and Events go back to Find. The registration screen
 * goes back to Login only when no saved login exists. Every other case asks before exiting. It
 * returns true for every key, so Android never gets the key directly.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==KeyCodes.KEYCODE_BACK) {
if (_currentlayout.equals("Result") || _currentlayout.equals("Events")) {
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Find",mostCurrent.activityBA);
_currentlayout = "Find";
statemanager._restorestate(mostCurrent.activityBA,mostCurrent._activity,_currentlayout,0);
// The suggestion list is hidden because restored state could otherwise leave it showing over the
// Find form.
mostCurrent._listviewcat.setVisible(false);
 }else {
if (_currentlayout.equals("ScrollView") && !_settings._containskey("Auto")) {
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Login",mostCurrent.activityBA);
_currentlayout = "Login";
mostCurrent._password.setInputType(Bit.Or(mostCurrent._password.getInputType(),InputType.TYPE_TEXT_VARIATION_PASSWORD));
_userid = 0;
 }else {
if (Common.Msgbox2("Do you want to close?","","Yes","","",(Bitmap)(Common.Null),mostCurrent.activityBA)==DialogResponse.POSITIVE) {
Common.ExitApplication();
 };
 };
 };
 };
return true;
}
/**
 * A user close (the activity is finishing) throws away saved state for the current layout. Any
 * other pause saves it so activity_create can restore it. Settings are saved in both cases.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
if (_userclosed) {
statemanager._resetstate(mostCurrent.activityBA,_currentlayout);
 }else {
statemanager._savestate(mostCurrent.activityBA,mostCurrent._activity,_currentlayout);
 };
statemanager._savesettings(mostCurrent.activityBA);
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * Adds to the suggestion list each item that matches _filter. An uninitialized list, from a key
 * missing in the index, adds nothing. The list is hidden if it ends up empty.
 */
public static String  _addfiltereditems(List _list,String _filter) throws Exception{
if (!_list.IsInitialized()) {
return "";
 }
// When the filter is four characters or fewer, it is the index key itself, so every item under
// that key matches. Longer filters are checked by substring. Example: "music h" is looked up under
// "musi", and only items containing "music h" are added.
final int limit = _list.getSize()-1;
for (int _i = 0;_i <= limit ;_i++ ) {
String _item = BA.ObjectToString(_list.Get(_i));
// short filters already match through the index key
if (_filter.length()<=_max_limit || _item.toLowerCase().contains(_filter)) {
mostCurrent._listviewcat.AddSingleLine(BA.ObjectToString(_list.Get(_i)));
 }
 };
if (mostCurrent._listviewcat.getSize()==0) {
mostCurrent._listviewcat.setVisible(false);
 };
return "";
}
public static String  _buttonadd_click() throws Exception{
// Opens the site's add-event page in the browser through an intent.
Phone.PhoneIntents _ph = new Phone.PhoneIntents();
Common.StartActivity(mostCurrent.activityBA,_ph.OpenBrowser("http://www.eventhub.example/add-event.html"));
return "";
}
public static String  _buttonclose_click() throws Exception{
// Goes back to Find and resets paging, but unlike the Back key it does not restore saved Find
// state or reapply the search index.
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Find",mostCurrent.activityBA);
_currentlayout = "Find";
_resulttotal = 0;
_pageindex = 0;
return "";
}
public static String  _buttoneclose_click() throws Exception{
// Same behaviour as _buttonclose_click, for the close button on the Events screen.
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Find",mostCurrent.activityBA);
_currentlayout = "Find";
_resulttotal = 0;
_pageindex = 0;
return "";
}
public static String  _buttonevents_click() throws Exception{
_requestevents();
return "";
}
public static String  _buttonfind_click() throws Exception{
// Hides the keyboard and suggestions, copies the three fields into the filter statics that
// _requestsearch sends, and starts a fresh search from page zero.
Phone.HideKeyboard(mostCurrent._activity);
mostCurrent._listviewcat.setVisible(false);
_resulttotal = 0;
_pageindex = 0;
_categoryfilter = mostCurrent._find.getText();
_companyfilter = mostCurrent._company.getText();
_locationfilter = mostCurrent._location.getText();
_loadresults();
return "";
}
public static String  _buttonlogin_click() throws Exception{
// Checks for a username and then a password before sending the request, and shows a toast for the
// first one that is empty.
if (mostCurrent._username.getText().length()>0) {
if (mostCurrent._password.getText().length()>0) {
_dologin();
 }else {
Common.ToastMessageShow("Please enter your EventHub Password",true);
 };
 }else {
Common.ToastMessageShow("Please enter your EventHub Username",true);
 };
return "";
}
public static String  _buttonnext_click() throws Exception{
// five results per page
if (((_pageindex+1)*5)<_resulttotal) {
// Swiping is blocked until the reply arrives, so a long swipe cannot fire several page requests.
_canswipe = false;
_pageindex = _pageindex+1;
_loadresults();
 };
return "";
}
public static String  _buttonprev_click() throws Exception{
// Does nothing on the first page; otherwise it moves back one page and reloads.
if (_pageindex>0) {
_canswipe = false;
_pageindex = _pageindex-1;
_loadresults();
 };
return "";
}
public static String  _buttonrec_click() throws Exception{
Phone.PhoneIntents _ph = new Phone.PhoneIntents();
Common.StartActivity(mostCurrent.activityBA,_ph.OpenBrowser("http://www.eventhub.example/recommend-a-service.html"));
return "";
}
public static String  _buttonregister_click() throws Exception{
// Checks the fields top to bottom and shows a toast for the first problem found; only a complete
// form with matching passwords is sent.
if (mostCurrent._editrname.getText().length()>0) {
if (mostCurrent._editremail.getText().length()>0 && _isvalidemail(mostCurrent._editremail.getText())) {
if (mostCurrent._editrusername.getText().length()>0) {
if (mostCurrent._editrpassword.getText().length()>0) {
if (mostCurrent._editrpassword.getText().equals(mostCurrent._editrvpassword.getText())) {
_doregister();
 }else {
Common.ToastMessageShow("Passwords don't match",true);
 };
 }else {
Common.ToastMessageShow("Please enter a Password",true);
 };
 }else {
Common.ToastMessageShow("Please enter a EventHub Username",true);
 };
 }else {
Common.ToastMessageShow("Please enter your E-Mail Address",true);
 };
 }else {
Common.ToastMessageShow("Please enter your Name",true);
 };
return "";
}
/**
 * Reverses _encryptstring with the separate decrypt key and IV: Base64 decode, AES-CBC decrypt,
 * drop the first eight bytes, then UTF-8 decode. It reuses the shared output buffer and resets it
 * first.
 */
public static String  _decryptstring(String _source) throws Exception{
mostCurrent._decryptcipher.setInitialisationVector(_decryptioniv);
mostCurrent._decryptkeygen.KeyFromBytes(_decryptionkey);
final byte[] _cryptdata = mostCurrent._base64.DecodeStoB(_source);
final byte[] _data = mostCurrent._decryptcipher.Decrypt(_cryptdata,mostCurrent._decryptkeygen.getKey(),true);
mostCurrent._outputbuffer.InitializeToBytesArray(0);
// skip the 8 byte prefix (4 random bytes and 4 user id bytes)
mostCurrent._outputbuffer.WriteBytes(_data,8,_data.length-8);
return mostCurrent._byteconverter.StringFromBytes(mostCurrent._outputbuffer.ToBytesArray(),"UTF8");
}
public static String  _loadresults() throws Exception{
// The count request is sent only when the total is unknown. The list request is sent every time.
// Both replies arrive separately in _jobdone, and the list reply hides the progress dialog.
Common.ProgressDialogShow(mostCurrent.activityBA,"Fetching Results");
if (_resulttotal==0) {
_requestsearch("count(*) as Count",_result_count);
 };
_requestsearch("CompanyName, Address1, Address2, Town, County, PostCode, Telephone, Mobile, URL, EMail, Disable",_result_list);
return "";
}
public static String  _editrtext_focuschanged(boolean _hasfocus) throws Exception{
// When a registration field gains focus, the scroll view moves so that field sits 50 dip below the
// top of the visible area.
EditTextWrapper _focusedfield = new EditTextWrapper();
if (_hasfocus) {
_focusedfield.setObject((EditText)(Common.Sender(mostCurrent.activityBA)));
mostCurrent._rscrollview.setScrollPosition(_focusedfield.getTop()-Common.DipToCurrent(50));
 };
return "";
}
/**
 * Builds the plaintext in the shared buffer, encrypts it with the encrypt key and IV, and returns
 * Base64 text ready to post. The random prefix makes equal requests encrypt to different bytes
 * even though the IV is fixed.
 */
public static String  _encryptstring(String _source) throws Exception{
byte[] _userbytes = new byte[4];
byte[] _rand = new byte[4];
// payload: 4 random bytes, 4 byte big-endian user id, then the text
mostCurrent._securerandom.GetRandomBytes(_rand);
mostCurrent._outputbuffer.InitializeToBytesArray(0);
mostCurrent._outputbuffer.WriteBytes(_rand,0,_rand.length);
int _wert = _userid;
// Fills the four id bytes from the last one backwards. Example: id 258 gives 258 & 255 = 2 and
// 258/256 = 1, then 1 and 0, so the bytes are 00 00 01 02.
for (int _d = 3;_d >= 0 ;_d-- ) {
_userbytes[_d] = (byte) Bit.And(_wert,0xff);
_wert = (int) (_wert/(double)256);
 };
mostCurrent._outputbuffer.WriteBytes(_userbytes,0,4);
byte[] _cryptdata = mostCurrent._byteconverter.StringToBytes(_source,"UTF8");
mostCurrent._outputbuffer.WriteBytes(_cryptdata,0,_cryptdata.length);
mostCurrent._encryptcipher.setInitialisationVector(_encryptioniv);
mostCurrent._encryptkeygen.KeyFromBytes(_encryptionkey);
_cryptdata = mostCurrent._encryptcipher.Encrypt(mostCurrent._outputbuffer.ToBytesArray(),mostCurrent._encryptkeygen.getKey(),true);
return mostCurrent._base64.EncodeBtoS(_cryptdata,0,_cryptdata.length);
}
public static String  _requestcategories() throws Exception{
// Posts an encrypted category request. The reply lands in _jobdone under the categories job name
// and builds the search index.
anywheresoftware.b4a.samples.httputils2.httpjob _job = new anywheresoftware.b4a.samples.httputils2.httpjob();
_job._initialize(processBA,_result_cats,main.getObject());
Common.Log("Login Post: "+"getcats=1");
_job._poststring(_server_url,_encryptstring("getcats=1"));
return "";
}
public static String  _requestevents() throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _job = new anywheresoftware.b4a.samples.httputils2.httpjob();
// The global date format is switched just long enough to format today's date as yyyy/MM/dd, then
// restored so other date code is not affected.
String _olddateformat = DateTime.getDateFormat();
_job._initialize(processBA,_result_events,main.getObject());
DateTime.setDateFormat("yyyy/MM/dd");
String _post = "calender="+DateTime.Date(DateTime.getNow());
Common.Log("Login Post: "+_post);
_job._poststring(_server_url,_encryptstring(_post));
DateTime.setDateFormat(_olddateformat);
return "";
}
public static String  _dologin() throws Exception{
// Sends device, app and username details to the server. The password is not part of this request;
// it is checked against the returned hash in _jobdone.
anywheresoftware.b4a.samples.httputils2.httpjob _job = new anywheresoftware.b4a.samples.httputils2.httpjob();
Common.ProgressDialogShow(mostCurrent.activityBA,"Logging in");
_job._initialize(processBA,_result_login,main.getObject());
String _packagename = _getpackagename();
String _devid = mostCurrent._stringutils.EncodeUrl(_getdeviceid(),"UTF8");
String _pack = mostCurrent._stringutils.EncodeUrl(_packagename,"UTF8");
String _version = mostCurrent._stringutils.EncodeUrl(_getversionname(_packagename),"UTF8");
String _manufacturer = mostCurrent._stringutils.EncodeUrl(Phone.getManufacturer(),"UTF8");
String _model = mostCurrent._stringutils.EncodeUrl(Phone.getModel(),"UTF8");
String _post = "devid="+_devid+"&pack="+_pack+""+_version+""+_manufacturer+"&mod="+_model+""
		+mostCurrent._stringutils.EncodeUrl(Phone.getProduct(),"UTF8")+"&username="
		+mostCurrent._stringutils.EncodeUrl(mostCurrent._username.getText(),"UTF8");
Common.Log("Login Post: "+_post);
_job._poststring(_server_url,_encryptstring(_post));
return "";
}
public static String  _doregister() throws Exception{
// Sends the same device and app details as _dologin plus the registration fields, each
// URL-encoded. Only the username is written to the log.
anywheresoftware.b4a.samples.httputils2.httpjob _job = new anywheresoftware.b4a.samples.httputils2.httpjob();
Common.ProgressDialogShow(mostCurrent.activityBA,"Registering");
_job._initialize(processBA,_result_reg,main.getObject());
String _packagename = _getpackagename();
String _devid = mostCurrent._stringutils.EncodeUrl(_getdeviceid(),"UTF8");
String _pack = mostCurrent._stringutils.EncodeUrl(_packagename,"UTF8");
String _version = mostCurrent._stringutils.EncodeUrl(_getversionname(_packagename),"UTF8");
String _manufacturer = mostCurrent._stringutils.EncodeUrl(Phone.getManufacturer(),"UTF8");
String _model = mostCurrent._stringutils.EncodeUrl(Phone.getModel(),"UTF8");
String _post = "devid="+_devid+"&pack="+_pack+""+_version+""+_manufacturer+"&mod="+_model+""
		+mostCurrent._stringutils.EncodeUrl(Phone.getProduct(),"UTF8")+"&rname="
		+mostCurrent._stringutils.EncodeUrl(mostCurrent._editrname.getText(),"UTF8")+"&remail="
		+mostCurrent._stringutils.EncodeUrl(mostCurrent._editremail.getText(),"UTF8")+"&rpassword="
		+mostCurrent._stringutils.EncodeUrl(mostCurrent._editrpassword.getText(),"UTF8")
		+"&rusername="
		+mostCurrent._stringutils.EncodeUrl(mostCurrent._editrusername.getText(),"UTF8");
Common.Log("Registration Post: rusername="+mostCurrent._stringutils.EncodeUrl(mostCurrent._editrusername.getText(),"UTF8"));
_job._poststring(_server_url,_encryptstring(_post));
return "";
}
/**
 * The job name passed in decides which _jobdone case handles the reply, so one builder serves both
 * the count and the list query. Field names go out as given, while the filters are URL-encoded.
 */
public static String  _requestsearch(String _fields,String _jobname) throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _job = new anywheresoftware.b4a.samples.httputils2.httpjob();
_job._initialize(processBA,_jobname,main.getObject());
String _post = "fields="+_fields+"&Category="
		+mostCurrent._stringutils.EncodeUrl(_categoryfilter,"UTF8")+"&Company="
		+mostCurrent._stringutils.EncodeUrl(_companyfilter,"UTF8")+"&Location="
		+mostCurrent._stringutils.EncodeUrl(_locationfilter,"UTF8")+"&page="
		+BA.NumberToString(_pageindex);
Common.Log("Query Post: "+_post);
_job._poststring(_server_url,_encryptstring(_post));
return "";
}
public static String  _find_enterpressed() throws Exception{
// Enter in the search field only hides the suggestion list; the search itself starts with the Find
// button.
mostCurrent._listviewcat.setVisible(false);
return "";
}
/**
 * Rebuilds the suggestions after each edit. Text shorter than the minimum hides the list.
 * Otherwise the lowercase text, cut to four characters, is the lookup key: matches at the start of
 * a name come first, then matches inside a name. Example: "Plumb" looks up "plum" and filters by
 * "plumb".
 */
public static String  _find_textchanged(String _old,String _new) throws Exception{
mostCurrent._listviewcat.Clear();
if (_new.length()<_min_limit) {
mostCurrent._listviewcat.setVisible(false);
 }else {
if (!mostCurrent._listviewcat.getVisible()) {
mostCurrent._listviewcat.setVisible(true);
 };
String _lower = _new.toLowerCase();
String _limited;
if (_lower.length()>_max_limit) {
_limited = _lower.substring(0,_max_limit);
 }else {
_limited = _lower;
 };
_addfiltereditems((List)(AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(mostCurrent._catindex.Get((Object)(_limited))))),_lower);
_addfiltereditems((List)(AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List)(mostCurrent._innerindex.Get((Object)(_limited))))),_lower);
 };
return "";
}
public static String  _gesture_onscroll(float _distancex,float _distancey,Object _e1,Object _e2) throws Exception{
Common.Log("  onScroll distanceX = "+BA.NumberToString(_distancex)+", distanceY = "+BA.NumberToString(_distancey)+""+BA.ObjectToString(_e1)+""+BA.ObjectToString(_e2));
// A swipe counts only when horizontal movement outweighs vertical and paging is allowed. distanceX
// is previous minus current x, so dragging right (below -10) goes back a page and dragging left
// (above 10) goes forward.
if (Common.Abs(_distancex)>Common.Abs(_distancey) && _canswipe) {
if (_distancex<-10.0F) {
_buttonprev_click();
 };
if (_distancex>10.0F) {
_buttonnext_click();
 };
 };
return "";
}
public static boolean  _gesture_ontouch(int _action,float _x,float _y,Object _motionevent) throws Exception{
// Passes each touch on the transparent overlay to the result list, so the list still scrolls while
// the overlay picks up swipes.
return GestureDetectorForB4A.PassTouchEventTo((MotionEvent)(_motionevent),mostCurrent._listview1.getObject());
}
public static String  _getdeviceid() throws Exception{
Reflection _reflection = new Reflection();
String _devid;
// Below API 9 the ANDROID_ID setting is used. From API 9 on, Build.SERIAL is read through
// reflection, and ANDROID_ID is used instead when the serial reads "unknown".
if ((int)(BA.ObjectToNumber(_reflection.GetStaticField("android.os.Build$VERSION","SDK_INT")))<Build.VERSION_CODES.GINGERBREAD) {
_devid = Phone.GetSettings("android_id");
 }else {
_devid = BA.ObjectToString(_reflection.GetStaticField("android.os.Build","SERIAL"));
if (_devid.toLowerCase().equals("unknown")) {
_devid = Phone.GetSettings("android_id");
 };
 };
return _devid;
}
/**
 * Starts at index*32+1234 and takes the file size away until a 32-byte read fits. Example: index
 * 100 in a 2000-byte file starts at 3234, wraps once to 1234, and 1266 is within the size, so two
 * 16-byte reads start at 1234 and 1250.
 */
public static String  _readiconbytes(int _index) throws Exception{
RandomAccessFile _file = new RandomAccessFile();
byte[] _first = new byte[0];
byte[] _second = new byte[0];
_file.Initialize(File.getDirInternal(),"icon.jpeg",true);
int _position;
// wrap the offset back into the file
for (_position = _index*32+1234;_position+32>_file.getSize();_position = (int) (_position-_file.getSize())) {
 }
_file.ReadBytes(_first,(int) (0),(int) (16),_position);
_file.ReadBytes(_second,(int) (0),(int) (16),_position+16);
_file.Close();
return "";
}
public static String  _getpackagename() throws Exception{
// Reads the package name the runtime stores in BA.packageName, using reflection.
return BA.ObjectToString(new Reflection().GetStaticField("anywheresoftware.b4a.BA","packageName"));
}
public static String  _getversionname(String _packagename) throws Exception{
return new PackageManagerWrapper().GetVersionName(_packagename);
}
/**
 * Creates fresh wrappers for the new instance. It runs through the "globals" event before
 * activity_create, which binds them to views and fills the key bytes that are emptied here. It
 * also fixes the search key limits at 1 and 4.
 */
public static String  _globals() throws Exception{
mostCurrent._gesturedetector = new GestureDetectorForB4A();
mostCurrent._phone = new Phone();
mostCurrent._decryptcipher = new CipherWrapper();
mostCurrent._decryptkeygen = new CipherWrapper.KeyGeneratorWrapper();
mostCurrent._encryptcipher = new CipherWrapper();
mostCurrent._encryptkeygen = new CipherWrapper.KeyGeneratorWrapper();
mostCurrent._hasher = new CipherWrapper.MessageDigestWrapper();
mostCurrent._byteconverter = new ByteConverter();
mostCurrent._securerandom = new CipherWrapper.SecureRandomWrapper();
mostCurrent._outputbuffer = new File.OutputStreamWrapper();
mostCurrent._base64 = new Base64();
mostCurrent._appupdater = new cl_appupdate();
mostCurrent._stringhelper = new stringfunctions();
mostCurrent._stringutils = new StringUtils();
mostCurrent._rscrollview = new ScrollViewWrapper();
mostCurrent._bigpanel = new PanelWrapper();
mostCurrent._buttonfind = new ButtonWrapper();
mostCurrent._company = new EditTextWrapper();
mostCurrent._find = new EditTextWrapper();
mostCurrent._location = new EditTextWrapper();
mostCurrent._buttonclose = new ButtonWrapper();
mostCurrent._listview1 = new ListViewWrapper();
mostCurrent._imageview1 = new ImageViewWrapper();
mostCurrent._label1 = new LabelWrapper();
mostCurrent._label2 = new LabelWrapper();
mostCurrent._label3 = new LabelWrapper();
mostCurrent._reslabel = new LabelWrapper();
mostCurrent._buttonnext = new ButtonWrapper();
mostCurrent._buttonprev = new ButtonWrapper();
mostCurrent._paneltransparent = new PanelWrapper();
mostCurrent._buttonlogin = new ButtonWrapper();
mostCurrent._password = new EditTextWrapper();
mostCurrent._username = new EditTextWrapper();
mostCurrent._autologin = new CompoundButtonWrapper.CheckBoxWrapper();
_encryptionkey = new byte[0];
_encryptioniv = new byte[0];
_decryptionkey = new byte[0];
_decryptioniv = new byte[0];
_canswipe = false;
mostCurrent._listviewcat = new ListViewWrapper();
mostCurrent._catindex = new Map();
mostCurrent._innerindex = new Map();
_min_limit = 1;
_max_limit = 4;
mostCurrent._editremail = new EditTextWrapper();
mostCurrent._editrname = new EditTextWrapper();
mostCurrent._editrpassword = new EditTextWrapper();
mostCurrent._editrusername = new EditTextWrapper();
mostCurrent._editrvpassword = new EditTextWrapper();
mostCurrent._buttoneclose = new ButtonWrapper();
mostCurrent._webview1 = new WebViewWrapper();
return "";
}
/**
 * Returns true and logs the matched text when the matcher finds a match in the address; otherwise
 * it logs a hint and returns false.
 */
public static boolean  _isvalidemail(String _emailaddress) throws Exception{
Regex.MatcherWrapper _matcher1 = Regex.Matcher("",_emailaddress);
if (_matcher1.Find()) {
Common.Log(_matcher1.getMatch());
 }else {
Common.Log("Oops, please double check your email address");
return false;
 };
return true;
}
/**
 * Central reply handler: a successful job is dispatched by name to cases 0 to 5. A reply that
 * fails to decrypt or parse ends in the catch block. In both failure paths the progress dialog is
 * hidden and swiping is re-enabled on the Result screen, and the job is released at the end.
 */
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _job) throws Exception{
if (_job._success) {
try {
String _response = _job._getstring();
Common.Log("Response from server: "+_response);
JSONParser _parser = new JSONParser();
// Cases follow the argument order: 0 list, 1 count, 2 login, 3 categories, 4 registration, 5
// events; a name not in the list returns -1 and goes to default.
switch (BA.switchObjectToInt(_job._jobname,_result_list,_result_count,_result_login,_result_cats,_result_reg,_result_events)) {
case 0: {
_parser.Initialize(_decryptstring(_response));
Common.ProgressDialogHide();
// Find state is saved before the views are removed, so Back from Result can restore the entered
// filters.
if (_currentlayout.equals("Find")) {
statemanager._savestate(mostCurrent.activityBA,mostCurrent._activity,_currentlayout);
 };
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Result",mostCurrent.activityBA);
mostCurrent._gesturedetector.SetOnGestureListener(processBA,mostCurrent._paneltransparent.getObject(),"Gesture");
_canswipe = true;
_currentlayout = "Result";
scale._scaleview(mostCurrent.activityBA,(ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(mostCurrent._listview1.getObject()))));
scale._scaleview(mostCurrent.activityBA,(ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(mostCurrent._buttonclose.getObject()))));
// The count and list replies can arrive in either order. The label is set here, and again in case
// 1 if the count comes later.
_updateresultlabel();
mostCurrent._listview1.getTwoLinesLayout().setItemHeight(Common.DipToCurrent(125));
mostCurrent._listview1.getTwoLinesLayout().Label.setHeight(Common.DipToCurrent(25));
mostCurrent._listview1.getTwoLinesLayout().SecondLabel.setHeight(Common.DipToCurrent(100));
mostCurrent._listview1.setFastScrollEnabled(true);
// Each JSON row becomes a two-line item. The second line joins address, town, county and postcode,
// then puts telephone, mobile, URL and e-mail on new lines. Empty values and the literal text
// "null" are skipped for the optional parts.
_resultrows = _parser.NextArray();
final int limit = _resultrows.getSize()-1;
for (int _i = 0;_i <= limit;_i++){
Map _resultrow = new Map();
_resultrow.setObject((Map.MyMap)(_resultrows.Get(_i)));
_twolines _item = new _twolines();
_item.First = BA.ObjectToString(_resultrow.Get((Object)("CompanyName")));
_item.Second = BA.ObjectToString(_resultrow.Get((Object)("Address1")));
String _addressline2 = BA.ObjectToString(_resultrow.Get((Object)("Address2")));
if (_addressline2.length()>0 && !_addressline2.equals("null")) {
_item.Second = _item.Second+", "+BA.ObjectToString(_resultrow.Get((Object)("Address2")));
 };
_item.Second = _item.Second+", "+BA.ObjectToString(_resultrow.Get((Object)("Town")));
_item.Second = _item.Second+", "+BA.ObjectToString(_resultrow.Get((Object)("County")));
_item.Second = _item.Second+", "+BA.ObjectToString(_resultrow.Get((Object)("PostCode")));
_item.Second = _item.Second+BA.ObjectToString(Common.Chr(10))+BA.ObjectToString(_resultrow.Get((Object)("Telephone")));
String _mobilenumber = BA.ObjectToString(_resultrow.Get((Object)("Mobile")));
if (_mobilenumber.length()>0 && !_mobilenumber.equals("null")) {
_item.Second = _item.Second+BA.ObjectToString(Common.Chr(10))+_mobilenumber;
 };
// web and mail contacts only for listings that are not disabled
if (_resultrow.Get((Object)("Disable")).equals((Object)("0"))) {
String _urlline = BA.ObjectToString(_resultrow.Get((Object)("URL")));
if (_urlline.length()>0 && !_urlline.equals("null")) {
_item.Second = _item.Second+BA.ObjectToString(Common.Chr(10))+_urlline;
 };
String _emailline = BA.ObjectToString(_resultrow.Get((Object)("EMail")));
if (_emailline.length()>0 && !_emailline.equals("null")) {
_item.Second = _item.Second+BA.ObjectToString(Common.Chr(10))+_emailline;
 };
 };
mostCurrent._listview1.AddTwoLines2(_item.First,_item.Second,(Object)(_item));
 }
;
 break; }
case 1: {
// The count query returns one row with a Count column. _updateresultlabel does nothing unless the
// Result screen is showing.
_parser.Initialize(_decryptstring(_response));
List _countlist = _parser.NextArray();
Map _record = new Map();
_record.setObject((Map.MyMap)(_countlist.Get(0)));
_resulttotal = (int) (BA.ObjectToNumber(_record.Get((Object)("Count"))));
_updateresultlabel();
 break; }
case 2: {
// A login is accepted only when exactly one user row comes back. Any other row count, like a hash
// mismatch, shows the same error toast.
_parser.Initialize(_decryptstring(_response));
List _loginrows = _parser.NextArray();
if (_loginrows.getSize()==1) {
Map _result = new Map();
_result.setObject((Map.MyMap)(_loginrows.Get(0)));
_userid = (int) (BA.ObjectToNumber(_result.Get((Object)("id"))));
_storedpassword = BA.ObjectToString(_result.Get((Object)("password")));
// stored password is "hash:salt"; without a separator the whole value is the hash
int _separator = mostCurrent._stringhelper._indexof(_storedpassword,":");
String _salt;
if (_separator<0) {
_salt = "";
_separator = _storedpassword.length();
 }else {
_salt = mostCurrent._stringhelper._substringfrom(_storedpassword,_separator+1);
 };
// Example: a stored value "<hex>:s1" gives salt "s1". The typed password plus "s1" is hashed with
// SHA-256, and its lowercase hex must equal the text before the colon.
String _saltedpassword = mostCurrent._password.getText()+_salt;
byte[] _digest = mostCurrent._hasher.GetMessageDigest(_saltedpassword.getBytes("UTF8"),"SHA-256");
if (mostCurrent._stringhelper._lowercase(mostCurrent._byteconverter.HexFromBytes(_digest)).equals(mostCurrent._stringhelper._left(_storedpassword,_separator))) {
// On success the progress dialog stays up; the categories reply hides it and opens Find.
_requestcategories();
if (mostCurrent._autologin.getChecked()) {
String[] _values = new String[1];
Arrays.fill(_values,"");
_values[0] = mostCurrent._username.getText();
// The username and then the password are each stored encrypted under their own key, and
// activity_create reads them back when the app starts on the Login screen.
_settings._putencrypted("Auto",(Object[])(_values),mostCurrent._byteconverter.StringFromBytes(_encryptionkey,"UTF8"));
_values[0] = mostCurrent._password.getText();
_settings._putencrypted("",(Object[])(_values),mostCurrent._byteconverter.StringFromBytes(_encryptionkey,"UTF8"));
Common.Log("Settings Saved");
 }else {
// Without auto-login every stored setting is removed, not only the saved credentials.
_settings._deleteall();
Common.Log("Settings Deleted");
 };
 }else {
Common.ProgressDialogHide();
Common.ToastMessageShow("Incorect Username/Password",true);
 };
 }else {
Common.ProgressDialogHide();
Common.ToastMessageShow("Incorect Username/Password",true);
 };
 break; }
case 3: {
// Collects the Category column of each row and builds both search indexes from that list. Then it
// shows Find with the new index and resets paging.
_parser.Initialize(_decryptstring(_response));
List _catlist = new List();
_catlist.Initialize();
List _catrows = _parser.NextArray();
final int limit = _catrows.getSize()-1;
for (int _i = 0;_i <= limit;_i++) {
Map _catrow = new Map();
_catrow.setObject((Map.MyMap)(_catrows.Get(_i)));
_catlist.Add(_catrow.Get((Object)("Category")));
 };
_searchindex = _buildsearchindex(_catlist);
Common.ProgressDialogHide();
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Find",mostCurrent.activityBA);
_setsearchindex(_searchindex);
_currentlayout = "Find";
_resulttotal = 0;
_pageindex = 0;
 break; }
case 4: {
// The registration reply is plain text, not JSON. It is shown in a dialog, and unless it begins
// with "Error: " the app goes back to Login so the user can sign in.
String _reply = _decryptstring(_response);
Common.ProgressDialogHide();
Common.Msgbox2(_reply,"Registration","Continue","","",(Bitmap)(Common.Null),mostCurrent.activityBA);
if (!_reply.startsWith("Error: ")) {
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Login",mostCurrent.activityBA);
_currentlayout = "Login";
mostCurrent._password.setInputType(Bit.Or(mostCurrent._password.getInputType(),InputType.TYPE_TEXT_VARIATION_PASSWORD));
_userid = 0;
 };
 break; }
case 5: {
// Builds one HTML page from the event rows: title, dates, optional times and description. The base
// href lets relative links and images in the descriptions resolve against the site.
_parser.Initialize(_decryptstring(_response));
Common.ProgressDialogHide();
if (_currentlayout.equals("Find")) {
statemanager._savestate(mostCurrent.activityBA,mostCurrent._activity,_currentlayout);
 };
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Events",mostCurrent.activityBA);
_currentlayout = "Events";
scale._scaleview(mostCurrent.activityBA,(ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(mostCurrent._webview1.getObject()))));
scale._scaleview(mostCurrent.activityBA,(ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(mostCurrent._buttoneclose.getObject()))));
_resultrows = _parser.NextArray();
final int limit = _resultrows.getSize()-1;
String _html = "<html><head><base href='http://www.eventhub.example/'></head><body bgcolor='#000000' text='#ffffff'>";
for (int _i = 0;_i <= limit;_i++){
Map _eventrec = new Map();
_eventrec.setObject((Map.MyMap)(_resultrows.Get(_i)));
_html = _html+""+BA.ObjectToString(_eventrec.Get((Object)("title")))+"";
_html = _html+""+BA.ObjectToString(_eventrec.Get((Object)("dates")));
String _times = BA.ObjectToString(_eventrec.Get((Object)("times")));
if (_times.length()>0 && !_times.equals("null")) {
_html = _html+" "+BA.ObjectToString(_eventrec.Get((Object)("times")));
 };
_html = _html+""+BA.ObjectToString(_eventrec.Get((Object)("datdescription")))+"";
 }
;
_html = _html+"<html><body>";
mostCurrent._webview1.LoadHtml(_html);
 break; }
default:
 break;
}
;
 }
       catch (Exception e) {
			// Reached when decryption, JSON parsing or view work throws; the raw reply is logged
			// to help trace the problem.
			processBA.setLastException(e);
Common.ProgressDialogHide();
Common.Log("Server Error: "+_job._getstring());
Common.ToastMessageShow("Bad Responce",true);
if (_currentlayout.equals("Result")) {
_canswipe = true;
 };
 };
 }else {
// The job itself failed, for example no network; the error message is logged and a toast is shown.
Common.ProgressDialogHide();
Common.Log("Internet Error: "+_job._errormessage);
Common.ToastMessageShow("Internet Connection Failed",true);
if (_currentlayout.equals("Result")) {
_canswipe = true;
 };
 };
// Released on every path, including both failure branches.
_job._release();
return "";
}
public static String  _listview1_itemlongclick(int _position,Object _value) throws Exception{
// The position matches _resultrows because the list rows were added from that array in the same
// order. The telephone number is used, or the mobile when the telephone is missing, and the call
// starts only after the user confirms.
Map _r = new Map();
_r.setObject((Map.MyMap)(_resultrows.Get(_position)));
String _prompt = BA.ObjectToString(_r.Get((Object)("CompanyName")));
String _number = BA.ObjectToString(_r.Get((Object)("Telephone")));
if (_number.length()==0 || _number.equals("null")) {
_number = BA.ObjectToString(_r.Get((Object)("Mobile")));
 };
if (_number.length()>0 && !_number.equals("null")) {
if (Common.Msgbox2("Call "+_prompt+" ?","","Yes","","",(Bitmap)(Common.Null),mostCurrent.activityBA)==DialogResponse.POSITIVE) {
Phone.PhoneCalls _phonecall = new Phone.PhoneCalls();
Common.StartActivity(mostCurrent.activityBA,_phonecall.Call(_number));
 };
 };
return "";
}
public static String  _listviewcat_itemclick(int _index,Object _value) throws Exception{
// Copies the chosen category into the search field and moves the cursor to the end. The keyboard
// and suggestion list are then hidden.
mostCurrent._find.setText(_value);
mostCurrent._find.setSelectionStart(mostCurrent._find.getText().length());
Phone.HideKeyboard(mostCurrent._activity);
mostCurrent._listviewcat.setVisible(false);
return "";
}
/**
 * Resets all process-level state and sets the six job names. The server URL comes from a system
 * property, with a local address as the default. Runs once per process from
 * initializeProcessGlobals.
 */
public static String  _process_globals() throws Exception{
_result_list = BA.__b(new byte[] {}, 34833);
_result_count = BA.__b(new byte[] {}, 736628);
_result_login = BA.__b(new byte[] {}, 149555);
_result_reg = BA.__b(new byte[] {}, 891798);
_result_cats = BA.__b(new byte[] {}, 270249);
_result_events = BA.__b(new byte[] {}, 216434);
_server_url = System.getProperty("server.url","http://127.0.0.1:8080/");
_currentlayout = "";
_searchindex = new Object();
_userid = 0;
_storedpassword = "";
_pageindex = 0;
_resulttotal = 0;
_categoryfilter = "";
_companyfilter = "";
_locationfilter = "";
_resultrows = new List();
_settings = new keyvaluestore();
return "";
}
public static String  _registerbutton_click() throws Exception{
// Carries the typed username and password over to the registration form, which loads inside the
// scroll view the same way as in activity_create.
String _user = mostCurrent._username.getText();
String _pass = mostCurrent._password.getText();
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("ScrollView",mostCurrent.activityBA);
_currentlayout = "ScrollView";
mostCurrent._rscrollview.getPanel().LoadLayout("register",mostCurrent.activityBA);
mostCurrent._rscrollview.getPanel().setHeight(mostCurrent._bigpanel.getHeight());
// The input type is taken from the login password field, so the masking matches that field's
// setting.
mostCurrent._editrpassword.setInputType(Bit.Or(mostCurrent._password.getInputType(),InputType.TYPE_TEXT_VARIATION_PASSWORD));
mostCurrent._editrvpassword.setInputType(Bit.Or(mostCurrent._password.getInputType(),InputType.TYPE_TEXT_VARIATION_PASSWORD));
mostCurrent._editrusername.setText((Object)(_user));
mostCurrent._editrpassword.setText((Object)(_pass));
mostCurrent._rscrollview.setVisible(true);
return "";
}
/**
 * Expects a two-element Object array as returned by _buildsearchindex. The index wrappers are
 * pointed at the same map objects, so later changes to either map show in both.
 */
public static String  _setsearchindex(Object _index) throws Exception{
// index holds the prefix map and the inner substring map
Object[] _indexparts = (Object[])(_index);
mostCurrent._catindex.setObject((Map.MyMap)(_indexparts[0]));
mostCurrent._innerindex.setObject((Map.MyMap)(_indexparts[1]));
return "";
}
/**
 * Lowercases each item and indexes every substring of 1 to 4 characters. Substrings starting at
 * position 0 go into _catindex, the others into _innerindex. Example: "bars" puts b, ba, bar, bars
 * in _catindex and a, ar, ars, r, rs, s in _innerindex.
 */
public static Object  _buildsearchindex(List _list) throws Exception{
Map _seen = new Map();
_seen.Initialize();
mostCurrent._catindex.Clear();
mostCurrent._innerindex.Clear();
List _occurances = new List();
final int limit = _list.getSize()-1;
for (int _i = 0;_i <= limit ;_i++ ) {
// Every 100 items DoEvents lets pending UI messages run, so a long category list does not freeze
// the screen.
if (_i%100==0) {
Common.DoEvents();};
String _item = BA.ObjectToString(_list.Get(_i)).toLowerCase();
// The per-item set makes a repeated substring count once, at its first position. In "aa", "a" is
// added under the prefix map only.
_seen.Clear();
final int length = _item.length();
for (int _k = 0;_k <= length ;_k++ ) {
// every substring of min..max length; prefixes go to catIndex, the rest to innerIndex
int _keylength = _min_limit;
while (_keylength<=_max_limit && _keylength+_k<=_item.length()) {
String _key = _item.substring(_k,_keylength+_k);
if (!_seen.ContainsKey((Object)(_key))) {
_seen.Put((Object)(_key),(Object)(""));
Map _target;
if (_k==0) {
_target = mostCurrent._catindex;
 }else {
_target = mostCurrent._innerindex;
 };
// The shared wrapper is pointed at the list for this key, and a new list is created and stored
// when the key is new.
_occurances.setObject((java.util.List)(_target.Get((Object)(_key))));
if (!_occurances.IsInitialized()) {
_occurances.Initialize();
_target.Put((Object)(_key),_occurances.getObject());
 };
_occurances.Add(_list.Get(_i));
 };
_keylength++;
 }
 }
 }
return new Object[]{mostCurrent._catindex.getObject(),mostCurrent._innerindex.getObject()};
}
/**
 * Updates the Result screen's label and paging buttons from the page index and total. Example:
 * page index 1 of 12 shows Prev and Next and covers rows 6 to 10; page index 2 hides Next and caps
 * the last row at 12.
 */
public static String  _updateresultlabel() throws Exception{
if (_currentlayout.equals("Result")) {
if (_resulttotal==0) {
mostCurrent._reslabel.setText((Object)("No Results"));
mostCurrent._buttonprev.setVisible(false);
mostCurrent._buttonnext.setVisible(false);
 }else {
if (_pageindex==0) {
mostCurrent._buttonprev.setVisible(false);
 }else {
mostCurrent._buttonprev.setVisible(true);
 };
if (((_pageindex+1)*5)>=_resulttotal) {
mostCurrent._buttonnext.setVisible(false);
 }else {
mostCurrent._buttonnext.setVisible(true);
 };
int _lastshown = (_pageindex+1)*5;
if (_lastshown>_resulttotal) {
_lastshown = _resulttotal;
 };
mostCurrent._reslabel.setText((Object)("Displaying "+BA.NumberToString((_pageindex*5)+1)+""+BA.NumberToString(_lastshown)+""+BA.NumberToString(_resulttotal)));
 };
 };
return "";
}
public static String  _update_updatecomplete() throws Exception{
// Status is matched against the updater's constants in argument order. Case 1 means the published
// version was read. Case 4 means the download finished, and the package is then installed.
switch (BA.switchObjectToInt(mostCurrent._appupdater._getstatus(),mostCurrent._appupdater._ok_curver,mostCurrent._appupdater._ok_webver,mostCurrent._appupdater._ok_newerapk,mostCurrent._appupdater._no_newerapk,mostCurrent._appupdater._ok_download,mostCurrent._appupdater._ok_install)) {
case 1: {
// Version strings are compared as decimal numbers. The user is offered the download, with the
// changelog, only when the published version is higher.
if (Double.parseDouble(mostCurrent._appupdater._getcurvn())<Double.parseDouble(mostCurrent._appupdater._getwebvn())) {
if (Common.Msgbox2(mostCurrent._appupdater._getwebchangelog()+"\nDo you wish to update now ?","Updated Version Avalible","Yes","","",(Bitmap)(Common.Null),mostCurrent.activityBA)==DialogResponse.POSITIVE) {
mostCurrent._appupdater._downloadapk();
 };
 };
 break; }
case 4: {
mostCurrent._appupdater._installapk();
 break; }
default:
 break;
}
;
return "";
}
}
