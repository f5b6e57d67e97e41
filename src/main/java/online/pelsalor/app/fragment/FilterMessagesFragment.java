/*
 * Edits the message filter stored in Hawk under MESSAGE_FILTER. When the view is built, the stored
 * filter's five flags set the checkboxes. The action button writes the checkbox states back into
 * the same filter object, saves it, tells the host activity if it implements FilterDialogListener
 * and closes the dialog.
 */
package online.pelsalor.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;

import online.pelsalor.app.R;
import online.pelsalor.app.model.MessageFilter;

public class FilterMessagesFragment extends DialogFragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.text_checked)
    CheckBox textChecked;
    @BindView(R.id.file_checked)
    CheckBox fileChecked;
    @BindView(R.id.location_checked)
    CheckBox locationChecked;
    @BindView(R.id.image_checked)
    CheckBox imageChecked;
    @BindView(R.id.pinned_checked)
    CheckBox pinnedChecked;

    private MessageFilter messageFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_messages, container, false);
        ButterKnife.bind(this, view);

        // The title bar is removed here, in onCreateView, which runs before the dialog's content
        // is set, as requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        toolbar.setTitle(R.string.filter_messages);

        // A filter must already be stored: Hawk.get returns null when the key has no entry, and
        // the next line would then throw.
        messageFilter = Hawk.get("MESSAGE_FILTER");
        textChecked.setChecked(messageFilter.isText());
        fileChecked.setChecked(messageFilter.isFile());
        locationChecked.setChecked(messageFilter.isLocation());
        imageChecked.setChecked(messageFilter.isImage());
        pinnedChecked.setChecked(messageFilter.isPinned());

        return view;
    }

    @OnClick(R.id.action_button)
    public void onAction() {
        messageFilter.setText(textChecked.isChecked());
        messageFilter.setFile(fileChecked.isChecked());
        messageFilter.setLocation(locationChecked.isChecked());
        messageFilter.setImage(imageChecked.isChecked());
        messageFilter.setPinned(pinnedChecked.isChecked());
        // The edited object is saved back under the key it was read from, so the next opening
        // shows these choices.
        Hawk.put("MESSAGE_FILTER", messageFilter);

        FragmentActivity activity = getActivity();
        // A host without the listener interface is not told of the change, but the filter is still
        // saved.
        if (activity instanceof FilterDialogListener) {
            ((FilterDialogListener)activity).onFilterChanged(messageFilter);
        }

        dismiss();
    }

    public interface FilterDialogListener {
        void onFilterChanged(MessageFilter messageFilter);
    }

}
