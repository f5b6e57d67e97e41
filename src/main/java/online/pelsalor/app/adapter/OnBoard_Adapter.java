/*
 * Supplies onboarding pages to a ViewPager. Each page inflates onboard_item, fills the image,
 * header and description from the OnBoardItem at its position, and adds itself to the container.
 * The inflated view serves as the page key, so isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package online.pelsalor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import online.pelsalor.app.R;
import online.pelsalor.app.model.OnBoardItem;

public class OnBoard_Adapter extends PagerAdapter {
    /**
     * The constructor replaces this empty list with the one passed in.
     */
    ArrayList<OnBoardItem> onBoardItems = new ArrayList<>();
    private Context mContext;

    public OnBoard_Adapter(Context mContext, ArrayList<OnBoardItem> onBoardItems) {
        this.mContext = mContext;
        this.onBoardItems = onBoardItems;
    }

    @Override
    public int getCount() {
        return onBoardItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The view is inflated unattached and then added explicitly below, because instantiateItem
        // must add the page to the container itself.
        View view = inflater.inflate(R.layout.onboard_item, container, false);

        OnBoardItem onBoardItem = onBoardItems.get(position);
        ((ImageView) view.findViewById(R.id.iv_onboard)).setImageResource(onBoardItem.getImageID());
        ((TextView) view.findViewById(R.id.tv_header)).setText(onBoardItem.getTitle());
        ((TextView) view.findViewById(R.id.tv_desc)).setText(onBoardItem.getDescription());

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of onboard_item to be a LinearLayout, otherwise it throws
        // ClassCastException.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

}
