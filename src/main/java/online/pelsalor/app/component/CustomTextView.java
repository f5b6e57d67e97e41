/*
 * A text view that treats every text given to it as HTML. If the parsed text has links, each link
 * span is replaced by a clickable span whose tap opens the URL in a WebView inside a dialog, and
 * the view is given LinkMovementMethod so it dispatches those taps. The constructors then run init
 * so that text from XML attributes goes through the same parsing.
 */
package online.pelsalor.app.component;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import online.pelsalor.app.R;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        // A null text is ignored and the previous text stays on screen.
        if (text == null) return;

        Spanned spanned = Html.fromHtml(text.toString());
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);

        // The builder is a copy of the parsed text, so the parsed text's length covers the whole
        // builder.
        URLSpan[] urls = builder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(builder, span);
        }

        if (urls.length > 0) {
            // Spannable text keeps setMovementMethod from setting the text again, which would lose
            // the clickable spans.
            super.setText(builder, BufferType.SPANNABLE);
            setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Without links the caller's buffer type is kept and no movement method is set.
            super.setText(Html.fromHtml(text.toString()), type);
        }
    }

    /**
     * Runs the XML-supplied text through the HTML override above, with BufferType NORMAL, unless
     * TextView's constructor has already passed it through that override.
     */
    private void init() {
        if (!(getText() instanceof Spanned)) {
            Spanned spanned = Html.fromHtml(getText().toString());
            setText(spanned);
        }
    }

    /**
     * The new span takes over the link's start, end and flags. Removing the URLSpan stops its own
     * click handling, which starts an ACTION_VIEW intent, so a tap only opens the dialog.
     */
    protected void makeLinkClickable(SpannableStringBuilder builder, URLSpan span) {
        int start = builder.getSpanStart(span);
        int end = builder.getSpanEnd(span);
        int flags = builder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showWebViewDialog(span.getURL());
            }
        };

        builder.setSpan(clickable, start, end, flags);
        builder.removeSpan(span);
    }

    private void showWebViewDialog(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog supplies the container through setView.
        final View dialogView = inflater.inflate(R.layout.fragment_task_manager_web, null);
        builder.setView(dialogView);

        WebView myWebView = dialogView.findViewById(R.id.webview);
        myWebView.setWebChromeClient(new WebChromeClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setAllowFileAccess(false);
        myWebView.getSettings().setAllowContentAccess(false);
        myWebView.getSettings().setDomStorageEnabled(true);
        myWebView.getSettings().setDatabaseEnabled(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        myWebView.loadUrl(url);
        // Keeps navigation inside the dialog by loading each requested URL in the same WebView and
        // returning true, instead of passing it to another app.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Closing dismisses the dialog, and the WebView inside it goes away with it.
        builder.setNegativeButton(R.string.close, ((dialog, which) -> {
            dialog.dismiss();
        }));
        builder.show();
    }
}
