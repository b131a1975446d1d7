/*
 * Lets tests act on the latest dialog as a user would, under Robolectric's paused main looper.
 * Every helper reaches the dialog through dialog(), which first runs queued main-thread work so
 * that a dialog posted by an earlier step is shown. press and choose idle again after the click,
 * so work the handler posts, such as a next dialog, has run before the test looks.
 */
package com.bradarel.donotdisturb;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What a user sees and taps in the tests: the latest dialog, its message, buttons and items. */
final class Ui {

    private Ui() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static void choose(int item) {
        // The position doubles as the row id, and no row view is passed.
        dialog().getListView().performItemClick(null, item, item);
        idle();
    }

    /** The first view of the given type under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Gives null when no view of that type is under root.
        return null;
    }

}
