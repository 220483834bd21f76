// Stand-in for the B4A runtime's EditTextWrapper: an edit field.
package anywheresoftware.b4a.objects;

import android.widget.EditText;

public class EditTextWrapper extends TextViewWrapper<EditText> {
	public int getInputType() {
		return getObject().getInputType();
	}

	public void setInputType(int inputType) {
		getObject().setInputType(inputType);
	}

	public void setSelectionStart(int start) {
		getObject().setSelection(start);
	}
}
