/*
 * Connects a UserDetailActivity to its layout. The constructor finds each required view by id,
 * casts it to the declared widget type and stores it in the activity's fields. It also attaches
 * debounced click listeners that call onSave and logout. The two clickable views are kept in this
 * object so unbind can detach their listeners later. unbind nulls every bound field and removes
 * both listeners, and a second call throws IllegalStateException.
 */
package online.pelsalor.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import online.pelsalor.app.R;

public class UserDetailActivity_ViewBinding implements Unbinder {
  private UserDetailActivity target;

  private View saveButtonView;

  private View logoutButtonView;

  /**
   * This form binds against the window's decor view, so the content view must already be set.
   * Otherwise the required lookups below find nothing and throw.
   */
  public UserDetailActivity_ViewBinding(UserDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserDetailActivity_ViewBinding(final UserDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws an exception naming the field if the id is absent or
    // the view has another type. A layout change that drops one of these ids therefore breaks
    // binding at once instead of leaving a null field.
    target.userPhoto = Utils.findRequiredViewAsType(source, R.id.user_photo, "field 'userPhoto'", ImageView.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastName'", EditText.class);
    target.lastSeen = Utils.findRequiredViewAsType(source, R.id.last_seen, "field 'lastSeen'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", Spinner.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", EditText.class);
    target.userPhotoPlaceHolder = Utils.findRequiredViewAsType(source, R.id.user_photo_place_holder, "field 'userPhotoPlaceHolder'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    // The save button is looked up once and used twice. It is cast into the saveButton field and
    // kept in saveButtonView so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onSave'");
    target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", Button.class);
    saveButtonView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a burst of clicks triggers onSave
    // once rather than once per touch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
    target.avatarProgress = Utils.findRequiredViewAsType(source, R.id.avatar_progress, "field 'avatarProgress'", ProgressBar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarSubTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_sub_title, "field 'toolbarSubTitle'", TextView.class);
    target.changeProfileImage = Utils.findRequiredViewAsType(source, R.id.change_profile_image, "field 'changeProfileImage'", FloatingActionButton.class);
    target.settingsLayout = Utils.findRequiredViewAsType(source, R.id.settings_layout, "field 'settingsLayout'", RelativeLayout.class);
    target.settingsText = Utils.findRequiredViewAsType(source, R.id.settings_text, "field 'settingsText'", TextView.class);
    target.passwordProtection = Utils.findRequiredViewAsType(source, R.id.password_protection, "field 'passwordProtection'", Switch.class);
    view = Utils.findRequiredView(source, R.id.logout_button, "field 'logout' and method 'logout'");
    target.logout = Utils.castView(view, R.id.logout_button, "field 'logout'", Button.class);
    logoutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override
  public void unbind() {
    UserDetailActivity target = this.target;
    // target is cleared right after this check, so a second unbind is caught here instead of
    // nulling fields on an already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userPhoto = null;
    target.firstName = null;
    target.lastName = null;
    target.lastSeen = null;
    target.status = null;
    target.userName = null;
    target.userPhotoPlaceHolder = null;
    target.version = null;
    target.saveButton = null;
    target.avatarProgress = null;
    target.toolbarTitle = null;
    target.toolbarSubTitle = null;
    target.changeProfileImage = null;
    target.settingsLayout = null;
    target.settingsText = null;
    target.passwordProtection = null;
    target.logout = null;

    // Listeners are removed through the saved views rather than the activity's fields, because
    // those fields were just set to null above.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    logoutButtonView.setOnClickListener(null);
    logoutButtonView = null;
  }
}
