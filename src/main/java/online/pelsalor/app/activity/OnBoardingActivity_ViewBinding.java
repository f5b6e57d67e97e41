/*
 * Assigns OnBoardingActivity's pager and nextButton fields, and sends clicks on the next and skip
 * buttons to its two handlers. unbind nulls the fields and removes both listeners, and may run
 * only once.
 */
package online.pelsalor.app.activity;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

/**
 * Binds the pager and the next button, and routes the next and skip clicks.
 */
public class OnBoardingActivity_ViewBinding implements Unbinder {
  private OnBoardingActivity target;

  /**
   * Kept only so unbind can remove the listener; skipButtonView serves the same purpose.
   */
  private View nextButtonView;

  private View skipButtonView;

  public OnBoardingActivity_ViewBinding(OnBoardingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OnBoardingActivity_ViewBinding(final OnBoardingActivity target, View source) {
    this.target = target;

    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'onNextClicked'");
    target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
    // The skip button has no field; it is looked up only to attach the click, so the message names
    // only the method.
    view = Utils.findRequiredView(source, R.id.skip_button, "method 'onSkipClicked'");
    skipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OnBoardingActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two bound fields exist on the activity; the skip button has none to clear.
    target.pager = null;
    target.nextButton = null;

    // Removing the listeners drops their hold on the activity.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    skipButtonView.setOnClickListener(null);
    skipButtonView = null;
  }
}
