/*
 * Handles sign-up and then code validation on one screen. register checks the form, normalizes the
 * phone number for the chosen country and posts it. On success it saves the password in Hawk and
 * switches the layout to the validation view, which starts a two-minute countdown thread. validate
 * sends the number with the entered code as a login request. A 200 reply with data stores the
 * login response, reinitializes Rtc and restarts the task at HomeActivity. When opened with TYPE
 * set to TYPE_VALIDATE, the screen goes straight to validation and takes the number from the
 * PHONE_NUMBER extra.
 */
package online.pelsalor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jwang123.flagkit.FlagKit;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import online.pelsalor.app.R;
import online.pelsalor.app.model.CountryBundleObject;
import online.pelsalor.app.rtc.Rtc;
import online.pelsalor.app.service.ApiServiceCallback;
import online.pelsalor.app.service.model.request.LoginRequest;
import online.pelsalor.app.service.model.request.RegisterRequest;
import online.pelsalor.app.service.model.response.ApiResponse;
import online.pelsalor.app.service.model.response.LoginResponse;
import online.pelsalor.app.util.ContactsUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {
  /**
   * Intent extra key whose value chooses the starting view; only TYPE_VALIDATE changes anything.
   */
  public static final String TYPE = "type";


  public static final String TYPE_VALIDATE = "validate";

  /**
   * Intent extra that supplies the phone number whenever mergedNumber is null, as happens when the
   * screen opens straight into validation.
   */
  public static final String PHONE_NUMBER = "phone_number";
  @BindView(R.id.first_name)
  EditText firstName;
  @BindView(R.id.last_name)
  EditText lastName;
  @BindView(R.id.phone_number)
  EditText phoneNumber;
  @BindView(R.id.pass)
  EditText pass;
  @BindView(R.id.validate_text)
  EditText validateText;
  @BindView(R.id.register_prop_root)
  RelativeLayout registerPropRoot;
  @BindView(R.id.validate_view_root)
  RelativeLayout validateViewRoot;
  @BindView(R.id.remaining_time)
  TextView remainingTime;
  private String type;
  /**
   * Result of ContactsUtil.getValidatedNumber in register. It is null until register runs, and
   * also null when the entered number does not validate.
   */
  private String mergedNumber;
  @BindView(R.id.phone_number_text)
  TextView phoneNumberText;
  @BindView(R.id.title)
  TextView title;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.country_select_section)
  LinearLayout countrySelectSection;
  @BindView(R.id.country_flag)
  ImageView countryFlag;
  @BindView(R.id.country_name)
  TextView countryName;
  @BindView(R.id.country_code)
  TextView countryCode;

  /**
   * Country whose ISO code validates the number. onResume sets it from the "COUNTRY_PICK_COUNTRY"
   * Hawk entry or from a TR fallback, but only outside validate mode.
   */
  private CountryBundleObject currentCountry;
  /**
   * The running countdown of the validation view; it is stopped when the screen is destroyed.
   */
  private Thread countdown;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register);
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);

    getSupportActionBar().setDisplayShowHomeEnabled(true);

    type = getIntent().getStringExtra(TYPE);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    Toolbar.LayoutParams lp = (Toolbar.LayoutParams) title.getLayoutParams();
    lp.setMargins(0, 0, (int) getResources().getDimension(R.dimen.register_activity_title_margin), 0);
    title.setLayoutParams(lp);
    // In validate mode the form is never shown, and onResume also skips the country setup.
    if (type != null && type.equals(TYPE_VALIDATE)) {
      showValidateView();
    }
  }

  @Override
  protected void onResume() {
    // Re-read on every resume, so a change to the stored pick shows up when the screen returns to
    // the front.
    if (type == null || !type.equals(TYPE_VALIDATE)) {
      currentCountry = Hawk.get("COUNTRY_PICK_COUNTRY");
      if (currentCountry == null) {
        // With no stored pick, the fallback is ISO "TR" with dial code "+90". The name is the
        // display name of country TR in the default locale.
        String country = new Locale(Locale.getDefault().getDisplayCountry(), "TR").getDisplayCountry();
        currentCountry = new CountryBundleObject(country, "+90", "TR");
      }
      // The flag is looked up by the lower-case ISO code; for example "TR" becomes "tr".
      countryFlag.setImageDrawable(FlagKit.drawableWithFlag(this, currentCountry.getIso().toLowerCase(Locale.ROOT)));
      countryName.setText(currentCountry.getName());
      countryCode.setText(currentCountry.getCode());
    }
    super.onResume();
  }

  @OnClick(R.id.register_button)
  public void register() {
    // Computed before the empty checks. A null result means the input failed validation for
    // currentCountry's ISO code, which leads to the invalid-number dialog below.
    mergedNumber = ContactsUtil.getValidatedNumber(phoneNumber.getText().toString(), currentCountry.getIso());
    if (firstName.getText().toString().isEmpty()) {
      firstName.setError(getText(R.string.required));
      return;
    }
    if (lastName.getText().toString().isEmpty()) {
      lastName.setError(getText(R.string.required));
      return;
    }
    // The checks stop at the first failure, in order first name, last name, phone number, so only
    // one error shows at a time.
    if (phoneNumber.getText().toString().isEmpty() || mergedNumber == null) {
      new AlertDialog.Builder(this)
          .setTitle(R.string.invalid_phone_number)
          .setIcon(R.mipmap.ic_launcher_foreground)
          .setMessage(R.string.please_enter_valid_phone_number)
          .setPositiveButton(R.string.ok, (dialog, which) -> dialog.cancel())
          .show();
      return;
    }


    RegisterRequest registerRequest = new RegisterRequest();
    registerRequest.setFirst_name(firstName.getText().toString());
    registerRequest.setLast_name(lastName.getText().toString());

    // The validated number, not the raw input, is sent as the name.
    registerRequest.setName(mergedNumber);
    registerRequest.setPass(pass.getText().toString());

    Call<ApiResponse> call = getApiService().register(registerRequest);

    call.enqueue(new ApiServiceCallback<>(this, new Callback<ApiResponse>() {
      @Override
      public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        handleRegisterResponse(response);
      }

      @Override
      public void onFailure(Call<ApiResponse> call, Throwable t) {

      }
    }));
  }

  private void handleRegisterResponse(Response<ApiResponse> response) {
    // Both an HTTP 2xx status and the body's own success flag are required. Status 406 shows the
    // restriction toast; any other failure shows nothing here.
    if (response.isSuccessful() && response.body().isSuccess()) {
      // Saved so that the OK choice in the expiry dialog can refill the pass field before asking
      // for a new code.
      Hawk.put("PASS", pass.getText().toString());
      showValidateView();
    } else if (response.code() == 406) {
      Toast.makeText(this, R.string.registration_restricted, Toast.LENGTH_SHORT).show();
    }
  }

  @OnClick(R.id.validate_button)
  public void validate() {
    if (validateText.getText().toString().isEmpty()) {
      validateText.setError(getText(R.string.required));
      return;
    }


    // Builds a login request for the registered number and uses the entered code as its password.
    LoginRequest loginRequest = new LoginRequest(mergedNumber != null ? mergedNumber : getIntent().getStringExtra(PHONE_NUMBER));

    loginRequest.setPass(validateText.getText().toString());

    Call<ApiResponse<LoginResponse>> call = getApiService().login(loginRequest);

    call.enqueue(new ApiServiceCallback<>(this, new Callback<ApiResponse<LoginResponse>>() {
      @Override
      public void onResponse(Call<ApiResponse<LoginResponse>> call, Response<ApiResponse<LoginResponse>> response) {
        handleValidationResponse(response);
      }

      @Override
      public void onFailure(Call<ApiResponse<LoginResponse>> call, Throwable t) {

      }
    }));
  }

  @OnClick(R.id.country_select_section)
  public void onCountryChangeSelected() {
    startActivity(new Intent(this, CountryPickActivity.class));
  }


  private void handleValidationResponse(Response<ApiResponse<LoginResponse>> response) {
    // Status 200 alone is not enough; the body must also carry data. Status 406 means the code was
    // rejected, and any other status is ignored.
    if (response.code() == 200 && response.body().getData() != null) {
      Hawk.put("LOGIN_RESPONSE", response.body().getData());
      Rtc.getInstance().reInitialize();
      finish();
      Intent intent;
      intent = new Intent(getApplicationContext(), HomeActivity.class);
      // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from HomeActivity does
      // not return to the login or registration screens.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
    } else if (response.code() == 406) {
      Toast.makeText(this, R.string.validation_code_is_not_correct, Toast.LENGTH_SHORT).show();
    }
  }

  private void showValidateView() {
    registerPropRoot.setVisibility(View.GONE);
    title.setText(R.string.title_activity_register_validation);
    validateViewRoot.setVisibility(View.VISIBLE);
    phoneNumberText.setText(getString(R.string.enter_verification_code_hint,
        mergedNumber != null ? mergedNumber : getIntent().getStringExtra(PHONE_NUMBER)));
    // Two-minute countdown for the validation code
    final Date[] date = {new Date(2 * 60 * 1000)};
    // Epoch 120000 ms formats as 02:00 in UTC. It drops 1000 ms per tick until it reads 00:00.
    SimpleDateFormat format = new SimpleDateFormat("mm:ss");
    // Without UTC, the 120000 ms value would be formatted in the device's zone. A whole-hour
    // offset leaves mm:ss unchanged, but an offset such as UTC+5:30 would show 32:00.
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    remainingTime.setText(format.format(date[0]));
    countdown = new Thread(() -> {
      // Ends after 120 one-second ticks. An interrupt, sent when the screen is destroyed, ends it
      // with no dialog.
      while (date[0].getTime() > 0) {
        try {
          Thread.sleep(1000);
          date[0].setTime(date[0].getTime() - 1000);
          // Views may only be touched on the main thread, so each one-second update is posted to
          // remainingTime's message queue.
          remainingTime.post(() -> remainingTime.setText(format.format(date[0])));

        } catch (InterruptedException e) {
          return;
        }

      }
      // Also posted to the main thread. Cancel returns to LoginActivity. OK refills the password,
      // asks for a new code and calls showValidateView again, which starts a fresh two-minute
      // thread in the countdown field.
      remainingTime.post(() -> new AlertDialog.Builder(this)
          .setTitle(R.string.validation_code_expired)
          .setIcon(R.mipmap.ic_launcher_foreground)
          .setMessage(R.string.do_you_want_to_resend_validation_message)
          .setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.cancel();
            finish();
            startActivity(new Intent(this, LoginActivity.class));
          })
          .setPositiveButton(R.string.ok, (dialog, which) -> {
            // Falls back to an empty string if no password was stored.
            pass.setText(Hawk.get("PASS", ""));
            reregister();
            showValidateView();
          })
          .show());
    });
    countdown.start();

  }

  @Override
  protected void onDestroy() {
    if (countdown != null) {
      // Only the latest countdown thread is held. Any earlier thread already ran to its end before
      // the expiry dialog could start a new one.
      countdown.interrupt();
    }
    super.onDestroy();
  }

  /**
   * Sends a login request for the same number with no password, so that a new code is sent. The
   * response is not handled.
   */
  private void reregister() {
    LoginRequest loginRequest = new LoginRequest(mergedNumber != null ? mergedNumber : getIntent().getStringExtra(PHONE_NUMBER));
    Call<ApiResponse<LoginResponse>> call = getApiService().login(loginRequest);
    call.enqueue(new ApiServiceCallback<>(this, new Callback<ApiResponse<LoginResponse>>() {
      @Override
      public void onResponse(Call<ApiResponse<LoginResponse>> call, Response<ApiResponse<LoginResponse>> response) {

      }

      @Override
      public void onFailure(Call<ApiResponse<LoginResponse>> call, Throwable t) {

      }
    }));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {

      case android.R.id.home:
        finish();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
