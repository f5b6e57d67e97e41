/*
 * Builds a fixed list of four pages, each with an icon, a title and a description string, and
 * hands it to the pager adapter. The page-change listener and the initial call to updateNextButton
 * both compare against that list's size, so the button label matches the current page from the
 * start and after every move. The next button advances one page at a time until the last, then
 * closes the screen.
 */
package online.pelsalor.app.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import online.pelsalor.app.R;
import online.pelsalor.app.adapter.OnBoard_Adapter;
import online.pelsalor.app.model.OnBoardItem;

/**
 * Introduces the app in a few swipeable pages. Skip, or Next on the last page, closes it and
 * uncovers the login screen that opened it.
 */
public class OnBoardingActivity extends BaseActivity {

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.next_button)
    Button nextButton;

    /**
     * Filled once in onCreate; its size decides which page counts as the last.
     */
    private final ArrayList<OnBoardItem> onBoardItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        ButterKnife.bind(this);

        onBoardItems.add(new OnBoardItem(android.R.drawable.sym_action_chat, R.string.onboarding_chat_title, R.string.onboarding_chat_description));
        onBoardItems.add(new OnBoardItem(android.R.drawable.sym_action_call, R.string.onboarding_call_title, R.string.onboarding_call_description));
        onBoardItems.add(new OnBoardItem(android.R.drawable.ic_menu_gallery, R.string.onboarding_share_title, R.string.onboarding_share_description));
        onBoardItems.add(new OnBoardItem(android.R.drawable.ic_menu_agenda, R.string.onboarding_tasks_title, R.string.onboarding_tasks_description));

        pager.setAdapter(new OnBoard_Adapter(this, onBoardItems));
        // onPageSelected fires for swipes and for setCurrentItem, so both paths keep the label
        // right.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNextButton(position);
            }
        });
        // The starting page produces no onPageSelected call, so the first label is set here.
        updateNextButton(0);
    }

    /**
     * The last page's button finishes the tour instead of turning the page.
     */
    private void updateNextButton(int position) {
        // With four pages, position 3 shows onboarding_done and positions 0 to 2 show
        // onboarding_next.
        nextButton.setText(position == onBoardItems.size() - 1 ? R.string.onboarding_done : R.string.onboarding_next);
    }

    @OnClick(R.id.next_button)
    public void onNextClicked() {
        int position = pager.getCurrentItem();
        // On page 1 this scrolls to page 2 with animation; on page 3, the last, it closes the
        // screen.
        if (position < onBoardItems.size() - 1) {
            pager.setCurrentItem(position + 1, true);
        } else {
            finish();
        }
    }

    @OnClick(R.id.skip_button)
    public void onSkipClicked() {
        // Skip closes at once from any page.
        finish();
    }
}
