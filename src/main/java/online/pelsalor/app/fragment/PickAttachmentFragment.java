package online.pelsalor.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vincent.filepicker.FilePickerActivity;

import online.pelsalor.app.R;
import online.pelsalor.app.activity.BaseActivity;

/**
 * The attachment choices, slid up over the chat screen. Every picker is started by the host
 * activity, so the result arrives in the host's onActivityResult: the camera and image apps
 * through its takePictureHelper, images, videos, audio and files through the file picker with
 * its request codes. A location goes to the host's onLocationSelected. Any choice, cancel or a
 * tap outside the panel takes the panel away.
 */
public class PickAttachmentFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";

    @BindView(R.id.attachment_choices)
    GridLayout choices;

    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;

    public PickAttachmentFragment() {
    }

    /**
     * @param columnCount the number of columns the choices are laid out in; 0 or 1 gives one
     *                    choice per row
     */
    public static PickAttachmentFragment newInstance(int columnCount) {
        PickAttachmentFragment fragment = new PickAttachmentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = Math.max(1, getArguments().getInt(ARG_COLUMN_COUNT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_attachment, container, false);
        ButterKnife.bind(this, view);
        choices.setColumnCount(mColumnCount);
        return view;
    }

    @OnClick(R.id.attach_camera)
    public void onCameraSelected() {
        BaseActivity host = (BaseActivity) requireActivity();
        host.takePictureHelper.takeFromCamera(host, getString(R.string.attach_camera));
        close();
    }

    @OnClick(R.id.attach_image_app)
    public void onImageAppSelected() {
        BaseActivity host = (BaseActivity) requireActivity();
        host.takePictureHelper.takeFromOther(host, getString(R.string.attach_image_app));
        close();
    }

    @OnClick(R.id.attach_images)
    public void onImagesSelected() {
        pickFiles(FilePickerActivity.REQUEST_PICK_IMAGE);
    }

    @OnClick(R.id.attach_videos)
    public void onVideosSelected() {
        pickFiles(FilePickerActivity.REQUEST_PICK_VIDEO);
    }

    @OnClick(R.id.attach_audio)
    public void onAudioSelected() {
        pickFiles(FilePickerActivity.REQUEST_PICK_AUDIO);
    }

    @OnClick(R.id.attach_files)
    public void onFilesSelected() {
        pickFiles(FilePickerActivity.REQUEST_PICK_FILE);
    }

    @OnClick(R.id.attach_location)
    public void onLocationClicked() {
        mListener.onLocationSelected();
        close();
    }

    @OnClick({R.id.attach_cancel, R.id.attachment_root})
    public void onCancel() {
        close();
    }

    /**
     * Started from the activity, not the fragment, so the request code reaches the host's
     * onActivityResult unchanged.
     */
    private void pickFiles(int requestCode) {
        requireActivity().startActivityForResult(new Intent(requireContext(), FilePickerActivity.class)
                .putExtra(FilePickerActivity.EXTRA_REQUEST_CODE, requestCode), requestCode);
        close();
    }

    /**
     * The panel was added to the back stack, so popping it plays its slide-down animation.
     */
    private void close() {
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the chat screen, which opens its place picker.
     */
    public interface OnListFragmentInteractionListener {
        void onLocationSelected();
    }
}
