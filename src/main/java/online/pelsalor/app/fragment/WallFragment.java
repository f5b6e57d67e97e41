/*
 * Shows a pull-to-refresh feed list and a banner with the number of waiting tasks. The inflated
 * view is kept in a field and returned on later onCreateView calls, so the list survives view
 * re-creation. Loading starts two seconds after the view is built: init fetches the first page
 * when no feeds are held, and a count fetch fills the banner. loadMore either replaces the list
 * and adapter or appends the page after the last feed's key.
 */
package online.pelsalor.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.adapter.MyFeedRecyclerViewAdapter;
import online.pelsalor.app.model.Feed;
import online.pelsalor.app.rtc.RtcUtils;
import online.pelsalor.app.rtc.model.event.ChangeTabEvent;
import online.pelsalor.app.util.TaskRtcUtils;

import org.greenrobot.eventbus.EventBus;

public class WallFragment extends Fragment {

    private OnListFragmentInteractionListener mListener;
    private List<Feed> feedList = new ArrayList<>();
    @BindView(R.id.list)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.task_info)
    TextView taskInfo;
    private MyFeedRecyclerViewAdapter adapter;
    /**
     * Cached root view; once set, onCreateView returns it without binding again or scheduling more
     * loads.
     */
    private View view;

    public WallFragment() {
    }


    public static WallFragment newInstance() {
        WallFragment fragment = new WallFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_wall, container, false);
        ButterKnife.bind(this, view);
        taskInfo.setVisibility(View.GONE);
        // A pull always reloads from the start.
        swipeRefresh.setOnRefreshListener(() -> loadMore(true));
        // After a 2000 ms delay, loads the feed and asks for the waiting task count; the count
        // result is posted to the view before any widget is touched.
        swipeRefresh.postDelayed(() -> {
            init();
            TaskRtcUtils.getWaitingTaskCount(taskCount->{
                view.post(()->{
                // The text is set for any count, but the banner is shown only when the count is
                // above zero and is not hidden here once shown.
                taskInfo.setText("Bekleyen " + taskCount + " adet göreviniz var. Detay için dokunun.");
                if (taskCount > 0) {
                    taskInfo.setVisibility(View.VISIBLE);
                }});
            });
        }, 2000);
        // Tapping the banner posts ChangeTabEvent(1) on the default EventBus for a subscriber to
        // act on.
        taskInfo.setOnClickListener(v -> {
            EventBus.getDefault().post(new ChangeTabEvent(1));
        });
        return view;
    }

    /**
     * Attaching to a host that lacks OnListFragmentInteractionListener throws a RuntimeException.
     */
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Starts the refresh spinner and loads the first page after another 1000 ms, but only when no
     * feeds are held, so returning to a filled list does not reload it.
     */
    private void init() {
        if (feedList.size() == 0) {
            swipeRefresh.setRefreshing(true);
            swipeRefresh.postDelayed(() -> loadMore(true), 1000);
        }
    }

    /**
     * With restart, the cursor keeps its initial value and the result replaces feedList along with
     * a new adapter. Otherwise the last held feed's key is sent and the result is appended to the
     * list the adapter already has. Example: holding 20 feeds, a non-restart call sends the 20th
     * feed's key.
     */
    private void loadMore(boolean restart) {
        String lastFeed = "";
        if (feedList.size() != 0 && !restart) {
            lastFeed = feedList.get(feedList.size() - 1).getKey();
        }
        RtcUtils.getFeeds(lastFeed, data -> {
            if (restart) {
                feedList = data;
            } else {
                feedList.addAll(data);
            }
            // Widget work is posted to the list's view, and the spinner stops in both branches.
            recyclerView.post(() -> {
                if (restart) {
                    final Context context = view.getContext();
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    adapter = new MyFeedRecyclerViewAdapter(feedList, getContext());
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                swipeRefresh.setRefreshing(false);
            });
        });
    }

    /**
     * Marker the host activity must implement; only onAttach checks it.
     */
    public interface OnListFragmentInteractionListener {

    }
}
