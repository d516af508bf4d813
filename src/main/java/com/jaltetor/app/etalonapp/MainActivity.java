/*
 * Hosts the app's screens in FragContainer and routes the drawer's Products item to the category
 * list, keeping earlier screens on the back stack.
 */
package com.jaltetor.app.etalonapp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    NavigationView navigationView;
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // On recreation the fragment manager restores the shown screen itself, so the home screen
        // is added only on a fresh start; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.FragContainer, new MainFragment()).commit();
        }

        // show a new user where the catalogue is
        PrefManager prefManager = new PrefManager(this);
        // The flag is cleared right after the drawer opens, so only the very first launch shows it
        // open.
        if (prefManager.isFirstTimeLaunch()) {
            drawer.openDrawer(GravityCompat.START);
            prefManager.setFirstTimeLaunch(false);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.nav_products) {
            // Added to the back stack so back returns to the screen shown before; other items only
            // close the drawer.
            getSupportFragmentManager().beginTransaction().replace(R.id.FragContainer, new CategoriesFragment()).addToBackStack(null).commit();
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
