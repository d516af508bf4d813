/*
 * Drives the catalogue screens through MainActivity under Robolectric, with data served over HTTP
 * by stubs/catalogue.py. Each test builds a fresh activity, moves by drawer actions, item taps and
 * back presses, then uses await and loaded to pump the main looper until Volley's answers land and
 * the next screen's list is filled. The server process is started once per JVM and shared with
 * Launcher, and the expected names and texts are the ones it serves.
 */
package com.jaltetor.app.etalonapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The catalogue screens through MainActivity, against the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Static so one server process lasts the whole run; null means not yet started.
     */
    private static Process catalogue;
    private MainActivity activity;

    /** Starts the stand-in on the port that R.string.company_domain names, once a run. */
    static void startCatalogue() throws Exception {
        if (catalogue != null) {
            return;
        }
        // company_domain must read host:port; a value such as host:8000 yields port 8000, and one
        // without a colon throws here.
        int port = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.company_domain).split(":")[1]);
        catalogue = new ProcessBuilder("python3", "stubs/catalogue.py", "" + port).redirectErrorStream(true)
                .redirectOutput(new File("target/catalogue.log")).start();
        // The hook stops the server at JVM exit, since no test stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(catalogue::destroy));
        // Polls for a connection up to 100 times at 50 ms, about 5 s; if none succeeds it returns
        // anyway and the tests then fail in await.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
    }

    /** Runs the main looper until done: Volley answers from its own threads. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass runs the tasks posted to the main looper, where Volley delivers responses,
        // then sleeps 10 ms so its worker threads can progress; 1000 passes give roughly 10 s.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checking once more after the loop makes a timeout fail the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void launch() throws Exception {
        startCatalogue();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.FragContainer);
    }

    /** Waits for a screen other than before whose list or grid id has loaded, and returns that list. */
    private AdapterView<?> loaded(Fragment before, int id) throws InterruptedException {
        await(() -> {
            // The screen counts only once the shown fragment differs from before and has a view;
            // passing null for before accepts whatever is shown.
            View list = shown() == before || shown().getView() == null ? null : shown().getView().findViewById(id);
            // A list that loads with no rows never satisfies this, so an empty answer ends in a
            // timeout.
            return list != null && ((AdapterView<?>) list).getAdapter() != null && ((AdapterView<?>) list).getCount() > 0;
        });
        return (AdapterView<?>) shown().getView().findViewById(id);
    }

    private AdapterView<?> tap(AdapterView<?> list, int position, int next) throws InterruptedException {
        Fragment before = shown();
        // The row view is built fresh from the adapter so the click carries a real view; the id is
        // always 0.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return loaded(before, next);
    }

    private static List<String> texts(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private AdapterView<?> openProducts() throws InterruptedException {
        Fragment home = shown();
        // Fires the drawer item as a tap would, reaching MainActivity.onNavigationItemSelected.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_products, 0);
        return loaded(home, R.id.Cats);
    }

    @Test
    public void drawersProductsListsTheMainCategories() throws Exception {
        AdapterView<?> list = openProducts();

        assertTrue(shown() instanceof CategoriesFragment);
        assertEquals("Products", activity.getTitle());
        assertEquals(Arrays.asList("Furniture", "Lighting"), texts(list, R.id.cat_name));
    }

    @Test
    public void tapOnACategoryListsItsSubCategoriesInAlternatingRows() throws Exception {
        // Position 0 is Furniture, which has sub-categories, so the next screen uses the same Cats
        // list.
        AdapterView<?> list = tap(openProducts(), 0, R.id.Cats);

        assertEquals("Furniture", activity.getTitle());
        assertEquals(Arrays.asList("Chairs", "Tables"), texts(list, R.id.cat_name));
        // Even and odd rows use different layouts: one starts with an image, the other with text.
        assertTrue(((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0) instanceof ImageView);
        assertTrue(((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0) instanceof TextView);
    }

    @Test
    public void tapOnALeafOpensItsProductGrid() throws Exception {
        // Position 1 is Lighting, a leaf, so the tap leads to a product grid instead of a list.
        AdapterView<?> grid = tap(openProducts(), 1, R.id.gridview);

        assertTrue(shown() instanceof ProductsFragment);
        assertEquals("Lighting", activity.getTitle());
        assertEquals(Arrays.asList("Desk lamp", "Floor lamp"), texts(grid, R.id.ProductName));
    }

    @Test
    public void tapOnAProductOpensItsPage() throws Exception {
        AdapterView<?> grid = tap(openProducts(), 1, R.id.gridview);
        // A null view is passed, so the grid's click handling must rely only on the position.
        grid.performItemClick(null, 1, 0);
        await(() -> shown() instanceof ProductDetailFragment && shown().getView() != null);

        assertEquals("Floor lamp", activity.getTitle());
        assertEquals("Floor lamp", ((TextView) activity.findViewById(R.id.prodname)).getText().toString());
        // The description HTML must reach the WebView unchanged, tags and percent sign included.
        assertEquals("<p>Brass <b>floor lamp</b>, 160 cm, 100% recycled.</p>",
                shadowOf((WebView) activity.findViewById(R.id.product_desc)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void backFromAProductPageShowsTheGridWithoutLoadingAgain() throws Exception {
        tap(openProducts(), 1, R.id.gridview).performItemClick(null, 0, 0);
        Fragment products = shown();
        // Taken right after the product tap, so this is the newest dialog before back; any reload
        // of the grid would create a newer one.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> shown() instanceof ProductDetailFragment);

        activity.onBackPressed();
        AdapterView<?> grid = loaded(null, R.id.gridview);

        assertSame(products, shown());
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("Desk lamp", "Floor lamp"), texts(grid, R.id.ProductName));
    }

    @Test
    public void productsThatFailToLoadSaySorryAndOkayGoesHome() throws Exception {
        Bundle arguments = new Bundle();
        arguments.putString("pId", "99");
        arguments.putString("CatName", "Unknown");
        ProductsFragment products = new ProductsFragment();
        products.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.FragContainer, products).commit();
        // ProgressDialog is itself an AlertDialog, so the loading dialog is excluded in order to
        // wait for the error dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog sorry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry", shadowOf(sorry).getTitle().toString());
        sorry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shown() instanceof MainFragment);
    }

    @Test
    public void backFromALeafsProductsShowsTheMainCategoriesThenHome() throws Exception {
        tap(openProducts(), 1, R.id.gridview);

        activity.onBackPressed();
        // Back pops the grid and the category view is rebuilt from the lists already loaded; each
        // name must appear once, not appended twice.
        AdapterView<?> list = loaded(shown(), R.id.Cats);
        assertTrue(shown() instanceof CategoriesFragment);
        assertEquals(Arrays.asList("Furniture", "Lighting"), texts(list, R.id.cat_name));

        activity.onBackPressed();
        // The second back pops the category screen itself, leaving the home screen that was never
        // on the back stack.
        await(() -> shown() instanceof MainFragment);
    }

    @Test
    public void backFromALeafsProductsWithMainChkShowsItsParentsList() throws Exception {
        Bundle arguments = new Bundle();
        arguments.putString("Id", "5");
        arguments.putString("CatName", "Office chairs");
        arguments.putString("prevId", "3");
        // With MainChk set, back is expected to show the list of category prevId, which here holds
        // Office chairs itself and Dining chairs.
        arguments.putString("MainChk", "true");
        SubCategoriesFragment leaf = new SubCategoriesFragment();
        leaf.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.FragContainer, leaf).commit();
        loaded(leaf, R.id.gridview);

        activity.onBackPressed();
        AdapterView<?> list = loaded(shown(), R.id.Cats);
        assertEquals(Arrays.asList("Office chairs", "Dining chairs"), texts(list, R.id.cat_name));
    }
}
