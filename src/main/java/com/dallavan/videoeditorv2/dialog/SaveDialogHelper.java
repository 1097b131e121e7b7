/*
 * Builds an alert dialog with a single-line name field and one positive button. The button's click
 * handler is attached in the show listener, replacing AlertDialog's default handler, so a click
 * never closes the dialog by itself.
 */
package com.dallavan.videoeditorv2.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.dallavan.videoeditorv2.listener.ProgressListener;
import com.dallavan.videoeditorv2.utils.FileUtils;
import com.videomontage.editor.std.R;

/** Asks for a file name; its button reports to the listener and leaves the dialog open until dismiss(). */
public class SaveDialogHelper {
    private final AlertDialog dialog;

    public SaveDialogHelper(Context context, ProgressListener listener, String defaultName, String buttonText) {
        EditText nameEdit = new EditText(context);
        nameEdit.setId(android.R.id.edit);
        nameEdit.setSingleLine();
        nameEdit.setText(defaultName);
        dialog = new AlertDialog.Builder(context).setTitle(R.string.file_name).setView(nameEdit)
                .setPositiveButton(buttonText, null).create();
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            // The name is trimmed first, so spaces alone count as empty. For example, " clip 1 "
            // becomes "clip 1" and passes, while "clip.1" fails the special-character check.
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                listener.onEmptyName();
            } else if (FileUtils.containsSpecialCharacter(name)) {
                listener.onInvalidName();
            } else {
                // Tags always go out empty. onFileNameEntered comes before onSaveConfirmed, so the
                // listener already holds the name when the save starts.
                listener.onFileNameEntered(name, "");
                listener.onSaveConfirmed();
            }
        }));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
