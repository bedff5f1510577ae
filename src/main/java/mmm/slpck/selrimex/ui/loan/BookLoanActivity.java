/*
 * Starts a book loan: the screen's single button opens BookNfcActivity for a result, with request
 * code 6 and no extras, and that NFC screen does the tag reading and lending. On Android 11 and
 * above the window is laid out edge to edge. onStart sets the back button's title, and any
 * returned result is passed only to the superclass.
 */
package mmm.slpck.selrimex.ui.loan;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.ui.dispatch.RoleDispatcher;
import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;

public class BookLoanActivity extends BaseActivity {

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_loan);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // With decor fitting turned off, the window draws behind the system bars and the
            // insets go to the listener set on the container below.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        View view = findViewById(R.id.container_layout);
        ViewCompat.setOnApplyWindowInsetsListener(view, new RoleDispatcher(1));
        findViewById(R.id.loan_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Request code 6 is the value onActivityResult receives when the NFC screen
                // finishes.
                startActivityForResultWithExtras(BookNfcActivity.class, null, 6);
            }
        });
    }

    @Override
    public final void onStart() {
        super.onStart();

        ActionBarView actionBar = this.actionBar;
        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.BACK_TITLE_ID,
                    R.string.menu4_loan_status);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult requestCode : ").append(requestCode).append(" , resultCode : ").append(resultCode);
    }
}
