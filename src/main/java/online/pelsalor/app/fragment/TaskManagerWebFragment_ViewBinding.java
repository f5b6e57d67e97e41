/*
 * Binds TaskManagerWebFragment's WebView from the layout in the constructor and clears it in
 * unbind, which may run once.
 */
package online.pelsalor.app.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

/**
 * Binds the web view; there are no click bindings.
 */
public class TaskManagerWebFragment_ViewBinding implements Unbinder {
  private TaskManagerWebFragment target;

  public TaskManagerWebFragment_ViewBinding(TaskManagerWebFragment target, View source) {
    this.target = target;

    // Throws if the source holds no view with id webview or that view is not a WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    TaskManagerWebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
