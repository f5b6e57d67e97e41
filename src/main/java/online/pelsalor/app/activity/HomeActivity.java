/*
 * Home screen shown once a login response is stored: a two-page pager of conversations and a wall,
 * a toolbar search that filters the conversation page, and a floating menu for starting a dialog.
 * onCreate sends the user to LoginActivity when no login response is stored, then wires the pager,
 * tabs and search together. The pager adapter keeps the conversation fragment in a field that the
 * search listeners read. Event-bus handlers react to auth failure, disconnection and tab-change
 * requests, and onStart asks for every runtime permission still missing. The
 * savedInstanceStateDone flag is set in onSaveInstanceState and cleared in onStart and onResume,
 * and it keeps the delayed reconnect dialog from being shown after state is saved.
 */
package online.pelsalor.app.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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

import java.util.ArrayList;
import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.fragment.ChatRoomFragment;
import online.pelsalor.app.fragment.PasswordFragment;
import online.pelsalor.app.fragment.ReconnectFragment;
import online.pelsalor.app.fragment.ServiceListFragment;
import online.pelsalor.app.fragment.TaskManagerFragment;
import online.pelsalor.app.fragment.TaskManagerWebFragment;
import online.pelsalor.app.fragment.UserListFragment;
import online.pelsalor.app.fragment.WallFragment;
import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.model.User;
import online.pelsalor.app.rtc.Rtc;
import online.pelsalor.app.rtc.TaskRtc;
import online.pelsalor.app.rtc.model.event.AuthFailEvent;
import online.pelsalor.app.rtc.model.event.ChangeTabEvent;
import online.pelsalor.app.rtc.model.event.DisconnectedEvent;
import online.pelsalor.app.util.ContactsUtil;
import online.pelsalor.app.util.NotificationUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity implements ChatRoomFragment.OnListFragmentInteractionListener,
        UserListFragment.OnListFragmentInteractionListener, WallFragment.OnListFragmentInteractionListener,
        TaskManagerWebFragment.OnListFragmentInteractionListener, PasswordFragment.PasswordDialogListener,
        ServiceListFragment.OnListFragmentInteractionListener {
    @BindView(R.id.fab_menu)
    FloatingActionsMenu floatingActionsMenu;
    @BindView(R.id.searchView)
    SearchView searchView;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Found by findViewById on the same container id as viewPager, so both fields refer to one
     * pager; this one carries the adapter and the page listeners.
     */
    private ViewPager mViewPager;
    @BindView(R.id.container)
    ViewPager viewPager;
    @BindView(R.id.main_content)
    CoordinatorLayout coordinatorLayout;
    private PasswordFragment passwordFragment;

    /**
     * Read when page 1 is selected; checkTaskStatus runs only while this is non-null.
     */
    private TaskManagerFragment taskManagerFragment;
    /**
     * Page-0 fragment, set by SectionsPagerAdapter in getItem and instantiateItem; it is null
     * until the pager builds page 0, which is why every use checks it first.
     */
    private ChatRoomFragment conversationFragment;
    /**
     * Index of the selected page, updated in onPageSelected; the search submit handler filters
     * only when it is 0, which is also the pager's starting page.
     */
    public int currentPosition;
    private boolean savedInstanceStateDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // Without a stored login response the activity finishes and opens LoginActivity, and
        // overridePendingTransition(0, 0) suppresses the switch animation.
        if (Hawk.get("LOGIN_RESPONSE", null) == null) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(0, 0);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Gravity.RIGHT layout params place the search view at the end of the toolbar.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Gravity.RIGHT);
        searchView.setLayoutParams(params);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 is more than the single other page of this two-page pager, so both pages
        // stay attached and the conversation fragment keeps its view while the wall is shown.
        mViewPager.setOffscreenPageLimit(3);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // This listener and the tab listener added below keep tabs and pager in step both ways:
        // swiping moves the tab indicator, and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The query is emptied before the field is collapsed, so a filter typed before a
                // page switch does not stay in place afterwards.
                searchView.setQuery("", true);
                searchView.setIconified(true);

                currentPosition = position;

                // Only page 0 shows the floating menu; moving to any other page also hides the
                // search view.
                if (currentPosition == 0) {
                    floatingActionsMenu.setVisibility(View.VISIBLE);
                } else {
                    floatingActionsMenu.setVisibility(View.GONE);
                    searchView.setVisibility(View.GONE);
                }

                // Selecting page 1 asks the task manager fragment, when one is held, to refresh
                // its task status.
                if (currentPosition == 1 && taskManagerFragment != null) {
                    taskManagerFragment.checkTaskStatus();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // The app's shown notifications and NotificationUtil's own record are cleared together,
        // and onResume repeats this each time the screen comes back.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
            NotificationUtil.clearNotifications();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit filters the conversation list only while page 0 is current; returning
                // false leaves SearchView's default submit handling in place.
                if (currentPosition == 0 && conversationFragment != null) {
                    conversationFragment.applySearch(query);
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not filter; only a submit does.
                return false;
            }
        });

        // Closing the search restores the unfiltered conversation list; returning false keeps
        // SearchView's default of clearing and collapsing the field.
        searchView.setOnCloseListener(() -> {
            if (conversationFragment != null) {
                conversationFragment.loadOriginalList();
            }

            return false;
        });

        // Offer to reconnect if the connection is still down after a while
        coordinatorLayout.postDelayed(() -> {
            // The dialog is skipped if the connection came up within the 15 seconds, if the
            // activity is finishing, or if state has already been saved, because showing a dialog
            // fragment after onSaveInstanceState throws.
            if (!Rtc.getInstance().isConnected() && !isFinishing() && !(savedInstanceStateDone)) {
                ReconnectFragment.newInstance().show(getSupportFragmentManager(), "ReconnectDialog");
            }
        }, 15000L);

        // The show_create_dialog_button resource sets the starting visibility of the floating
        // menu, and when it is false the search view is hidden too; onPageSelected changes
        // visibility after this.
        if (getResources().getBoolean(R.bool.show_create_dialog_button)) {
            floatingActionsMenu.setVisibility(View.VISIBLE);
        } else {
            floatingActionsMenu.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
        }

        // The password dialog opens on every creation while protection is on, unless the one
        // still open when the screen was recreated has come back. It closes only from onPass.
        boolean passwordEnable = Hawk.get("PASSWORD_PROTECTION", false);
        if (passwordEnable) {
            passwordFragment = (PasswordFragment) getSupportFragmentManager().findFragmentByTag("PasswordFragment");
            if (passwordFragment == null) {
                passwordFragment = PasswordFragment.newInstance(false);
                passwordFragment.show(getSupportFragmentManager(), "PasswordFragment");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared here and in onResume because a started activity can commit fragment transactions
        // again.
        savedInstanceStateDone = false;

        // Runs on every start, so a permission denied earlier is asked for again; the boolean
        // result is not used here.
        checkAndRequestPermissions();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        savedInstanceStateDone = false;

        // getInstance is called only for its side effect, and only when the show_task_manager
        // resource is on; the returned instance is dropped.
        if (getResources().getBoolean(R.bool.show_task_manager)) {
            TaskRtc.getInstance();
        }

        // Uses the application context, which outlives this activity.
        ContactsUtil.checkChanges(getApplicationContext());

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
            NotificationUtil.clearNotifications();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after the state is written; the delayed reconnect check reads it.
        savedInstanceStateDone = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_my_profile) {
            // The profile reaches UserDetailActivity through the BUNDLE_USER_DETAIL_ACTIVITY_USER
            // Hawk key rather than intent extras; a missing ME entry shows a toast instead.
            User user = Hawk.get("ME", null);
            if (user == null) {
                Toast.makeText(getApplicationContext(), R.string.could_not_retrieve_user_profile, Toast.LENGTH_SHORT).show();
            } else {
                Hawk.put("BUNDLE_USER_DETAIL_ACTIVITY_USER", user);
                startActivity(new Intent(getApplicationContext(), UserDetailActivity.class));
            }

            return true;
        }

        if (id == R.id.last_seen_list) {
            // Shown as a dialog under the same UserListDialog tag that the create-dialog button
            // uses.
            UserListFragment.newInstance(UserListFragment.TYPE_LAST_SEEN_LIST).show(getSupportFragmentManager(), "UserListDialog");

            return true;
        }

        // The service list covers the home screen until back is pressed.
        if (id == R.id.services) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ServiceListFragment())
                    .addToBackStack(null).commit();

            return true;
        }

        if (id == R.id.task_manager) {
            startActivity(new Intent(this, TaskListActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.create_dialog)
    public void onCreateDialog() {
        // Opens the user picker in dialog mode; HomeActivity_ViewBinding routes clicks on the
        // create_dialog view here.
        UserListFragment.newInstance(UserListFragment.TYPE_DIALOG).show(getSupportFragmentManager(), "UserListDialog");
    }

    @Override
    public void onChatRoomSelected(ChatRoom item) {
        // The chosen room reaches DialogActivity through the BUNDLE_CHAT_ROOM Hawk key, not intent
        // extras.
        Hawk.put("BUNDLE_CHAT_ROOM", item);
        startActivity(new Intent(this, DialogActivity.class));
        overridePendingTransition(R.anim.out_to_left_in, R.anim.in_to_left_out);
        // One second later the search is emptied without submitting and then collapsed, so the
        // home screen shows no old query when the user comes back.
        viewPager.postDelayed(() -> {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        }, 1000);
    }

    /**
     * Delivered on the main thread; it finishes home and opens login so the user authenticates
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthFailEvent(AuthFailEvent authFailEvent) {
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectedEvent(DisconnectedEvent disconnectedEvent) {
        // Shows the reconnect dialog under the same ReconnectDialog tag used by the delayed check
        // in onCreate.
        ReconnectFragment.newInstance().show(getSupportFragmentManager(), "ReconnectDialog");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTabEvent(ChangeTabEvent changeTabEvent) {
        // Moves the pager to the index the event names with a smooth scroll, which fires
        // onPageSelected when the index changes.
        mViewPager.setCurrentItem(changeTabEvent.getIndex(), true);
    }

    @Override
    public void onPass(String password) {
        // Only an entry matching the stored PASSWORD dismisses the dialog; a wrong entry leaves it
        // open.
        if (password.equals(Hawk.get("PASSWORD", ""))) {
            passwordFragment.dismiss();
        }
    }

    /**
     * Builds the pager pages and keeps a reference to the page-0 fragment so search can reach it,
     * also when the pager finds that fragment restored instead of calling getItem.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is the conversation list and page 1 the wall; getCount returns 2, so the
            // pager never asks for the null default.
            switch (position) {
                case 0:
                    conversationFragment = ChatRoomFragment.newInstance(ChatRoomFragment.TYPE_CONVERSATION);
                    return conversationFragment;
                case 1:
                    return WallFragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                conversationFragment = (ChatRoomFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Half of the equals pair: equality holds only when both sides accept each other, so a
         * subclass that overrides canEqual can opt out.
         */
        protected boolean canEqual(Object other) {
            return other instanceof SectionsPagerAdapter;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof SectionsPagerAdapter)) {
                return false;
            }
            SectionsPagerAdapter other = (SectionsPagerAdapter) o;
            return other.canEqual(this);
        }

        @Override
        public int hashCode() {
            return 1;
        }

        @Override
        public String toString() {
            return "HomeActivity.SectionsPagerAdapter()";
        }
    }

    /**
     * Collects each permission not yet granted and asks for all of them in one system request with
     * code 1090; returns true only when nothing is missing. Checks skipped for the running API
     * level leave their value at 0, which is PackageManager.PERMISSION_GRANTED, so those
     * permissions are not requested on that device.
     */
    private boolean checkAndRequestPermissions() {
        final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1090;

        int readExternalStorage = 0;
        int writeExternalStorage = 0;
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int recordAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        // overlay starts false, so below API 23 SYSTEM_ALERT_WINDOW is always added to the list.
        boolean overlay = false;
        int accessNotificationPolicy = 0;
        int wakeLock = 0, disableKeyguard = 0, fineLocation = 0;
        int readCallLog = 0, writeCallLog = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Overlay access is not a runtime permission, so it is read from
            // Settings.canDrawOverlays rather than from checkSelfPermission.
            overlay = Settings.canDrawOverlays(this);
            accessNotificationPolicy = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            readExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            writeExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            wakeLock = ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK);
            disableKeyguard = ContextCompat.checkSelfPermission(this, Manifest.permission.DISABLE_KEYGUARD);
            fineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            readCallLog = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG);
            writeCallLog = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALL_LOG);
        }

        int readContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (recordAudio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!overlay) {
            listPermissionsNeeded.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        }

        if (accessNotificationPolicy != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        }

        if (wakeLock != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WAKE_LOCK);
        }

        if (disableKeyguard != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.DISABLE_KEYGUARD);
        }

        if (fineLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (readCallLog != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_CALL_LOG);
            }

            if (writeCallLog != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_CALL_LOG);
            }
        }

        if (readContacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // The array keeps the order in which permissions were added, which is the order the
            // system is asked in.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }
}
