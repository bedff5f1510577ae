/*
 * Clears the text of the EditText given to the constructor each time the view this listener is
 * attached to is clicked.
 */
package app.room.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class ClearEditTextListenerC implements android.view.View.OnClickListener {
    public final EditText editText;

    public ClearEditTextListenerC(EditText editText2) {
        this.editText = editText2;
    }

    @Override
    public final void onClick(View view) {
        TextView textView = this.editText;
        // A null EditText turns the click into a no-op.
        if (textView != null) {
            textView.setText("");
        }
    }
}
