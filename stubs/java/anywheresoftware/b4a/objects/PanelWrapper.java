// Stand-in for the B4A runtime's PanelWrapper: a panel that loads a layout, binds its views to the
// activity's fields and raises their events.
package anywheresoftware.b4a.objects;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Field;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
	/**
	 * Inflates an Android layout resource found by its lower-cased name, unlike B4A, which loads a
	 * .bal designer file from the assets.
	 */
	public void LoadLayout(String layoutName, BA ba) throws IllegalAccessException {
		int id = ba.context.getResources().getIdentifier(layoutName.toLowerCase(BA.cul), "layout", BA.packageName);
		View root = LayoutInflater.from(ba.context).inflate(id, getObject(), false);
		getObject().addView(root);
		bind(root, ba);
	}

	public void RemoveAllViews() {
		getObject().removeAllViews();
	}

	@SuppressWarnings("unchecked")
	private static void bind(View v, BA ba) throws IllegalAccessException {
		if (v.getId() != View.NO_ID) {
			String name = v.getResources().getResourceEntryName(v.getId());
			for (Field f : ba.activity.getClass().getFields())
				if (f.getName().equals("_" + name))
					((AbsObjectWrapper<View>) f.get(ba.activity)).setObject(v);
			hookEvents(v, ba, v.getTag() instanceof String ? (String) v.getTag() : name);
		}
		if (v instanceof ViewGroup && !(v instanceof ListView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				bind(((ViewGroup) v).getChildAt(i), ba);
	}

	private static void hookEvents(View v, BA ba, String event) {
		if (ba.subExists(event + "_click"))
			v.setOnClickListener(x -> ba.raiseEvent(x, event + "_click"));
		if (v instanceof ListView) {
			ListView lv = (ListView) v;
			ListViewWrapper.Items items = new ListViewWrapper.Items();
			lv.setAdapter(items);
			if (ba.subExists(event + "_itemclick"))
				lv.setOnItemClickListener((p, row, pos, id) -> ba.raiseEvent(lv, event + "_itemclick", pos, items.value(pos)));
			if (ba.subExists(event + "_itemlongclick"))
				lv.setOnItemLongClickListener((p, row, pos, id) -> {
					ba.raiseEvent(lv, event + "_itemlongclick", pos, items.value(pos));
					return true;
				});
		}
		if (v instanceof EditText) {
			EditText et = (EditText) v;
			if (ba.subExists(event + "_textchanged"))
				et.addTextChangedListener(new TextWatcher() {
					private String old = "";

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						old = s.toString();
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {
						ba.raiseEvent(et, event + "_textchanged", old, s.toString());
					}

					public void afterTextChanged(Editable s) {
					}
				});
			if (ba.subExists(event + "_enterpressed"))
				et.setOnEditorActionListener((x, action, key) -> {
					ba.raiseEvent(et, event + "_enterpressed");
					return true;
				});
			if (ba.subExists(event + "_focuschanged"))
				et.setOnFocusChangeListener((x, hasFocus) -> ba.raiseEvent(et, event + "_focuschanged", hasFocus));
		}
	}
}
