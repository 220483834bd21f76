// Stand-in for the B4A runtime's Msgbox: modal dialogs by a nested message loop on the main thread.
package anywheresoftware.b4a;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

public class Msgbox {
	public static boolean isDismissing;
	private static Dialog visible;

	public static void showAndWait(Dialog dialog) {
		final boolean[] done = {false};
		dialog.setOnDismissListener(d -> done[0] = true);
		visible = dialog;
		dialog.show();
		while (!done[0])
			dispatchNext();
		visible = null;
	}

	public static void dismiss(boolean closeAll) {
		if (visible != null) {
			isDismissing = true;
			visible.dismiss();
		}
	}

	public static void dispatchNext() {
		try {
			MessageQueue queue = Looper.myQueue();
			Method next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);
			Message msg = (Message) next.invoke(queue);
			msg.getTarget().dispatchMessage(msg);
			Method recycle = Message.class.getDeclaredMethod("recycleUnchecked");
			recycle.setAccessible(true);
			recycle.invoke(msg);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
