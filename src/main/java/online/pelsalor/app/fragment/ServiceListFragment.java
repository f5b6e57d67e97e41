/*
 * Shows the server's service catalogue in a vertical RecyclerView. The services list is created
 * once and handed to the adapter, so the fragment refills that list and notifies the adapter
 * instead of replacing it. On each resume, onResume fetches the catalogue through RtcUtils and
 * swaps the contents on the main thread. The host must implement the listener interface; onAttach
 * checks this, and the adapter receives the listener.
 */
package online.pelsalor.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import online.pelsalor.app.R;
import online.pelsalor.app.adapter.MyServicesRecyclerViewAdapter;
import online.pelsalor.app.model.Service;
import online.pelsalor.app.rtc.RtcUtils;

/**
 * Lists the services the server offers; each row subscribes to or unsubscribes from its service.
 */
public class ServiceListFragment extends Fragment {

    @BindView(R.id.list)
    RecyclerView recyclerView;

    /**
     * Shared with the adapter by reference; only its contents ever change.
     */
    private final List<Service> services = new ArrayList<>();
    private MyServicesRecyclerViewAdapter adapter;
    private OnListFragmentInteractionListener mListener;

    public ServiceListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_list, container, false);
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // onAttach has already run by now, so mListener is set when the adapter receives it.
        adapter = new MyServicesRecyclerViewAdapter(services, mListener, this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * The catalogue is requested again on every resume; the answer arrives on the socket's thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The post moves the swap onto the main thread, where the adapter and its list may be
        // changed. Clearing and then adding replaces the whole catalogue, so an empty answer
        // empties the list.
        RtcUtils.getServices(serviceList -> recyclerView.post(() -> {
            services.clear();
            services.addAll(serviceList);
            adapter.notifyDataSetChanged();
        }));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails at attach time instead of when the adapter first uses
        // the listener.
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
     * Implemented by the host; the list reports nothing back yet.
     */
    public interface OnListFragmentInteractionListener {
    }
}
