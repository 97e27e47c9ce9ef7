package activitylistener;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tordadex.ui.activity.MainActivity;

/**
 * A bottom-bar item, selected or reselected: shows the screen of the same id as a bottom bar does
 * (back to the start screen, single top, so a screen left behind ends) and its title.
 */
public class NavigationItemListener implements BottomNavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemReselectedListener {

    public final MainActivity activity;

    public NavigationItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        NavigationUI.onNavDestinationSelected(item, activity.navController);
        activity.updateTitle(item.getItemId());
        return true;
    }

    @Override
    public void onNavigationItemReselected(@NonNull MenuItem item) {
        onNavigationItemSelected(item);
    }
}
