package adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import mmm.slpck.selrimex.ui.setting.HelpDetailActivity;

/**
 * Shows a help page's picture in its view. A picture that cannot be loaded ends the page with the
 * network error.
 */
public final class ImageLoadListener extends CustomViewTarget<ImageView, Drawable> {

    public final HelpDetailActivity activity;

    public ImageLoadListener(HelpDetailActivity activity, ImageView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        view.setImageDrawable(resource);
        activity.dismissLoadingDialog();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        activity.dismissLoadingDialog();
        activity.showErrorAndFinish();
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }
}
