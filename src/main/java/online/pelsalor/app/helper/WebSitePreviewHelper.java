/*
 * Builds a link-preview card for a URL and appends it to a parent layout. create first inflates
 * and attaches the card in its loading state through createView, then either binds a cached
 * SourceContent for the caller's key or crawls the URL with TextCrawler and binds the response
 * when it arrives. bindView either hides the card or fills it with image, title and description
 * and makes it open the URL. The static map is the cache shared by every call in the process.
 */
package online.pelsalor.app.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;

import java.util.HashMap;
import java.util.Map;

import online.pelsalor.app.R;

public class WebSitePreviewHelper {
    /**
     * Keyed by the caller's key, not the URL, and never cleared, so each key keeps its first
     * response for the life of the process.
     */
    private static Map<String, SourceContent> map = new HashMap<>();

    public static void create(final Activity activity, LayoutInflater inflater, LinearLayout parent, final String url, final String key) {
        final SourceContent content = map.get(key);
        // Attached before any result exists so the spinner shows during the crawl; the callback
        // later binds this same root.
        final View root = createView(inflater, parent);

        if (content == null) {
            new TextCrawler().makePreview(new LinkPreviewCallback() {
                @Override
                public void onPre() {

                }

                @Override
                public void onPos(SourceContent response, boolean isNull) {
                    // The response is cached whatever its outcome, so a failed preview for this
                    // key is never crawled again. A screen closed in the meantime is not bound,
                    // since the image library refuses to load into a destroyed activity.
                    map.put(key, response);
                    if (!activity.isDestroyed()) {
                        bindView(root, response, activity, url);
                    }
                }
            }, url);
        } else {
            // A cache hit binds at once, with no crawl.
            bindView(root, content, activity, url);
        }

    }

    private static View createView(LayoutInflater inflater, LinearLayout parent) {
        // Not attached here because addView below attaches it once the initial visibility is set.
        View view = inflater.inflate(R.layout.fragment_web_site_preview, parent, false);

        ContentLoadingProgressBar loadingBar = view.findViewById(R.id.loading_bar);
        LinearLayout content = view.findViewById(R.id.content);

        content.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        parent.addView(view);

        return view;
    }

    private static void bindView(final View view, SourceContent content, final Activity activity, final String url) {
        // A failed crawl or a blank title hides the whole card rather than leaving the spinner
        // showing.
        if (!content.isSuccess() || content.getTitle().isEmpty()) {
            view.setVisibility(View.GONE);
            return;
        }

        ImageView image = view.findViewById(R.id.image);
        TextView title = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.description);
        ContentLoadingProgressBar loadingBar = view.findViewById(R.id.loading_bar);
        LinearLayout contentView = view.findViewById(R.id.content);

        contentView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);

        // Only the first image is used; with none, the image view keeps whatever the layout gives
        // it.
        if (content.getImages().size() > 0) {
            Glide.with(activity).load(content.getImages().get(0)).apply(new RequestOptions().override(600, 600).centerCrop()).into(image);
        }
        title.setText(content.getTitle());
        description.setText(content.getDescription());

        // A tap opens the url passed in, not any address from the response, through ACTION_VIEW so
        // the system picks the handler.
        view.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        });
    }
}
