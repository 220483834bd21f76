// Stand-in for the B4A runtime's ListViewWrapper: a list of one- and two-line items, each with a value.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.Common;

import java.util.ArrayList;

public class ListViewWrapper extends ViewWrapper<ListView> {
	public void AddSingleLine(String text) {
		items().add(new Object[] {text, null, text});
	}

	public void AddTwoLines2(String first, String second, Object value) {
		getTwoLinesLayout();
		items().add(new Object[] {first, second, value});
	}

	public void Clear() {
		items().rows.clear();
		items().notifyDataSetChanged();
	}

	public int getSize() {
		return items().getCount();
	}

	public TwoLinesLayout getTwoLinesLayout() {
		Items items = items();
		if (items.twoLines == null)
			items.twoLines = new TwoLinesLayout(getObject());
		return items.twoLines;
	}

	public void setFastScrollEnabled(boolean enabled) {
		getObject().setFastScrollEnabled(enabled);
	}

	private Items items() {
		return (Items) getObject().getAdapter();
	}

	public static class TwoLinesLayout {
		public final LabelWrapper Label = new LabelWrapper();
		public final LabelWrapper SecondLabel = new LabelWrapper();
		private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

		TwoLinesLayout(View list) {
			Label.setObject(new TextView(list.getContext()));
			SecondLabel.setObject(new TextView(list.getContext()));
			Label.getObject().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Common.DipToCurrent(25)));
			SecondLabel.getObject().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Common.DipToCurrent(50)));
		}

		public void setItemHeight(int height) {
			itemHeight = height;
		}
	}

	static class Items extends BaseAdapter {
		final ArrayList<Object[]> rows = new ArrayList<Object[]>();
		TwoLinesLayout twoLines;

		void add(Object[] row) {
			rows.add(row);
			notifyDataSetChanged();
		}

		Object value(int position) {
			return rows.get(position)[2];
		}

		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Object[] row = rows.get(position);
			LinearLayout item = new LinearLayout(parent.getContext());
			item.setOrientation(LinearLayout.VERTICAL);
			item.addView(line(parent, (String) row[0], row[1] == null ? null : twoLines.Label.getObject()));
			if (row[1] != null) {
				item.addView(line(parent, (String) row[1], twoLines.SecondLabel.getObject()));
				// Only two-line rows get the set item height. Single-line rows wrap their content
				// here, whereas B4A sizes them by its single-line layout's item height.
				item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, twoLines.itemHeight));
			}
			return item;
		}

		private static TextView line(ViewGroup parent, String text, TextView template) {
			TextView tv = new TextView(parent.getContext());
			tv.setText(text);
			tv.setPadding(10, 5, 10, 5);
			if (template != null)
				tv.setLayoutParams(new LinearLayout.LayoutParams(template.getLayoutParams()));
			return tv;
		}
	}
}
