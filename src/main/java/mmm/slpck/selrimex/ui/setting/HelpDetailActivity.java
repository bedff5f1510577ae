/*
 * Shows one help image at full width, loaded by Glide from the URL in the launching Bundle, with
 * the title from the same Bundle. onCreate reads the extras, adds a single ImageView to
 * image_container and starts an uncached Glide load into an ImageLoadListener. onDestroy clears
 * every view in imageViewList from Glide before the activity goes away. The response handlers use
 * showErrorAndFinish, whose alert closes the screen once it is dismissed, and dismissLoadingDialog
 * is overridden to count down loadingDialogCount before dismissing the base dialog.
 */
package mmm.slpck.selrimex.ui.setting;

import dialog.AlertDialogs;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.room.ui.WindowInsetsAndMapperHelper;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import network.ApiClient;

import java.util.ArrayList;

import mmm.slpck.selrimex.R;
import app.selrimex.ui.common.BaseActivity;

import adapters.ImageLoadListener;

import app.xmlparse.XmlResponseParser;

import model.HelpResult;

import network.ResponseListener;

public class HelpDetailActivity extends BaseActivity implements ResponseListener {

    /**
     * Views whose Glide loads start in onCreate, kept so onDestroy can clear each one; it stays
     * null when image_container is missing.
     */
    public ArrayList<ImageView> imageViewList;
    public LinearLayout imageContainer;
    public String imageUrl;
    public String helpTitle;
    /**
     * Read and lowered by the dismissLoadingDialog override; from 0, the first call takes it to
     * -1, which is at most zero, so the base dialog is dismissed.
     */
    public int loadingDialogCount = 0;

    public final void showErrorAndFinish() {
        String errorMessage = getString(R.string.alert_msg_network_error);
        // The dialog's callback calls finish(), so acknowledging the error closes this screen.
        AlertDialogs.create(this, errorMessage, (which, result) -> finish()).show();
    }

    @Override
    public final void onResponse(String endpoint, String xml) {

        if (isFinishing()) return;

        if ("/help.php".equals(endpoint)) {
            HelpResult result = XmlResponseParser.parseResponse(endpoint, xml, HelpResult.class);
            // On success with a non-empty list nothing changes on screen; only an empty list or a
            // non-"0" code ends the activity.
            if ("0".equals(result.resultCode)) {
                ArrayList<HelpResult.HelpItem> helpItemList = result.items;
                if (helpItemList.isEmpty()) {
                    dismissLoadingDialog();
                    showErrorAndFinish();
                    return;
                }
            } else {
                dismissLoadingDialog();
                showErrorAndFinish();
            }
        }
    }

    @Override
    public final void onFailure(String endpoint) {
        if (isFinishing()) return;

        if ("/help.php".equals(endpoint)) {
            dismissLoadingDialog();
            showErrorAndFinish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        View container = findViewById(R.id.page_container);
        WindowInsetsAndMapperHelper insetsListener = new WindowInsetsAndMapperHelper(16);
        ViewCompat.setOnApplyWindowInsetsListener(container, insetsListener);

        // May be null; the null check below then skips the whole image setup.
        imageContainer = findViewById(R.id.image_container);

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();

            // If the key is absent, the text of the help string resource is used as the value.
            imageUrl = b.getString("imgUrl", getString(R.string.help)); // HelpActivity.class에서 넘겨받은 URL
            Log.i("JEJU", "imageURl : " + imageUrl);
            // A missing title falls back to the same help string; with no extras at all, helpTitle
            // stays null.
            helpTitle = b.getString("helpTitle", getString(R.string.help));
        }

        if (imageContainer != null) {

            imageViewList = new ArrayList<>();
            // Emptying the container first leaves the newly created view as its only child.
            imageContainer.removeAllViews();
            ImageView newImageView = addImage(imageContainer);
            imageViewList.add(newImageView);

            // ApiClient.resolveUrl turns the passed value into the address Glide loads.
            RequestBuilder<android.graphics.drawable.Drawable> requestBuilder = Glide.with(this).load(ApiClient.getInstance().resolveUrl(imageUrl));
            // Re-applies the builder's own override width and height, so no new size is set here.
            RequestBuilder<android.graphics.drawable.Drawable> request = requestBuilder.override(requestBuilder.getOverrideWidth(), requestBuilder.getOverrideHeight());
            // With the disk cache off and the memory cache skipped, the image is fetched again
            // each time the screen opens.
            request.diskCacheStrategy(DiskCacheStrategy.NONE);
            request.skipMemoryCache(true);
            // ImageLoadListener gets the activity and the target view and receives the loaded
            // drawable.
            request.into(new ImageLoadListener(this, newImageView));

        }
    }

    private ImageView addImage(ViewGroup parent) {
        ImageView imageView = new ImageView(this);
        // FIT_XY together with adjustViewBounds stretches the image to the view's bounds.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        parent.addView(imageView);
        return imageView;
    }


    @Override
    public final void onDestroy() {
        // Every image view created in onCreate is cleared from Glide before the activity is torn
        // down.
        if (imageViewList != null) {
            for (ImageView imageView : imageViewList) {
                Glide.with(this).clear(imageView);
            }
        }
        // Glide targets are cleared before super.onDestroy, while the activity is still usable for
        // Glide.with(this).
        super.onDestroy();
    }


    @Override
    public final void onStart() {
        super.onStart();
        // helpTitle is null if no extras were passed.
        if (actionBar != null) actionBar.setTitle(helpTitle);
    }

    @Override
    public final void dismissLoadingDialog() {
        // The count is lowered first; the base dialog is dismissed only once it is zero or below.
        loadingDialogCount--;
        if (loadingDialogCount <= 0) {
            super.dismissLoadingDialog();
        }
    }
}
