package online.pelsalor.app.activity;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.hawk.Hawk;

import online.pelsalor.app.R;
import online.pelsalor.app.model.Message;

/**
 * Shows the image of a message full screen. The message comes through Hawk under
 * "GALLERY_ACTIVITY_MESSAGE"; a tap on the image closes the screen.
 */
public class GalleryActivity extends BaseActivity {

    @BindView(R.id.gallery_image)
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        Message message = Hawk.get("GALLERY_ACTIVITY_MESSAGE", null);
        if (message == null) {
            finish();
            return;
        }

        // The full image, not the row's 600×600 thumbnail, scaled to fit the screen.
        Glide.with(this)
                .load(message.getRealUrl())
                .apply(new RequestOptions()
                        .fitCenter()
                        .placeholder(R.drawable.ic_image_black_24dp))
                .into(image);
    }

    @OnClick(R.id.gallery_image)
    public void onImageClicked() {
        finish();
    }
}
