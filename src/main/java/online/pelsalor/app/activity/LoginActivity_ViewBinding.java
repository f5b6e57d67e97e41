/*
 * Binds a LoginActivity to its inflated layout. The constructor looks up each required view,
 * stores most of them in the activity's fields, and attaches click listeners that forward to the
 * activity's handler methods. The four clickable views are also kept in this binding, so unbind
 * can detach their listeners later. The activity's content must be set before binding, and unbind
 * may run only once; a second call throws.
 */
package online.pelsalor.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity that the views are written into. unbind nulls it, which is how a repeated unbind is
   * detected.
   */
  private LoginActivity target;

  private View skipButtonView;

  private View countrySelectSectionView;

  private View loginButtonView;

  private View connectToServerView;

  /**
   * Looks views up under the window's decor view, so the activity's content view must already be
   * set when this runs.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view is of another class, the lookup throws, and the quoted
    // description names the field in the error.
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    // The skip button is both a field and a click target, so the raw view is also kept here for
    // removing its listener in unbind.
    view = Utils.findRequiredView(source, R.id.skip_button, "field 'skipButton' and method 'onSkipButtonClicked'");
    target.skipButton = Utils.castView(view, R.id.skip_button, "field 'skipButton'", Button.class);
    skipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipButtonClicked();
      }
    });
    target.onboardingLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_layout, "field 'onboardingLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.country_select_section, "field 'countrySelectSection' and method 'onCountryChangeSelected'");
    target.countrySelectSection = Utils.castView(view, R.id.country_select_section, "field 'countrySelectSection'", LinearLayout.class);
    countrySelectSectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountryChangeSelected();
      }
    });
    target.countryFlag = Utils.findRequiredViewAsType(source, R.id.country_flag, "field 'countryFlag'", ImageView.class);
    target.countryName = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'countryName'", TextView.class);
    target.countryCode = Utils.findRequiredViewAsType(source, R.id.country_code, "field 'countryCode'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", CoordinatorLayout.class);
    // The login and connect buttons get handlers but no field on the activity, so only this
    // binding holds them.
    view = Utils.findRequiredView(source, R.id.login_button, "method 'onLoginButtonClicked'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.connect_to_server, "method 'onConnectToAnotherServerClicked'");
    connectToServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectToAnotherServerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target before anything else makes any later call fail here instead of touching the
    // views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumber = null;
    target.skipButton = null;
    target.onboardingLayout = null;
    target.countrySelectSection = null;
    target.countryFlag = null;
    target.countryName = null;
    target.countryCode = null;
    target.root = null;

    // Removing the listeners drops the references that the views hold, through the anonymous
    // listeners, back to the activity.
    skipButtonView.setOnClickListener(null);
    skipButtonView = null;
    countrySelectSectionView.setOnClickListener(null);
    countrySelectSectionView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    connectToServerView.setOnClickListener(null);
    connectToServerView = null;
  }
}
