/*
 * Shows a preview of a web page. newInstance stores a type and a URL in the arguments, and
 * onCreate reads them back. onCreateView then inflates the layout, binds its views and asks a
 * TextCrawler to fetch the page. When the crawler reports back, bindView fills the image, title
 * and description views, but only for the dialog type and a successful fetch. The host must
 * implement OnListFragmentInteractionListener, or attaching fails.
 */
package online.pelsalor.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;

import online.pelsalor.app.R;

public class WebSitePreviewFragment extends Fragment {
    /**
     * Argument keys: newInstance stores the type and URL under them, and onCreate reads them back.
     */
    private static final String TYPE = "TYPE";
    private static final String URL = "URL";

    /**
     * The only type value bindView acts on; with any other type the views keep their inflated
     * content.
     */
    public static final int TYPE_DIALOG = 0;

    /**
     * Both keep their defaults, 0 and null, when the fragment has no arguments, and a type of 0
     * still counts as TYPE_DIALOG.
     */
    private int type;
    private String url;

    private OnListFragmentInteractionListener mListener;


    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.description)
    TextView descriptionView;

    @BindView(R.id.content)
    LinearLayout content;


    public WebSitePreviewFragment() {
    }

    /**
     * Values travel in the arguments bundle, so onCreate can read them again when the system
     * recreates the fragment through the empty constructor.
     */
    public static WebSitePreviewFragment newInstance(int type, String url) {
        WebSitePreviewFragment fragment = new WebSitePreviewFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
            url = getArguments().getString(URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_site_preview, container, false);
        // Binding has to come before the crawl starts, because the callback writes into the bound
        // views.
        ButterKnife.bind(this, view);

        TextCrawler textCrawler = new TextCrawler();
        textCrawler.makePreview(new LinkPreviewCallback() {
            @Override
            public void onPos(SourceContent sourceContent, boolean isNull) {
                // The isNull flag is not looked at here; bindView decides only by type and
                // isSuccess.
                bindView(sourceContent);
            }

            @Override
            public void onPre() {

            }
        }, url);
        return view;
    }

    private void bindView(SourceContent sourceContent) {
        // Example: with type 0 and a successful result holding three images, only the first goes
        // into imageView. With no images, the image view is left alone while the title and
        // description are still set.
        if (type == TYPE_DIALOG && sourceContent.isSuccess()) {
            if (sourceContent.getImages().size() > 0) {
                Glide.with(getActivity()).load(sourceContent.getImages().get(0)).into(imageView);
            }
            titleView.setText(sourceContent.getTitle());
            descriptionView.setText(sourceContent.getDescription());
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface makes attach throw at once, so the mistake shows when the
        // fragment is added.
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
        // Cleared on detach, so the fragment keeps no reference to a host it has left.
        mListener = null;
    }

    public interface OnListFragmentInteractionListener {
    }
}
