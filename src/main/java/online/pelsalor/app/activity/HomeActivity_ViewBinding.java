/*
 * Connects HomeActivity's bound fields to views looked up by id under a root view and routes
 * clicks on the create_dialog view to onCreateDialog; unbind undoes both.
 */
package online.pelsalor.app.activity;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import online.pelsalor.app.R;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    private View view2131296442;

    public HomeActivity_ViewBinding(HomeActivity target) {
        // Uses the window's decor view as the root, so each id is searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws with the quoted field name when the id is missing or the view has
        // another type, so a layout change fails at bind time rather than later.
        target.floatingActionsMenu = Utils.findRequiredViewAsType(source, R.id.fab_menu, "field 'floatingActionsMenu'", FloatingActionsMenu.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'viewPager'", ViewPager.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'coordinatorLayout'", CoordinatorLayout.class);
        view = Utils.findRequiredView(source, R.id.create_dialog, "method 'onCreateDialog'");
        // The click view is kept so unbind can remove its listener.
        view2131296442 = view;
        // DebouncingOnClickListener drops a click that arrives while the previous one is still
        // pending, so a quick double tap opens one user picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateDialog();
            }
        });
    }

    @Override
    public void unbind() {
        HomeActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.floatingActionsMenu = null;
        target.searchView = null;
        target.viewPager = null;
        target.coordinatorLayout = null;

        view2131296442.setOnClickListener(null);
        view2131296442 = null;
    }
}
