/*
 * Shows the task manager's web page inside the fragment. onCreateView inflates the layout, binds
 * the WebView through ButterKnife, configures it and loads the task web URL from AppConstraints.
 * The host activity must implement OnListFragmentInteractionListener: onAttach stores it or
 * throws, and onDetach drops it. The interface declares no methods, so the fragment never calls
 * the host.
 */
package online.pelsalor.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import online.pelsalor.app.AppConstraints;
import online.pelsalor.app.R;

/**
 * The task manager's web portal, shown in a WebView. Links stay inside the view.
 */
public class TaskManagerWebFragment extends Fragment {

    @BindView(R.id.webview)
    WebView webView;

    private OnListFragmentInteractionListener mListener;

    public TaskManagerWebFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_manager_web, container, false);
        // Must come before any use of webView, which stays null until the binding fills it.
        ButterKnife.bind(this, view);

        // The same settings as the in-app link viewer: scripts and storage on, no local files.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Loading each requested URL in the same view and returning true keeps tapped links in
        // this WebView instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The start page comes from AppConstraints.APP, so it must be set before the view is
        // created.
        webView.loadUrl(AppConstraints.APP.BASE_TASK_WEB_URL);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            // Failing at attach time reveals a host that lacks the interface when the fragment is
            // added, not later.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to its former activity.
        mListener = null;
    }

    /**
     * Implemented by the host; the page reports nothing back yet.
     */
    public interface OnListFragmentInteractionListener {
    }
}
