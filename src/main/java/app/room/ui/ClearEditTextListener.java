/*
 * Empties the wrapped EditText when the view this listener is attached to is clicked.
 */
package app.room.ui;

import android.view.View;
import android.widget.EditText;

public final class ClearEditTextListener implements android.view.View.OnClickListener {
    public final EditText editText;

    public ClearEditTextListener(EditText editText2) {
        this.editText = editText2;
    }

    @Override
    public final void onClick(View view) {
        EditText editText2 = this.editText;
        // If no EditText was supplied, the click does nothing.
        if (editText2 != null) {
            editText2.setText("");
        }
    }
}
