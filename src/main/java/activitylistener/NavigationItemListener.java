package activitylistener;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tordadex.ui.activity.MainActivity;

/** A bottom-bar item, selected or reselected: shows the screen of the same id and its title. */
public class NavigationItemListener implements BottomNavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemReselectedListener {

    public final MainActivity activity;

    public NavigationItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        activity.navController.navigate(item.getItemId());
        activity.updateTitle(item.getItemId());
        return true;
    }

    @Override
    public void onNavigationItemReselected(@NonNull MenuItem item) {
        onNavigationItemSelected(item);
    }
}
