/*
 * Shows a user's profile, read once from Hawk under BUNDLE_USER_DETAIL_ACTIVITY_USER and cleared
 * right after reading. user.isMe() decides whether names and presence status are editable, while a
 * key match against the stored ME user decides whether the version label, save button and avatar
 * picker are enabled; edits go out through RtcUtils. A picked image arrives in onActivityResult,
 * and the upload's progress callback restores the photo at 100. The password-protection switch
 * persists to Hawk and, when turned on, opens PasswordFragment, whose onPass reply unchecks the
 * switch on an empty password.
 */
package online.pelsalor.app.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orhanobut.hawk.Hawk;

import online.pelsalor.app.R;
import online.pelsalor.app.fragment.PasswordFragment;
import online.pelsalor.app.helper.AppConstraintProvider;
import online.pelsalor.app.model.User;
import online.pelsalor.app.model.UserProfileForm;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.util.DateUtils;

public class UserDetailActivity extends BaseActivity implements PasswordFragment.PasswordDialogListener {

  /**
   * Request code checked in onActivityResult to recognise the image picker's result.
   */
  private static final int PICK_IMAGE_REQUEST = 1;

  @BindView(R.id.user_name)
  EditText userName;
  @BindView(R.id.first_name)
  EditText firstName;
  @BindView(R.id.last_name)
  EditText lastName;
  @BindView(R.id.last_seen)
  TextView lastSeen;
  @BindView(R.id.save_button)
  Button saveButton;
  @BindView(R.id.logout_button)
  Button logout;
  @BindView(R.id.toolbar_title)
  TextView toolbarTitle;
  @BindView(R.id.toolbar_sub_title)
  TextView toolbarSubTitle;
  @BindView(R.id.status)
  Spinner status;
  @BindView(R.id.user_photo)
  ImageView userPhoto;
  @BindView(R.id.user_photo_place_holder)
  TextView userPhotoPlaceHolder;
  @BindView(R.id.version)
  TextView version;
  @BindView(R.id.password_protection)
  Switch passwordProtection;
  @BindView(R.id.change_profile_image)
  FloatingActionButton changeProfileImage;
  @BindView(R.id.avatar_progress)
  ProgressBar avatarProgress;
  @BindView(R.id.settings_layout)
  RelativeLayout settingsLayout;
  @BindView(R.id.settings_text)
  TextView settingsText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_detail);
    ButterKnife.bind(this);

    setSupportActionBar(findViewById(R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setTitle("");

    // Keeps the soft keyboard hidden when the screen opens even though edit fields are present.
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    // The user name is read-only for every user, including the current one.
    userName.setEnabled(false);

    User user = Hawk.get("BUNDLE_USER_DETAIL_ACTIVITY_USER", null);
    // Because the key is cleared at once, reopening without a fresh put reads null and skips all
    // profile setup below; only the password switch is configured.
    Hawk.put("BUNDLE_USER_DETAIL_ACTIVITY_USER", null);

    if (user != null) {
      // With an avatar URL the photo is loaded circle-cropped and the placeholder hidden; without
      // one only the placeholder is shown.
      if (user.getAvatarUrl() != null) {
        Glide.with(getApplicationContext())
                .load(user.getAvatarUrl())
                .apply(new RequestOptions().circleCrop())
                .into(userPhoto);
        userPhotoPlaceHolder.setVisibility(View.GONE);
      } else {
        userPhotoPlaceHolder.setVisibility(View.VISIBLE);
        userPhoto.setVisibility(View.GONE);
      }

      toolbarTitle.setText(user.getFirst_name() + " " + user.getLast_name());
      toolbarSubTitle.setText(user.getName());
      firstName.setText(user.getFirst_name());
      lastName.setText(user.getLast_name());
      lastSeen.setText(DateUtils.toSimpleDateFormat(user.getLast_activity()));

      // Maps presence strings to spinner positions: online 0, offline or invisible 1, busy 2, away
      // 3; any other value leaves the spinner's default selection.
      if (user.getStatus() != null) {
        if (user.getStatus().equals("online")) {
          status.setSelection(0);
        } else if (user.getStatus().equals("offline") || user.getStatus().equals("invisible")) {
          status.setSelection(1);
        } else if (user.getStatus().equals("busy")) {
          status.setSelection(2);
        } else if (user.getStatus().equals("away")) {
          status.setSelection(3);
        }
      }

      // Other users get read-only names and status and no avatar button, settings section or
      // logout button.
      if (!user.isMe()) {
        firstName.setEnabled(false);
        lastName.setEnabled(false);
        status.setEnabled(false);
        changeProfileImage.setVisibility(View.GONE);
        settingsLayout.setVisibility(View.GONE);
        settingsText.setVisibility(View.GONE);
        logout.setVisibility(View.GONE);
      } else {
        AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

          @Override
          public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Reverses the mapping above, but position 1 always sends invisible, so a user shown
            // as offline is saved as invisible; positions outside 0 to 3 keep the online default.
            String s_status = "online";

            switch (i) {
              case 0:
                s_status = "online";
                break;
              case 1:
                s_status = "invisible";
                break;
              case 2:
                s_status = "busy";
                break;
              case 3:
                s_status = "away";
                break;
            }

            RtcUtils.changePresenceStatus(s_status);
            Toast.makeText(UserDetailActivity.this, R.string.presence_status_changed, Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) { }
        };

        // Attach later so the initial selection does not trigger a status change
        status.postDelayed(() -> status.setOnItemSelectedListener(spinnerListener), 1000);
      }

      userName.setText(user.getName());

      // Compares keys with the stored ME user to decide whether to show the version and enable
      // saving and avatar changes.
      User user_me = Hawk.get("ME");
      if (user.getKey().equals(user_me.getKey())) {
        String version_text = "";

        // The version label is "DevV" when the base URL contains "dev", otherwise the prod_prefix
        // string, followed by the package's versionName; if the package lookup fails, only the
        // prefix is shown.
        if (AppConstraintProvider.getInstance().getBaseUrl().contains("dev")) {
          version_text = "DevV";
        } else {
          version_text = getString(R.string.prod_prefix);
        }

        try {
          PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
          version_text += pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }

        version.setText(version_text);
        version.setVisibility(View.VISIBLE);
        firstName.setInputType(InputType.TYPE_CLASS_TEXT);
        lastName.setInputType(InputType.TYPE_CLASS_TEXT);
        saveButton.setVisibility(View.VISIBLE);
        // A single listener is shared by the photo, its placeholder and the floating button; it
        // opens a chooser for any image type, and the pick comes back tagged with
        // PICK_IMAGE_REQUEST.
        View.OnClickListener addListener = v -> {
          Intent intent = new Intent();
          intent.setType("image/*");
          intent.setAction(Intent.ACTION_GET_CONTENT);
          startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
        };

        userPhoto.setOnClickListener(addListener);
        changeProfileImage.setOnClickListener(addListener);
        userPhotoPlaceHolder.setOnClickListener(addListener);
      } else {
        version.setVisibility(View.GONE);
      }
    }

    // Defaults to off when nothing has been stored yet.
    passwordProtection.setChecked(Hawk.get("PASSWORD_PROTECTION", false));
    // The new state is stored before the dialog opens; if the password comes back empty, onPass
    // unchecks the switch, which runs this listener again and stores false.
    passwordProtection.setOnCheckedChangeListener((compoundButton, isChecked) -> {
      Hawk.put("PASSWORD_PROTECTION", isChecked);

      if (isChecked) {
        PasswordFragment passwordFragment = PasswordFragment.newInstance(true);
        passwordFragment.show(getSupportFragmentManager(), "PasswordFragment");
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow finishes this activity; every other item goes to the superclass.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @OnClick(R.id.save_button)
  public void onSave() {
    UserProfileForm u = new UserProfileForm();
    // The description is always sent empty; only the two names come from the screen.
    u.setDescription("");
    u.setFirstName(firstName.getText().toString());
    u.setLastName(lastName.getText().toString());
    RtcUtils.updateProfile(u);
    // The toast is shown as soon as updateProfile returns; no result of the update is checked
    // here.
    Toast.makeText(this, R.string.user_profile_updated, Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Acts only on this request code, an OK result and a non-null content URI, so a cancelled pick
    // changes nothing.
    if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK &&
            data != null && data.getData() != null) {
      final Uri filePath = data.getData();
      avatarProgress.setVisibility(View.VISIBLE);
      userPhoto.setVisibility(View.GONE);
      // The callback acts only when progress equals exactly 100; its UI work goes through
      // avatarProgress.post so it runs on the main thread whichever thread reports progress.
      RtcUtils.updateUserAvatar(getApplicationContext(), filePath, (progress) -> {
        if (progress == 100) {
          avatarProgress.post(() -> {
            avatarProgress.setVisibility(View.GONE);
            // Shows the locally picked file rather than reloading the avatar from the server.
            Glide.with(getApplicationContext())
                    .load(filePath)
                    .apply(new RequestOptions().circleCrop())
                    .into(userPhoto);
            userPhoto.setVisibility(View.VISIBLE);
            Toast.makeText(this, R.string.user_avartar_updated, Toast.LENGTH_SHORT).show();
          });
        }
      });
      // These run right away, before the upload finishes, so the updating toast appears ahead of
      // the updated one.
      userPhotoPlaceHolder.setVisibility(View.GONE);
      Toast.makeText(this, R.string.user_avartar_updating, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Takes a View argument, the signature layout onClick attributes use; the argument itself is not
   * read.
   */
  public void onTermConditions(View view) {
    startActivity(new Intent(this, TermsOfUseActivity.class));
  }

  @Override
  public void onPass(String pass) {
    // An empty password turns the switch back off, and through the switch listener that also
    // stores false.
    if (pass.isEmpty()) {
      passwordProtection.setChecked(false);
    }
  }

  @OnClick(R.id.logout_button)
  public void logout() {
    // Cancel only closes the dialog; Ok deletes everything stored in Hawk, including the ME user
    // and the password setting, and then ends the process with System.exit.
    new AlertDialog.Builder(this)
            .setTitle(getString(R.string.logoff))
            .setIcon(R.mipmap.ic_launcher_foreground)
            .setMessage(getString(R.string.are_you_sure_logout))
            .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel())
            .setPositiveButton("Ok", (dialog, which) -> {
              Hawk.deleteAll();
              System.exit(0);
            })
            .show();
  }
}
