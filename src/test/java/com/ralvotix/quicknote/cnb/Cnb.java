package com.ralvotix.quicknote.cnb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotix.quicknote.R;
import com.ralvotix.quicknote.TestApp;

import java.time.Duration;

/** Steps shared by the contacts, notes and browser tests. */
final class Cnb {

    private Cnb() {
    }

    /** Unlocks the vault from the launcher and opens drawer entry `position` (0 contacts, 1 browser, 2 notes). */
    static <T extends Activity> T open(int position) {
        T screen = TestApp.next(TestApp.drawer(TestApp.unlockedHome(), position));
        later();
        return screen;
    }

    /** Runs the main thread's work, including the code's delayed reloads. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks a toolbar menu entry. */
    static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        later();
    }

    /** Presses the toolbar's up (back) button. */
    static void up(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        later();
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerview);
    }

    static int count(Activity activity) {
        RecyclerView.Adapter<?> adapter = list(activity).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** A bound row of the list, as the list would show it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

    /** Fills the two fields of the dialog shown last (title/name, content/number) and submits it. */
    static void submitDialog(String title, String content) {
        android.app.Dialog dialog = TestApp.dialog();
        if (title != null) {
            ((EditText) dialog.findViewById(R.id.et_title)).setText(title);
        }
        if (content != null) {
            ((EditText) dialog.findViewById(R.id.et_content)).setText(content);
        }
        dialog.findViewById(R.id.btn_submit).performClick();
        later();
    }

    /** Answers the alert dialog shown last with its positive button. */
    static void confirm() {
        ((android.app.AlertDialog) TestApp.dialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        later();
    }
}
