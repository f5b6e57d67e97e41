/*
 * Collects the fields for a new task (assignees, a deadline date and time, a level, a subject and
 * a description) and sends them to the server with TaskRtcUtils.saveTask. The deadline comes from
 * a date dialog that opens a time dialog, both writing into the shared selectedDateCalendar.
 * Assignees are picked in a UserListFragment dialog, which is given the current selection through
 * Hawk and returns its choice through usersSelected. The create button checks every field, builds
 * a TaskSave from the shared state and closes the screen only when the server reports success.
 */
package online.pelsalor.app.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.fragment.UserListFragment;
import online.pelsalor.app.model.TaskSave;
import online.pelsalor.app.model.User;
import online.pelsalor.app.util.TaskRtcUtils;

import org.json.JSONObject;

public class TaskCreateActivity extends BaseActivity implements UserListFragment.OnListFragmentInteractionListener, UserListFragment.OnSelectUserListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.subject)
    EditText subject;
    @BindView(R.id.description)
    EditText description;
    @BindView(R.id.selected_date)
    TextView selectedDateText;
    @BindView(R.id.user_count)
    TextView userCountText;
    @BindView(R.id.ratingBar)
    RatingBar ratingBar;
    @BindView(R.id.create_task_btn)
    Button createTask;

    /**
     * Replaced as a whole by usersSelected rather than edited in place; only each user's key is
     * sent with the task.
     */
    List<User> selectedUserList = new ArrayList<>();
    /**
     * Stays null until the time dialog completes, so picking a day and then cancelling the time
     * dialog still blocks the create button.
     */
    Date selectedDate;
    /**
     * Created on the first date tap and then reused, so each later dialog opens on the previously
     * chosen day and time.
     */
    Calendar selectedDateCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_create);
        ButterKnife.bind(this);

        toolbar.setTitle(getString(R.string.app_name) + " - " + getString(R.string.task_create));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A level below 1 is not allowed: dragging the bar to 0 stars puts it back to 1, so the
        // level sent is at least 1.
        ratingBar.setOnRatingBarChangeListener((ratingBar, v, b) -> {
            if (v < 1f) ratingBar.setRating(1f);
        });

        createTask.setOnClickListener(v -> {
            // Whitespace counts as content here. A subject such as "ab" gets past this check and
            // is rejected by the length check below, which needs at least 3 characters.
            if (selectedUserList.isEmpty() || selectedDate == null || subject.getText().toString().isEmpty() || description.getText().toString().isEmpty()) {
                Toast.makeText(v.getContext(), R.string.fill_all_fields, Toast.LENGTH_LONG).show();
            } else {
                if (subject.getText().toString().length() < 3)
                    Toast.makeText(v.getContext(), R.string.subject_at_least_3, Toast.LENGTH_LONG).show();
                else {
                    TaskSave taskSave = new TaskSave();
                    // The deadline is written as local wall-clock time with milliseconds and no
                    // time-zone offset, in the device's default zone.
                    taskSave.setDeadline(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(selectedDate));
                    taskSave.setDescription(description.getText().toString());
                    // The cast drops any fractional part of the rating, so half a star adds
                    // nothing to the level.
                    taskSave.setLevel((int) ratingBar.getRating());
                    taskSave.setSubject(subject.getText().toString());
                    // The task carries only the keys of the chosen users, in the order they were
                    // selected.
                    List<String> slaveKeys = new ArrayList<>();
                    for (User user : selectedUserList) {
                        slaveKeys.add(user.getKey());
                    }
                    taskSave.setSlaves(slaveKeys);

                    // The toast goes through runOnUiThread because this callback may not run on
                    // the main thread. The reply's first argument is the server's error (null when
                    // there is none); on an error, or without a task, the screen stays open.
                    TaskRtcUtils.saveTask(taskSave, (task, throwable) -> {
                        if (task == null || !JSONObject.NULL.equals(throwable[0])) {
                            runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.task_could_not_be_created, Toast.LENGTH_SHORT).show());
                            return;
                        }
                        runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.task_has_been_created, Toast.LENGTH_SHORT).show());
                        finish();
                    });
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.select_date_section)
    public void onSelectDateSelected() {
        // With no earlier choice, the dialog opens on the current day.
        if (selectedDateCalendar == null) selectedDateCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(TaskCreateActivity.this, dateSetListener, selectedDateCalendar.get(Calendar.YEAR), selectedDateCalendar.get(Calendar.MONTH), selectedDateCalendar.get(Calendar.DATE));
        // Subtracting one second keeps today selectable; only earlier days are blocked. The time
        // dialog that follows sets no limit of its own.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    @OnClick(R.id.select_user_section)
    public void onSelectUserSelected() {
        // The current selection is written to Hawk under this key before the dialog opens.
        Hawk.put("USER_LIST_SELECTED", selectedUserList);
        UserListFragment.newInstance(UserListFragment.TYPE_CREATE_TASK_FROM_MANAGER).show(getSupportFragmentManager(), "UserListDialog");
    }

    @Override
    public void usersSelected(List<User> users) {
        // The label is the count followed by a string, for example 3 users gives "3 " plus the
        // user_selected text.
        selectedUserList = users;
        userCountText.setText(String.valueOf(selectedUserList.size()) + " " + getString(R.string.user_selected));
    }

    /**
     * The chosen day is written into the calendar at once, and a 24-hour time dialog then opens on
     * the calendar's current hour and minute. Only a confirmed time updates selectedDate and the
     * label; cancelling it leaves the new day in the calendar but keeps the old selectedDate.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            selectedDateCalendar.set(Calendar.YEAR, year);
            selectedDateCalendar.set(Calendar.MONTH, month);
            selectedDateCalendar.set(Calendar.DATE, dayOfMonth);
            new TimePickerDialog(TaskCreateActivity.this, (view1, hourOfDay, minute) -> {
                selectedDateCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selectedDateCalendar.set(Calendar.MINUTE, minute);
                // The label uses a short day/month/two-digit-year form, while the value sent to
                // the server uses the longer format built on the create button.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm");
                selectedDateText.setText(sdf.format(selectedDateCalendar.getTime()));
                selectedDate = selectedDateCalendar.getTime();
            }, selectedDateCalendar.get(Calendar.HOUR_OF_DAY), selectedDateCalendar.get(Calendar.MINUTE), true).show();
        }
    };
}
