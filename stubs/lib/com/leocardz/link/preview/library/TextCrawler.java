// Stand-in for the link-preview API the chat uses: reads a page's title, description and image for a link preview.
package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TextCrawler {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Only quoted attribute values are read here, so a meta tag with an unquoted content value is
     * skipped; the library parses the page with Jsoup, which reads both.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fetches the page on OkHttp's own thread. onPre and then onPos are called on the main
     * thread; a page that cannot be fetched gives an unsuccessful content.
     */
    public void makePreview(final LinkPreviewCallback callback, String url) {
        mainHandler.post(callback::onPre);
        final SourceContent content = new SourceContent();
        HttpUrl pageUrl = HttpUrl.parse(url.contains("://") ? url : "http://" + url);
        if (pageUrl == null) {
            mainHandler.post(() -> callback.onPos(content, true));
            return;
        }
        CLIENT.newCall(new Request.Builder().url(pageUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onPos(content, true));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        read(content, response.body().string(), response.request().url());
                        content.success = true;
                    }
                } finally {
                    response.close();
                    mainHandler.post(() -> callback.onPos(content, !content.success));
                }
            }
        });
    }

    /**
     * og:title wins over the title tag, og:description over the description meta tag.
     */
    private static void read(SourceContent content, String html, HttpUrl pageUrl) {
        String title = null;
        String ogTitle = null;
        String description = null;
        String ogDescription = null;
        String image = null;
        Matcher titleTag = TITLE.matcher(html);
        if (titleTag.find()) {
            title = titleTag.group(1);
        }
        Matcher meta = META.matcher(html);
        while (meta.find()) {
            String name = null;
            String value = null;
            Matcher attribute = ATTRIBUTE.matcher(meta.group());
            while (attribute.find()) {
                String key = attribute.group(1).toLowerCase();
                String text = attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
                if (key.equals("property") || key.equals("name")) {
                    name = text.toLowerCase();
                } else if (key.equals("content")) {
                    value = text;
                }
            }
            if (name == null || value == null) {
                continue;
            }
            if (name.equals("og:title") && ogTitle == null) {
                ogTitle = value;
            } else if (name.equals("og:description") && ogDescription == null) {
                ogDescription = value;
            } else if (name.equals("description") && description == null) {
                description = value;
            } else if (name.equals("og:image") && image == null) {
                image = value;
            }
        }
        content.title = text(ogTitle != null ? ogTitle : title);
        content.description = text(ogDescription != null ? ogDescription : description);
        // Only og:image is taken in this stub, so a page without it gives no images; the library
        // falls back to the page's img tags.
        HttpUrl imageUrl = image == null ? null : pageUrl.resolve(Html.fromHtml(image).toString().trim());
        if (imageUrl != null) {
            content.images.add(imageUrl.toString());
        }
    }

    /**
     * Decodes entities and folds white space; null becomes "".
     */
    private static String text(String html) {
        return html == null ? "" : Html.fromHtml(html).toString().replaceAll("\\s+", " ").trim();
    }
}
