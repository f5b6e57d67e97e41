/*
 * Shows tasks in three swipeable tabs, one TaskListFragment each for the waiting, active and
 * completed lists, under a toolbar whose up button closes the screen. The pager and tab strip are
 * linked both ways: swipes move the selected tab and tab taps change the page. Picking a task in a
 * fragment hands the Task to TaskDetailActivity through Hawk storage under the key TASK rather
 * than through the Intent, so the detail screen has to read that key. A floating menu action opens
 * TaskCreateActivity.
 */
package online.pelsalor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.tabs.TabLayout;
import com.orhanobut.hawk.Hawk;

import lombok.Data;

import online.pelsalor.app.R;
import online.pelsalor.app.fragment.TaskListFragment;
import online.pelsalor.app.model.Task;

public class TaskListActivity extends BaseActivity implements TaskListFragment.OnTaskListFragmentInteractionListener {

    /**
     * Created in onCreate; supplies the three tab fragments to the pager.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    @BindView(R.id.container)
    ViewPager viewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Assigned by the adapter when it builds each page, so each stays null until that page's
     * fragment is first created.
     */
    TaskListFragment waitingTasksFragment;
    TaskListFragment activeTasksFragment;
    TaskListFragment completedTasksFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);

        // Must follow setContentView, since the bindings look up views in the inflated layout.
        ButterKnife.bind(this);

        // Builds the title as the app name, then " - ", then the tasks label.
        toolbar.setTitle(getString(R.string.app_name) + " - " + getString(R.string.tasks));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar on the
        // line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 keeps up to three pages on each side of the current one alive, so with only
        // three pages every fragment stays created while swiping.
        viewPager.setOffscreenPageLimit(3);

        TabLayout tabLayout = findViewById(R.id.tabs);

        // Moves the tab indicator as the pager scrolls; together with the tab listener below it
        // keeps tabs and pages in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tab taps switch the pager to the matching page.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @OnClick(R.id.create_task)
    public void onCreateTask() {
        ((FloatingActionsMenu)findViewById(R.id.fab_menu)).collapse();
        // The floating menu is collapsed first so it is closed when the user comes back from the
        // create screen.
        startActivity(new Intent(this, TaskCreateActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this activity; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskSelected(Task task) {
        Intent intent = new Intent(this, TaskDetailActivity.class);
        // The task travels through Hawk storage under TASK; the intent itself carries no extras.
        Hawk.put("TASK", task);
        startActivity(intent);
    }

    /**
     * FragmentPagerAdapter calls getItem only when it has no fragment yet for a position, so the
     * activity fields are assigned on the first creation of each page.
     */
    @Data
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Position 0 is the waiting list, 1 active and 2 completed; the string given
                    // to newInstance is what tells the fragments apart.
                    waitingTasksFragment = TaskListFragment.newInstance("waiting");
                    return waitingTasksFragment;
                case 1:
                    activeTasksFragment = TaskListFragment.newInstance("active");
                    return activeTasksFragment;
                case 2:
                    completedTasksFragment = TaskListFragment.newInstance("completed");
                    return completedTasksFragment;
            }
            // Not reached for positions 0 to 2, which are the only ones getCount allows.
            return null;
        }

        @Override
        public int getCount() {
            // Must match the number of cases handled in getItem.
            return 3;
        }
    }
}
