/*
 * Login screen: the user picks a country and types a phone number, which is checked against the
 * country's ISO code and sent to the login API. handleLoginResponse maps the HTTP status and the
 * error body's code to a message, an offer to register, or RegisterActivity's validation step,
 * each carrying the number kept in mergedNumber. onResume reloads the country from Hawk each time
 * the screen returns and falls back to Turkey. onActivityResult stores server settings read from a
 * scanned QR code, and onStart can open a one-time onboarding screen.
 */
package online.pelsalor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jwang123.flagkit.FlagKit;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.Locale;

import online.pelsalor.app.R;
import online.pelsalor.app.helper.AppConstraintProvider;
import online.pelsalor.app.model.ConstraintsQR;
import online.pelsalor.app.model.CountryBundleObject;
import online.pelsalor.app.service.ApiServiceCallback;
import online.pelsalor.app.service.model.request.LoginRequest;
import online.pelsalor.app.service.model.response.ApiResponse;
import online.pelsalor.app.service.model.response.LoginResponse;
import online.pelsalor.app.util.ContactsUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.skip_button)
    Button skipButton;
    @BindView(R.id.onboarding_layout)
    RelativeLayout onboardingLayout;
    @BindView(R.id.root)
    CoordinatorLayout root;
    @BindView(R.id.country_flag)
    ImageView countryFlag;
    @BindView(R.id.country_name)
    TextView countryName;
    @BindView(R.id.country_code)
    TextView countryCode;
    @BindView(R.id.country_select_section)
    LinearLayout countrySelectSection;
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    /**
     * Set on each login tap and read later by handleLoginResponse, so the extras carry the number
     * from the latest tap.
     */
    private String mergedNumber;

    /**
     * Set in onResume and read by the login tap for its ISO code.
     */
    private CountryBundleObject currentCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @OnClick(R.id.skip_button)
    public void onSkipButtonClicked() {
        onboardingLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.login_button)
    public void onLoginButtonClicked() {
        // The number is checked against the selected country's ISO code; a null result means it
        // was rejected, and an empty field is rejected as well.
        mergedNumber = ContactsUtil.getValidatedNumber(phoneNumber.getText().toString(), currentCountry.getIso());

        if (phoneNumber.getText().toString().isEmpty() || mergedNumber == null) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.invalid_phone_number)
                    .setIcon(R.mipmap.ic_launcher_foreground)
                    .setMessage(R.string.please_enter_valid_phone_number)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        dialog.cancel();
                    }).show();

            return;
        }

        LoginRequest loginRequest = new LoginRequest(mergedNumber);

        getApiService().login(loginRequest).enqueue(new ApiServiceCallback<>(this, new Callback<ApiResponse<LoginResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<LoginResponse>> call, Response<ApiResponse<LoginResponse>> response) {
                handleLoginResponse(response);
            }

            @Override
            public void onFailure(Call<ApiResponse<LoginResponse>> call, Throwable t) {
                System.out.println("");
            }
        }));
    }

    @OnClick(R.id.country_select_section)
    public void onCountryChangeSelected() {
        startActivity(new Intent(this, CountryPickActivity.class));
    }

    @OnClick(R.id.connect_to_server)
    public void onConnectToAnotherServerClicked() {
        // Request code 387 is matched in onActivityResult to pick out the scan result.
        startActivityForResult(new Intent(this, BarcodeScanActivity.class), 387);
    }

    @Override
    protected void onStart() {
        // The SEEN_ONBOARDING flag is written before onboarding starts, so it opens at most once,
        // and only while the show_onboarding resource is on.
        if (getResources().getBoolean(R.bool.show_onboarding) && !Hawk.get("SEEN_ONBOARDING", false)) {
            Hawk.put("SEEN_ONBOARDING", true);
            startActivity(new Intent(this, OnBoardingActivity.class));
        }

        super.onStart();
    }

    @Override
    protected void onResume() {
        // Reread on every resume, so a country stored while another screen was on top shows when
        // this one returns.
        CountryBundleObject countryBundleObject = Hawk.get("COUNTRY_PICK_COUNTRY");
        if (countryBundleObject == null) {
            // The fallback name is the display name of country TR in the device's display
            // language.
            String country = new Locale(Locale.getDefault().getDisplayCountry(), "TR").getDisplayCountry();
            countryBundleObject = new CountryBundleObject(country, "+90", "TR");
        }

        currentCountry = countryBundleObject;

        // Flag lookup uses the lower-case ISO code, for example "TR" becomes "tr"; Locale.ROOT
        // keeps the conversion the same whatever the device language is.
        countryFlag.setImageDrawable(FlagKit.drawableWithFlag(this, currentCountry.getIso().toLowerCase(Locale.ROOT)));
        countryName.setText(currentCountry.getName());
        countryCode.setText(currentCountry.getCode());

        super.onResume();
    }

    private void handleLoginResponse(Response<ApiResponse<LoginResponse>> response) {
        // For 406, the error body code decides the dialog. If it is "TEMPORARY_PASSWORD_IS_LIVE"
        // the user is told the code is still active. "USERNAME_ALREADY_REGISTERED" opens the
        // validation step below. Any other code, or a body that fails to parse, offers
        // registration.
        String errorCode = null;
        // Example: a 406 with TEMPORARY_PASSWORD_IS_LIVE shows only the still-active message,
        // because that code fails the check further down; a 406 with USERNAME_ALREADY_REGISTERED
        // shows no dialog and goes straight to validation; any status other than 200 or 406 does
        // nothing.
        if (response.code() == 406) {
            boolean validationCodeStillValid = false;
            try {
                // If the body cannot be read or has no code, errorCode stays null and
                // validationCodeStillValid stays false.
                errorCode = new JSONObject(response.errorBody().string()).getString("code");
                validationCodeStillValid = errorCode.equals("TEMPORARY_PASSWORD_IS_LIVE");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            if (validationCodeStillValid) {
                dialog.setTitle(R.string.validation_code)
                        .setIcon(R.mipmap.ic_launcher_foreground)
                        .setMessage(R.string.validation_code_still_active)
                        .setPositiveButton(R.string.cancel, (dialog2, which) -> {
                            dialog2.cancel();
                        }).show();
            } else if (!"USERNAME_ALREADY_REGISTERED".equals(errorCode)) {
                dialog.setTitle(R.string.user_notfound)
                        .setIcon(R.mipmap.ic_launcher_foreground)
                        .setMessage(R.string.do_you_want_to_create_account)
                        .setNegativeButton(R.string.cancel, (dialog2, which) -> {
                            dialog2.cancel();
                        })
                        .setPositiveButton(R.string.ok, (dialog2, which) -> {
                            // This screen is finished before RegisterActivity opens, and the
                            // intent carries the number without the type extra that the validation
                            // path sets.
                            finish();
                            Intent intent = new Intent(this, RegisterActivity.class);
                            intent.putExtra("phone_number", mergedNumber);
                            startActivity(intent);
                        }).show();
            }
        }

        // A 200 response, or a 406 whose error body says the number is already registered, opens
        // the validation step of RegisterActivity with the same number.
        if (response.code() == 200 || "USERNAME_ALREADY_REGISTERED".equals(errorCode)) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("type", "validate");
            intent.putExtra("phone_number", mergedNumber);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 387 && resultCode == Activity.RESULT_OK) {
            // The scanned JSON is mapped to ConstraintsQR and persisted before the confirmation
            // snackbar is shown. A code that is not settings JSON, or names no server, changes
            // nothing.
            String data = intent.getStringExtra("data");

            ConstraintsQR constraintsQR;
            try {
                // Gson throws JsonSyntaxException on text that is not valid JSON; that case is
                // turned into null so one check below handles it.
                constraintsQR = new Gson().fromJson(data, ConstraintsQR.class);
            } catch (JsonSyntaxException e) {
                constraintsQR = null;
            }
            if (constraintsQR == null || constraintsQR.getApi() == null) {
                Snackbar.make(root, R.string.qr_code_not_server_settings, Snackbar.LENGTH_LONG).show();
                return;
            }
            // Settings are persisted before the success snackbar, so the message appears only
            // after the store has been called.
            AppConstraintProvider.getInstance().persistConstraints(constraintsQR);
            Snackbar.make(root, R.string.qr_code_scan_successful, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Takes a View so it can serve as a layout onClick handler; the view is not used, and the same
     * holds for the two handlers below.
     */
    public void onCreateAccountButtonClicked(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void onTermConditions(View view) {
        startActivity(new Intent(this, TermsOfUseActivity.class));
    }

    public void onContactSupport(View view) {
        startActivity(new Intent(this, ContactSupportActivity.class));
    }
}
