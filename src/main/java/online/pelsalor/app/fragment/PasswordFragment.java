package online.pelsalor.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;

import online.pelsalor.app.R;

/**
 * The app lock's password dialog. In set mode the user types a new password twice; it is stored
 * in Hawk under "PASSWORD" and passed to the host, and cancelling passes "" so the host can turn
 * protection off. In ask mode the typed password goes to the host, which compares it with the
 * stored one and dismisses the dialog on a match; this mode cannot be cancelled.
 */
public class PasswordFragment extends DialogFragment {

    private static final String SET_PASSWORD = "SET_PASSWORD";

    @BindView(R.id.password_title)
    TextView title;
    @BindView(R.id.password_text)
    EditText passwordText;
    @BindView(R.id.password_confirm_text)
    EditText passwordConfirmText;
    @BindView(R.id.password_cancel_button)
    Button cancelButton;

    private boolean setPassword;
    private PasswordDialogListener mListener;

    public PasswordFragment() {
    }

    /**
     * @param setPassword true to set a new password, false to ask for the stored one
     */
    public static PasswordFragment newInstance(boolean setPassword) {
        PasswordFragment fragment = new PasswordFragment();
        Bundle args = new Bundle();
        args.putBoolean(SET_PASSWORD, setPassword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            setPassword = getArguments().getBoolean(SET_PASSWORD, false);
        }
        // The lock can only be passed with the right password.
        setCancelable(setPassword);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        ButterKnife.bind(this, view);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (setPassword) {
            title.setText(R.string.password_set_title);
            passwordConfirmText.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            title.setText(R.string.password_enter_title);
            passwordConfirmText.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }

        return view;
    }

    @OnClick(R.id.password_ok_button)
    public void onOk() {
        String password = passwordText.getText().toString();

        if (!setPassword) {
            mListener.onPass(password);
            // The host dismisses the dialog on a match; otherwise it stays for another try.
            if (!password.equals(Hawk.get("PASSWORD", ""))) {
                passwordText.setText("");
                passwordText.setError(getString(R.string.password_wrong));
            }
            return;
        }

        if (password.isEmpty()) {
            passwordText.setError(getString(R.string.required));
            return;
        }
        if (!password.equals(passwordConfirmText.getText().toString())) {
            passwordConfirmText.setError(getString(R.string.password_mismatch));
            return;
        }

        Hawk.put("PASSWORD", password);
        mListener.onPass(password);
        dismiss();
    }

    @OnClick(R.id.password_cancel_button)
    public void onCancelClicked() {
        mListener.onPass("");
        dismiss();
    }

    /**
     * Back or a tap outside cancels the set mode like the cancel button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mListener.onPass("");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PasswordDialogListener) {
            mListener = (PasswordDialogListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement PasswordDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the hosts: the screen that sets the password and the one that is locked.
     */
    public interface PasswordDialogListener {
        void onPass(String password);
    }
}
