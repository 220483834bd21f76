/*
 * Saves and restores the contents of an activity's edit fields and check boxes, keyed by the
 * lowercased activity name, in a static map that is loaded lazily from state.dat in the internal
 * folder. _savestate walks the view tree depth first and records each EditText's text and each
 * CompoundButton's checked flag; _restorestate walks the tree in the same order and writes the
 * values back. Saving, restoring and resetting change only the in-memory map, and only
 * _savesettings writes it to the file. _process_globals sets the map to null, so the next call
 * reads the file again.
 */
package UKSC.co.uk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class statemanager {
public static HashMap<String, ArrayList<Object>> _states = null;
public static String _statesfilename = "";

public static String  _process_globals() throws Exception{
_states = null;
_statesfilename = "state.dat";
return "";
}
@SuppressWarnings("unchecked")
private static void _loadstates() throws Exception{
// The map loads at most once after _process_globals; from then on the in-memory map wins over the
// file, unsaved changes included.
if (_states != null) {
return;
 };
_states = new HashMap<String, ArrayList<Object>>();
java.io.File _file = new java.io.File(File.getDirInternal(),_statesfilename);
if (_file.exists()) {
try (ObjectInputStream _in = new ObjectInputStream(new FileInputStream(_file))) {
// The empty map is assigned before reading, so an unreadable file throws once and later calls keep
// the empty map without retrying.
_states = (HashMap<String, ArrayList<Object>>)(_in.readObject());
 }
 };
}
public static String  _savestate(BA _ba,ActivityWrapper _activity,String _activityname) throws Exception{
_loadstates();
// the state of each edit field and check box in layout order
ArrayList<Object> _list = new ArrayList<Object>();
_collect(_activity.getObject(),_list);
// A second save under the same name, in any case, replaces the first.
_states.put(_activityname.toLowerCase(BA.cul),_list);
return "";
}
public static boolean  _restorestate(BA _ba,ActivityWrapper _activity,String _activityname,int _validperiodinminutes) throws Exception{
_loadstates();
ArrayList<Object> _list = _states.get(_activityname.toLowerCase(BA.cul));
if (_list == null) {
return false;
 };
// The position sits in a one-element array so that every recursive call reads and advances the
// same index.
_apply(_activity.getObject(),_list,new int[] {0});
return true;
}
public static String  _resetstate(BA _ba,String _activityname) throws Exception{
_loadstates();
_states.remove(_activityname.toLowerCase(BA.cul));
return "";
}
public static String  _savesettings(BA _ba) throws Exception{
_loadstates();
try (ObjectOutputStream _out = new ObjectOutputStream(new FileOutputStream(new java.io.File(File.getDirInternal(),_statesfilename)))) {
_out.writeObject(_states);
 }
return "";
}
private static void _collect(View _v,ArrayList<Object> _list) {
if (_v instanceof EditText) {
_list.add(((EditText)(_v)).getText().toString());
 }else if (_v instanceof CompoundButton) {
_list.add(((CompoundButton)(_v)).isChecked());
 }else if (_v instanceof ViewGroup) {
for (int _i = 0;_i < ((ViewGroup)(_v)).getChildCount();_i++) {
_collect(((ViewGroup)(_v)).getChildAt(_i),_list);
 }
 };
}
private static void _apply(View _v,ArrayList<Object> _list,int[] _next) {
// Once the saved list is used up, the remaining fields keep their current values.
if (_next[0] >= _list.size()) {
return;
 };
// A value is consumed only when its type fits the view; otherwise the index stays put, so a
// Boolean met at an EditText waits for the next check box.
if (_v instanceof EditText && _list.get(_next[0]) instanceof String) {
((EditText)(_v)).setText((String)(_list.get(_next[0]++)));
 }else if (_v instanceof CompoundButton && _list.get(_next[0]) instanceof Boolean) {
((CompoundButton)(_v)).setChecked((Boolean)(_list.get(_next[0]++)));
 }else if (_v instanceof ViewGroup) {
for (int _i = 0;_i < ((ViewGroup)(_v)).getChildCount();_i++) {
_apply(((ViewGroup)(_v)).getChildAt(_i),_list,_next);
 }
 };
}
}
