/*
 * Shows the user's card as a fragment. When its view is created it asks ApiClient for user info,
 * and the reply arriving through onResponse fills the texts, loads the photo with Glide and starts
 * CodeLoadTask to draw the QR code into barcodeView. While the fragment is resumed it forces full
 * manual screen brightness, keeping the system's previous level and mode from before the first
 * change so onPause and onDestroy can put them back. It registers as an ApiClient listener in
 * onCreate and unregisters in onDestroy. The close button either finishes the host activity or
 * dismisses a BaseActivity popup, depending on the is_widget_type argument.
 */
package app.selrimex.ui.common;

import com.google.zxing.WriterException;

import dialog.AlertDialogs;

import mmm.slpck.selrimex.R;

import model.UserInfoResult;

import util.QrCodeEncoder;

import network.ApiClient;
import network.ResponseListener;

import app.xmlparse.XmlResponseParser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class IdCardFragment extends androidx.fragment.app.Fragment implements ResponseListener, View.OnClickListener {
    /**
     * Bound in onCreateView; onResponse, onClick, the barcode task and onDestroy all use these
     * without null checks, so they rely on the view having been created.
     */
    public TextView cardTypeText;
    public TextView nameText;
    public TextView numberText;
    public TextView issueText;
    public TextView expiryText;
    public ImageView photoView;
    public ImageView barcodeView;
    public View progressView;
    /**
     * Read from the arguments in onCreate; it picks both the layout and the way the close button
     * closes.
     */
    public boolean isWidgetType;
    /**
     * System brightness and brightness mode from before the first change; -1 means not read yet.
     * applyBrightness fills each only while it is still -1, so later calls keep the original
     * values.
     */
    public int savedBrightness = -1;
    public int savedBrightnessMode = -1;

    /**
     * Puts back the captured brightness and mode; a value that could not be read stays -1, and
     * applyBrightness skips negative arguments, so nothing is written for it.
     */
    @Override
    public final void onPause() {
        super.onPause();
        applyBrightness(savedBrightness, savedBrightnessMode);
    }

    /**
     * Raises the screen again each time the fragment returns, but only while the app may write
     * system settings; otherwise onCreate has already sent the user to grant that.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (android.provider.Settings.System.canWrite(getActivity())) {
            applyBrightness(255, 0);
        }
    }

    /**
     * Captures the current system values on first use, then writes the mode and the level; a
     * negative argument leaves that setting untouched. Each step catches its own exception, so a
     * failed read or write does not stop the later ones.
     */
    public final void applyBrightness(int brightness, int brightnessMode) {
        if (savedBrightness == -1) {
            try {
                savedBrightness = android.provider.Settings.System.getInt(getActivity().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (savedBrightnessMode == -1) {
            try {
                savedBrightnessMode = android.provider.Settings.System.getInt(getActivity().getContentResolver(), "screen_brightness_mode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Mode 0 is manual mode, so automatic brightness does not move the fixed level.
        if (brightnessMode >= 0) {
            try {
                android.provider.Settings.System.putInt(getActivity().getContentResolver(), "screen_brightness_mode", brightnessMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (brightness >= 0) {
            try {
                android.provider.Settings.System.putInt(getActivity().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
                android.view.WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                // The window takes brightness as a fraction of 1: 255 gives 1.0, 128 about 0.5. It
                // is set only when the system write above succeeded, since both share one try
                // block.
                layoutParams.screenBrightness = brightness / 255f;
                getActivity().getWindow().setAttributes(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the user info reply is handled, and resultCode "0" means success. The activity check
     * comes first so that a reply reaching a closing host touches no views or dialogs.
     */
    @Override
    public final void onResponse(String apiMethod, String xmlPayload)
    {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if ("/xml_user_info.php".equals(apiMethod))
        {
            UserInfoResult result = (UserInfoResult) XmlResponseParser.parseResponse(apiMethod, xmlPayload, UserInfoResult.class);
            if("0".equals(result.resultCode))
            {
                // userType chooses one of four card labels; any other value leaves the label as it
                // was.
                if("S".equals(result.userType)) {
                    cardTypeText.setText("\ubaa8\ubc14\uc77c \ud559\uc0dd\uc99d");
                } else if("P".equals(result.userType)) {
                    cardTypeText.setText("\ubaa8\ubc14\uc77c \uad50\uc9c1\uc6d0\uc99d");
                } else if("N".equals(result.userType)) {
                    cardTypeText.setText("\uc77c\ubc18 \uc774\uc6a9\uc99d");
                } else if("J".equals(result.userType)) {
                    cardTypeText.setText("\ud2b9\ubcc4 \uc774\uc6a9\uc99d");
                }

                nameText.setText(result.userName);
                numberText.setText(result.userCode);
                issueText.setText(result.patName);
                expiryText.setText(result.deptName);

                com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> photoRequest = com.bumptech.glide.Glide.with(getActivity()).load(ApiClient.getInstance().resolveUrl(result.photoUrl));
                photoRequest.centerCrop();
                photoRequest.error(R.drawable.app_icon_bg01);
                photoRequest.into(photoView);

                // Raised above its sibling views so the loaded photo is not covered.
                photoView.bringToFront();

                // QR encoding runs off the main thread; that task hides the progress view when
                // done, whether or not a bitmap was made.
                Object[] barcodeArgs = { result.qrCode };
                new CodeLoadTask().execute(barcodeArgs);
            }
            else
            {
                // A non-zero result code is reported like a network error, and progress is hidden
                // here because no barcode task will run to hide it.
                AlertDialogs.create(getActivity(), getString(R.string.msg_error_network), null).show();
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same error path as a failed result code, applied only to the user info request.
     */
    @Override
    public final void onFailure(String apiMethod)
    {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if ("/xml_user_info.php".equals(apiMethod))
        {
            AlertDialogs.create(getActivity(), getString(R.string.msg_error_network), null).show();
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.buttonClose:
                // Otherwise closing goes through BaseActivity's dismissPopup, and nothing happens
                // if getActivity() is some other type.
                if(this.isWidgetType) {
                    getActivity().finish();
                } else {
                    if (getActivity() != null && getActivity() instanceof BaseActivity)
                        ((BaseActivity) getActivity()).dismissPopup();
                }
                break;
            // Shows progress and asks again; the reply comes back through onResponse, which starts
            // a new QR task.
            case R.id.buttonRefresh:
                progressView.setVisibility(View.VISIBLE);
                ApiClient.getInstance().requestUserInfo();
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, since the flag is read from it without a check.
        Bundle bundle = getArguments();
        // onCreateView picks the widget or full layout by this flag, onClick how to close from
        // it.
        isWidgetType = bundle.getBoolean("is_widget_type", false);

        // Registered before onCreateView sends the first request, so that reply is not missed;
        // onDestroy removes it.
        ApiClient.getInstance().addListener(this);

        // 시스템 설정 쓰기 권한이 없으면 설정 허용 화면(MANAGE_WRITE_SETTINGS)으로 이동해 직접 허용해야 함.
        if (android.provider.Settings.System.canWrite(getActivity())) {
            // With permission the screen goes to full manual brightness at once; without it only
            // the settings screen opens, and onResume raises the brightness once access is granted
            // and the fragment resumes.
            applyBrightness(255, 0);
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Whichever layout is chosen must contain every id looked up below, because the results
        // are used without null checks.
        View view = inflater.inflate(isWidgetType ? R.layout.frgment_id_card_widget : R.layout.frgment_id_card, container, false);
        cardTypeText = (TextView) view.findViewById(R.id.textCardType);
        nameText = (TextView) view.findViewById(R.id.textName);
        numberText = (TextView)view.findViewById(R.id.textNumber);
        issueText = (TextView)view.findViewById(R.id.textIssue);
        expiryText = (TextView)view.findViewById(R.id.textExpiry);
        photoView = (ImageView)view.findViewById(R.id.imagePhoto);
        barcodeView = (ImageView)view.findViewById(R.id.imageBarcode);
        progressView = view.findViewById(R.id.pb);

        View btnClose = view.findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(this);
        
        View btnRefresh = view.findViewById(R.id.buttonRefresh);
        btnRefresh.setOnClickListener(this);

        // Each view creation asks for user info again, with progress shown until the reply or
        // failure path hides it.
        progressView.setVisibility(View.VISIBLE);
        ApiClient.getInstance().requestUserInfo();

        return view;
    }

    /**
     * Writes the captured level back to the system setting and the window; any exception is only
     * printed, so the listener removal and image clearing below still run.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            android.provider.Settings.System.putInt(getActivity().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, savedBrightness);
            android.view.WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
            layoutParams.screenBrightness = savedBrightness / 255f;
            getActivity().getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiClient.getInstance().removeListener(this);

        // Cancels any pending Glide load into photoView and drops both images.
        com.bumptech.glide.Glide.with(this).clear(photoView);
        photoView.setImageDrawable(null);
        barcodeView.setImageDrawable(null);

        progressView.setVisibility(View.GONE);
    }

    /**
     * Builds the QR bitmap at barcodeView's current size: onPreExecute reads the size on the main
     * thread, doInBackground encodes and paints it, and onPostExecute shows it.
     */
    public final class CodeLoadTask extends AsyncTask
    {
        public int width;
        public int height;

        @Override
        public final Object doInBackground(Object[] args)
        {
            if (getActivity() == null || getActivity().isFinishing())
                return null;

            String data = (String)args[0];
            Bitmap barcodeBmp = null;
            try {
                // Each matrix cell becomes one pixel, black if set and white otherwise, so a 300
                // by 300 view gets a 300 by 300 bitmap filled by 90,000 setPixel calls.
                com.google.zxing.common.BitMatrix bitMatrix = QrCodeEncoder.encode(width, height, data);
                barcodeBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                for(int i = 0; i < width; i++) {
                    for(int j = 0; j < height; j++) {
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
        public final void onPostExecute(Object obj)
        {
            Bitmap barcodeBmp = (Bitmap)obj;
            if ( (getActivity() == null || getActivity().isFinishing()) )
                return;

            // A null result shows nothing new, but the progress view is hidden either way.
            if (barcodeBmp != null) {
                barcodeView.setImageBitmap(barcodeBmp);
                barcodeView.invalidate();
            }

            progressView.setVisibility(View.GONE);
        }

        @Override
        public final void onPreExecute()
        {
            width = barcodeView.getWidth();
            height = barcodeView.getHeight();
        }
    }
}
