/*
 * Binds RegisterActivity's fields to views in its layout and routes clicks on the country section,
 * the register button and the validate button to onCountryChangeSelected, register and validate.
 * The constructor fills the activity's fields and wires the listeners. unbind nulls those fields,
 * removes the three listeners, and throws if it is called a second time.
 */
package online.pelsalor.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import online.pelsalor.app.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind clears it, so a null value means the bindings were already
   * removed.
   */
  private RegisterActivity target;

  private View countrySelectSectionView;

  private View registerButtonView;

  private View validateButtonView;

  /**
   * Looks views up under the decor view, so setContentView must come first, as it does in
   * RegisterActivity.onCreate before ButterKnife.bind.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required. A missing id or a view of another class throws at bind time, and
    // the quoted description names the field in the message.
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastName'", EditText.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.pass = Utils.findRequiredViewAsType(source, R.id.pass, "field 'pass'", EditText.class);
    target.validateText = Utils.findRequiredViewAsType(source, R.id.validate_text, "field 'validateText'", EditText.class);
    target.registerPropRoot = Utils.findRequiredViewAsType(source, R.id.register_prop_root, "field 'registerPropRoot'", RelativeLayout.class);
    target.validateViewRoot = Utils.findRequiredViewAsType(source, R.id.validate_view_root, "field 'validateViewRoot'", RelativeLayout.class);
    target.remainingTime = Utils.findRequiredViewAsType(source, R.id.remaining_time, "field 'remainingTime'", TextView.class);
    target.phoneNumberText = Utils.findRequiredViewAsType(source, R.id.phone_number_text, "field 'phoneNumberText'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The country section is both a typed field and a click target, so the plain View is also kept
    // here for removing its listener in unbind.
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
    // The register and validate buttons have no field on the activity; only this binding holds
    // them, for detaching later.
    view = Utils.findRequiredView(source, R.id.register_button, "method 'register'");
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.validate_button, "method 'validate'");
    validateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.validate();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Nulling target before anything else makes a second unbind throw here instead of clearing the
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstName = null;
    target.lastName = null;
    target.phoneNumber = null;
    target.pass = null;
    target.validateText = null;
    target.registerPropRoot = null;
    target.validateViewRoot = null;
    target.remainingTime = null;
    target.phoneNumberText = null;
    target.title = null;
    target.toolbar = null;
    target.countrySelectSection = null;
    target.countryFlag = null;
    target.countryName = null;
    target.countryCode = null;

    // Removing the listeners drops the references that the views hold, through the anonymous
    // listeners, back to the activity.
    countrySelectSectionView.setOnClickListener(null);
    countrySelectSectionView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    validateButtonView.setOnClickListener(null);
    validateButtonView = null;
  }
}
