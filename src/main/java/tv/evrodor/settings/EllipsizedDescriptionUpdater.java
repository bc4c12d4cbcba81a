/*
 * Reformats a movie's description once its poster image has loaded or failed. It runs only while
 * the info fragment is still attached, and it sizes the ellipsis from the description view's
 * current text size.
 */
package tv.evrodor.settings;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import tv.evrodor.view.EllipsizeSpan;

final class EllipsizedDescriptionUpdater extends SimpleImageLoadingListener {

    private MovieInfoFragment owner;

    EllipsizedDescriptionUpdater(MovieInfoFragment owner) {
        this.owner = owner;
    }

    // A poster that fails to load still gets its description shown.
    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadingComplete(imageUri, view, null);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Loading finishes asynchronously, so the fragment may already be detached, and then its
        // fields and resources should not be touched.
        if (owner.isAdded()) {
            float txtSize = owner.description.getPaint().getTextSize();
            // Gives a rough count of characters per line. For example, if dpToPx(178) returns 356
            // px and the text size is 28 px, 356 / 28 = 12.7, which truncates to 12.
            int charsPerLine = (int) (owner.dpToPx(178.0f) / txtSize);
            // For example, if dpToPx(120) returns 240 px, the margin is 240 * 1.1 = 264 px.
            int margin = (int) (owner.dpToPx(120.0f) * 1.1f);
            String descrStr = owner.movie.getMovie().getDescription();
            SpannableString spannableString = new SpannableString(Html.fromHtml(descrStr));
            // The span covers the whole parsed text, from 0 to its length, so EllipsizeSpan
            // controls how all of it is laid out.
            spannableString.setSpan(new EllipsizeSpan(charsPerLine, margin), 0, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            owner.description.setText(spannableString);
        }
    }
}
