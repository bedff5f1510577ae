/*
 * Shows a QR code built from the user info response. Each resume raises brightness, shows a
 * loading dialog and asks ApiClient for user info. The /xml_user_info.php response reaches this
 * registered listener, and when its result code is "0" its qrCode string is encoded into a bitmap
 * by LoadBitmapTask on a background thread. A failure at either step shows the generic error text.
 * Both the error paths and the finished task close the loading dialog. Tapping the top view
 * repeats the request; tapping the image or any other view closes the screen.
 */
package app.selrimex.ui.common;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import network.ApiClient;
import network.ResponseListener;

import insets.SystemBarsPadding;
import util.QrCodeEncoder;

import java.util.WeakHashMap;

import mmm.slpck.selrimex.R;

import model.UserInfoResult;

import app.xmlparse.XmlResponseParser;

/**
 * 바로가기 액티비티
 *
 */
public class WidgetActivity extends BaseActivity implements ResponseListener,View.OnClickListener
{

    public static final int NONE = 0;

    public ImageView bitmapView;

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 창 바깥 영역의 터치를 뒤쪽 창으로 전달
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // 창 바깥 터치 이벤트 수신
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // Screenshot 방지, 최근 앱 화면에서 숨김
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        final ApiClient api = ApiClient.getInstance();
        // Responses for every API path arrive here until onDestroy; only /xml_user_info.php is
        // handled.
        api.addListener(this);

        // This has to come before setContentView; requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_widget);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
        {
            // From Android 11 on, the layout extends behind the system bars, and the content view
            // receives their insets through the listener set below.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        // 윈도우 인셋 리스너 설정
        View contentView = findViewById(2131231242);
        SystemBarsPadding insetsListener = new SystemBarsPadding(8);
        ViewCompat.setOnApplyWindowInsetsListener(contentView, insetsListener);

        ImageView topView = findViewById(R.id.top_view);
        topView.setOnClickListener(this);
        bitmapView = findViewById(R.id.bitmap_view);
        bitmapView.setOnClickListener(this);

    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        ApiClient.getInstance().removeListener(this);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // 화면 밝기를 최대로 설정
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // 1.0 is the maximum brightness and applies to this window only; it is set again on every
        // resume.
        attrs.screenBrightness = 1.0f;
        getWindow().setAttributes(attrs);

        // The request made here is answered in onResponse or onFailure. Those close this dialog on
        // error, and on success the bitmap task closes it.
        showLoadingDialog();

        final ApiClient api = ApiClient.getInstance();
        api.requestUserInfo();
    }


    @Override
    public final void onResponse(final String apiPath, final String responseData)
    {
        // The listener stays registered until onDestroy, so a response can arrive while the screen
        // is closing; in that case it is dropped.
        if(isFinishing())
            return;
        if("/xml_user_info.php".equals(apiPath))
        {
            final UserInfoResult result = XmlResponseParser.parseResponse(apiPath, responseData, UserInfoResult.class);
            // Only result code "0" counts as success; any other code shows the error and ends the
            // loading state.
            if("0".equals(result.resultCode))
            {
                final String cardUrl = result.qrCode;
                Object params[] = {cardUrl};
                // QR encoding and the pixel-by-pixel fill run off the main thread in the task
                // below.
                new LoadBitmapTask().execute(params);
            }
            else
            {
                showAlertResId(R.string.main_error_response);
                dismissLoadingDialog();
            }
        }
    }

    @Override
    public final void onFailure(final String apiPath)
    {
        if(isFinishing())
            return;
        if("/xml_user_info.php".equals(apiPath))
        {
            showAlertResId(R.string.main_error_response);
            dismissLoadingDialog();
        }
    }


    @Override
    public void onClick(final View view)
    {
        final int id = view.getId();
        if(id==R.id.bitmap_view)
        {
            finish();
        }
        else if(id==R.id.top_view)
        {
            showLoadingDialog();

            final ApiClient api = ApiClient.getInstance();
            api.requestUserInfo();

        }
        else
        {
            finish();
        }
    }



    //cardUrl은 /xml_user_info.php  호출 시 리턴 주소로 얻어옴
    public final class LoadBitmapTask extends AsyncTask<Object, Void,Bitmap>
    {
        public int width;
        public int height;

        @Override
        public final void onPreExecute()
        {
            // The target size is read on the main thread before the background step. If the view
            // has not been laid out yet, both values are 0. Bitmap.createBitmap rejects that size,
            // and the general catch then yields null.
            this.width = bitmapView.getWidth();
            this.height = bitmapView.getHeight();
        }

        @Override
        public final Bitmap doInBackground(final Object[] params)
        {
            // This check runs again here so that a closing screen skips the encoding work;
            // onPostExecute then stops at its own check.
            if(isFinishing())
                return null;

            final String cardUrl = (String)params[0];

            Bitmap bitmap = null;

            try
            {

                BitMatrix matrix = QrCodeEncoder.encode(width, height, cardUrl);

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Each matrix cell becomes one pixel, black for true and white for false, so a 300
                // by 300 view takes 90,000 setPixel calls.
                for(int i = 0; i < width; i++)
                {
                    for(int j = 0; j < height; j++)
                    {
                        bitmap.setPixel(i, j, matrix.get(i, j) ? Color.BLACK : Color.WHITE);
                    }
                }
                return bitmap;
            }
            catch(WriterException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Null on any failure, so onPostExecute leaves the old image in place and alerts.
            return bitmap;
        }

        @Override
        public final void onPostExecute(final Bitmap result)
        {
            if(isFinishing())
                return;

            if(result!=null)
            {
                bitmapView.setImageBitmap(result);
                bitmapView.invalidate();
            }
            else
            {
                showAlertResId(R.string.main_error_response);
            }
            // This runs after both outcomes, so the dialog opened in onResume or by a top-view tap
            // is closed either way.
            dismissLoadingDialog();
        }
    }

}
