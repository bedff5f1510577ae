/*
 * Shows the user's card full screen. Each time it resumes it registers with ApiClient and requests
 * user info; a successful reply fills the texts, loads the photo without caching, starts a
 * CountdownTask on a 100 ms timer and renders the QR code with CardImageTask. onProgress reacts to
 * status values by closing the activity or by cancelling the timer and requesting the info again,
 * which starts a new cycle. onPause unregisters, cancels the timer and restores the brightness
 * captured before the activity forced full manual brightness.
 */
package mmm.slpck.selrimex.ui.idcard;

import app.ui.dispatch.CountdownTask;
import app.ui.dispatch.RoleDispatcher;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import com.google.zxing.WriterException;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Timer;
import java.util.WeakHashMap;

import mmm.slpck.selrimex.MyApplication;
import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.ActionBarView;
import app.selrimex.ui.common.BaseActivity;

import util.QrCodeEncoder;

import model.UserInfoResult;


import network.ApiClient;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

public class IdCard extends BaseActivity implements View.OnClickListener, ResponseListener {
    public TextView nameText;
    public TextView numberText;
    public TextView issueText;
    public TextView expiryText;
    public TextView hintText;
    public ImageView barcodeView;
    public ProgressBar progressBar;
    public ImageView photoView;
    /**
     * Original system brightness and mode, -1 until first read; applyBrightness fills each once,
     * and onPause writes them back.
     */
    public int savedBrightness = -1;
    public int savedBrightnessMode = -1;
    /**
     * serverValue holds countDn from the last reply, and refreshInterval is ten times it, so a
     * countDn of 30 gives 300.
     */
    public int serverValue = 0;
    public int refreshInterval = 0;
    /**
     * Both are set in onResponse and cancelled as a pair.
     */
    public CountdownTask refreshTask = null;
    public Timer refreshTimer = null;

    public static final int DEFAULT_STATE = 0;

    // Cancels the countdown timer and requests the user info again.
    public final void stopRefresh() {
        // A cancelled task and timer cannot be reused, so a fresh pair is built when the next
        // reply arrives.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTimer.cancel();
        }
        ApiClient.getInstance().requestUserInfo();
    }

    /**
     * Same capture-then-write steps as the fragment's version, but through the application's
     * content resolver: originals are read only while still -1, negative arguments skip a write,
     * and each step fails on its own.
     */
    public final void applyBrightness(int brightness, int brightnessMode) {
        if (savedBrightness == -1) {
            try {
                savedBrightness = android.provider.Settings.System.getInt(MyApplication.instance.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (savedBrightnessMode == -1) {
            try {
                savedBrightnessMode = android.provider.Settings.System.getInt(MyApplication.instance.getContentResolver(), "screen_brightness_mode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (brightnessMode >= 0) {
            try {
                android.provider.Settings.System.putInt(MyApplication.instance.getContentResolver(), "screen_brightness_mode", brightnessMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (brightness >= 0) {
            try {
                android.provider.Settings.System.putInt(MyApplication.instance.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
                android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                // 255 maps to window brightness 1.0; the window is set only if the system write
                // above succeeded, since both share one try block.
                layoutParams.screenBrightness = brightness / 255f;
                getWindow().setAttributes(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Status 0 closes the activity; status 2 cancels the countdown and requests fresh info, whose
     * reply schedules a new countdown; other values are ignored.
     */
    @Override
    public final void onProgress(int status)
    {
        if (status == 0) {
            finish();
        } else if (status == 2) {
            stopRefresh();
        }
    }

    @Override
    public final void onResponse(String apiMethod, String xmlPayload) {
        if (isFinishing()) {
            return;
        }
        // Only the user info reply is handled. resultCode "0" fills the card and returns early;
        // any other code falls through to the network error alert.
        if ("/xml_user_info.php".equals(apiMethod)) {
            UserInfoResult result = (UserInfoResult) XmlResponseParser.parseResponse(apiMethod, xmlPayload, UserInfoResult.class);
            if ("0".equals(result.resultCode)) {
                nameText.setText(result.userName);
                numberText.setText(result.userCode);
                issueText.setText(result.deptName);
                expiryText.setText(result.patName);
                serverValue = result.countDn;
                refreshInterval = serverValue * 10;
                RequestBuilder<Drawable> photoRequest = Glide.with(this).load(ApiClient.getInstance().resolveUrl(result.photoUrl));
                photoRequest.centerCrop();
                photoRequest.error(R.drawable.app_icon_bg01);
                photoRequest.placeholder(2131165425);
                // Disk and memory caches are skipped, so each refresh fetches the photo again
                // instead of showing an older copy.
                photoRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
                photoRequest.skipMemoryCache(true);
                photoRequest.into(photoView);
                try {
                    Handler handler = new Handler();
                    refreshTask = new CountdownTask(this, handler);
                    refreshTimer = new Timer();
                    // Runs the countdown at once and then every 100 ms on the Timer's thread; the
                    // Handler passed in is bound to the looper of the thread running onResponse.
                    refreshTimer.schedule(refreshTask, 0L, 100L);
                } catch (Exception e) {
                    // A scheduling failure is only logged, and the QR code is still drawn below.
                    Log.i("bok", "e : " + e.getMessage());
                }
                Object[] barcodeArgs = {result.qrCode};
                new CardImageTask().execute(barcodeArgs);
                return;
            }
            showAlertResId(R.string.msg_error_network);
        }
    }

    @Override
    public final void onFailure(String apiMethod) {
        if (isFinishing()) {
            return;
        }
        if ("/xml_user_info.php".equals(apiMethod)) {
            showAlertResId(R.string.msg_error_network);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, because window features must be set before content is
        // added.
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_id_card);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the content is laid out behind the system bars, and insets go to the
            // listener set on parent_layout.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        
        View parentLayout = findViewById(R.id.parent_layout);
        RoleDispatcher insetsListener = new RoleDispatcher(0);
        ViewCompat.setOnApplyWindowInsetsListener(parentLayout, insetsListener);

        // FLAG_SECURE keeps the card out of screenshots, screen recordings and non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        getSharedPreferences("preferences", 0).getString("REAL_ID", "");

        nameText = (TextView) findViewById(R.id.qr_name_text);
        numberText = (TextView) findViewById(R.id.qr_number_text);
        issueText = (TextView) findViewById(R.id.end_date_text);
        expiryText = (TextView) findViewById(R.id.end_date_text2);
        hintText = (TextView) findViewById(R.id.qrHint);
        TextView userEmailText = (TextView) findViewById(R.id.user_email_text);
        progressBar = (ProgressBar) findViewById(R.id.pbQrRefresh);
        photoView = (ImageView) findViewById(R.id.imgQrIcon);

        // Full brightness needs WRITE_SETTINGS access; without it the system screen for granting
        // it opens, and brightness is left alone until a later onResume finds access granted.
        if (android.provider.Settings.System.canWrite(MyApplication.instance)) {
            applyBrightness(255, 0);
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // CardImageTask reads this view in onPreExecute, and that task starts only from onResponse
        // after onResume has registered the listener, so binding it last is early enough.
        barcodeView = (ImageView) findViewById(R.id.imgCardCode);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as handled, so none reaches default handling; only back has an
        // effect, finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The countdown is stopped while paused, and onResume starts another through stopRefresh.
        // Replies are not taken while paused, so a late one starts no countdown.
        ApiClient.getInstance().removeListener(this);
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTimer.cancel();
        }
        // Restores the original brightness and mode; a value still at -1 is skipped by the
        // negative checks.
        applyBrightness(savedBrightness, savedBrightnessMode);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Full brightness is set again if access exists; the listener is then added before
        // stopRefresh sends the request, so the reply reaches this activity.
        if (android.provider.Settings.System.canWrite(MyApplication.instance)) {
            applyBrightness(255, 0);
        }
        ApiClient.getInstance().addListener(this);
        stopRefresh();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // actionBar comes from BaseActivity and is checked because it can be unset.
        if (actionBar != null) {
            actionBar.setButtonTitle(ActionBarView.ActionBarButton.ID_CARD, R.string.str_id_card_title);
        }
    }

    /**
     * Same QR rendering as the fragment's task: the size is read on the main thread before
     * encoding, there is one pixel per matrix cell, and any failure gives null; unlike that task
     * it leaves the progress bar untouched.
     */
    public final class CardImageTask extends AsyncTask {
        public int width;
        public int height;

        @Override
        public final Object doInBackground(Object[] args) {
            if (isFinishing()) {
                return null;
            }
            String data = (String) args[0];
            Bitmap barcodeBmp = null;
            try {
                // If the view has no size yet, bitmap creation cannot succeed and the task returns
                // null.
                com.google.zxing.common.BitMatrix bitMatrix = QrCodeEncoder.encode(width, height, data);
                barcodeBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        barcodeBmp.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                    }
                }
            } catch (WriterException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return barcodeBmp;
        }

        @Override
        public final void onPostExecute(Object object) {
            Bitmap bitmap = (Bitmap) object;
            // The bitmap is dropped if the activity is finishing by the time encoding ends.
            if (!isFinishing()) {
                if (bitmap != null) {
                    barcodeView.setImageBitmap(bitmap);
                    barcodeView.invalidate();
                }
            }
        }

        @Override
        public final void onPreExecute() {
            width = barcodeView.getWidth();
            height = barcodeView.getHeight();
        }
    }
}
