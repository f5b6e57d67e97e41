package online.pelsalor.app.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import online.pelsalor.app.R;
import online.pelsalor.app.rtc.Rtc;

/**
 * Tells the user that the connection is down and offers to connect the chat socket again.
 */
public class ReconnectFragment extends DialogFragment {

    public ReconnectFragment() {
    }

    public static ReconnectFragment newInstance() {
        ReconnectFragment fragment = new ReconnectFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.reconnect_title)
                .setIcon(R.mipmap.ic_launcher_foreground)
                .setMessage(R.string.reconnect_message)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.reconnect_button, (dialog, which) -> reconnect())
                .create();
    }

    /**
     * getInstance builds the socket if there is none yet; connect then opens it. The server's
     * "init" flushes the requests queued while the connection was down.
     */
    private void reconnect() {
        Rtc.getInstance().connect();
    }
}
