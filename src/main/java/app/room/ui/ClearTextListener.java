/*
 * Click listener that empties the EditText it was built with, and does nothing when that field is
 * null.
 */
package app.room.ui;

import android.view.View;
import android.widget.EditText;

public final class ClearTextListener implements View.OnClickListener {

    public final EditText input;

    public ClearTextListener(EditText input) {
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        if (input != null)
            input.setText("");
    }
}
