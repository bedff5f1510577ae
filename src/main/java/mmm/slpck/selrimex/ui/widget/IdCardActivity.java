/*
 * Hosts the ID-card fragment in widget mode as a standalone screen. onCreate sets window flags,
 * then either reuses the fragment restored by the system or adds a new one flagged is_widget_type.
 * A later intent to the running activity shows the fragment's progress view and asks ApiClient for
 * fresh user info.
 */
package mmm.slpck.selrimex.ui.widget;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.room.ui.WindowInsetsAndMapperHelper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.IdCardFragment;

import network.ApiClient;

/**
 * 위젯용 액티비티
 */
public class IdCardActivity extends AppCompatActivity {

    public IdCardFragment fragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(0x20, 0x20);
        this.getWindow().setFlags(0x0004_0000, 0x0004_0000);

        this.setContentView(R.layout.activity_idcard);

        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        View layout = (View) this.findViewById(R.id.idcard_layout);
        ViewCompat.setOnApplyWindowInsetsListener(layout, new WindowInsetsAndMapperHelper(22));

        // A recreated activity keeps the fragment that the system restored.
        Fragment restored = this.getSupportFragmentManager().findFragmentById(R.id.idcard_layout);
        if (restored != null) {
            this.fragment = (IdCardFragment) restored;
            return;
        }
        // Arguments are set before the fragment is added, so is_widget_type is available when the
        // fragment is created.
        IdCardFragment idCardFragment = new IdCardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_widget_type", true);
        idCardFragment.setArguments(bundle);
        this.fragment = (IdCardFragment) idCardFragment;

        FragmentManager fm = this.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.idcard_layout, this.fragment, null);
        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved, at the cost that the transaction may not survive a restore.
        ft.commitAllowingStateLoss();
    }
 
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new widget tap reuses the running screen: it shows the progress view and refreshes
        // user info instead of rebuilding the fragment.
        if (this.fragment != null) {
            this.fragment.progressView.setVisibility(View.VISIBLE);
            ApiClient.getInstance().requestUserInfo();
        }
    }
}
