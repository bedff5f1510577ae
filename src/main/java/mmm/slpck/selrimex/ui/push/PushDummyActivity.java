/*
 * Acts as a pass-through screen that closes itself immediately. It opens a window that lets
 * touches fall through to whatever is behind it. If the launching intent carries extras, it
 * restarts IntroActivity as the root of a fresh task and hands that screen the same extras. It
 * then calls finish whether or not anything was forwarded.
 */
package mmm.slpck.selrimex.ui.push;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.ui.dispatch.RoleDispatcher;

import androidx.appcompat.app.AppCompatActivity;

import mmm.slpck.selrimex.R;
import mmm.slpck.selrimex.ui.main.IntroActivity;

public class PushDummyActivity extends AppCompatActivity {
    public static final int NO_VALUE = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        // NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, and
        // WATCH_OUTSIDE_TOUCH still tells this activity about them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        setContentView(R.layout.activity_push_dummy);

        if (currentapiVersion >= Build.VERSION_CODES.R) {
            // From API 30 the layout draws behind the system bars, so the insets listener below
            // has to apply any padding itself.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View mainLayout = findViewById(R.id.mainLayout);
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, new RoleDispatcher(25));

        // Forward the push payload to the intro screen in a fresh task
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Intent i = new Intent();
                // CLEAR_TASK only takes effect together with NEW_TASK; it removes every activity
                // already in the target task, so the intro screen becomes the task's root.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtras(bundle);
                i.setClass(PushDummyActivity.this, IntroActivity.class);
                startActivity(i);
            }
        }
        // An intent with no extras, or no intent at all, ends here without starting anything.
        finish();
    }
}
