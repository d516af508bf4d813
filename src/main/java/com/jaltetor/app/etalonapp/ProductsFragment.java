/*
 * Lists the products of one category in a grid and opens a product's detail when it is tapped. On
 * the first onCreateView it shows a progress dialog and fetches "/api/product/<pId>/" from the
 * company domain with Volley. Each product's id, name, image path and description is appended to
 * four parallel lists, and setadapter then binds the grid and dismisses the dialog. When the view
 * is recreated on the same instance, for example on return from the detail screen, the lists
 * already hold the data, so it rebinds without fetching again. A failed request shows an alert
 * whose button replaces the screen with MainFragment.
 */
package com.jaltetor.app.etalonapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class ProductsFragment extends Fragment {

    NavigationView navigationView;
    GridView gridView;
    Bitmap bitmap;
    ImageLoader imageLoader ;
    //get company name
    String company;
    String CatId;
    String CatName;
    /**
     * Counts onCreateView calls on this instance. Zero means nothing has been requested yet; any
     * higher value means the lists are reused.
     */
    int ClickCounter=0;
    /**
     * Not assigned anywhere in this class, because the onCreateView parameter of the same name
     * shadows it, so the adapter passes null to getLayoutInflater.
     */
    Bundle savedInstanceState;
    /**
     * The four lists grow together, one entry per product in response order, so a grid position
     * indexes the same product in each.
     */
    ArrayList<String> Product_Id = new ArrayList<>();
    ArrayList<String> Product_Name = new ArrayList<>();
    ArrayList<String> Product_Image = new ArrayList<>();
    ArrayList<String> Product_Desc= new ArrayList<>();

    ProgressDialog dialog;
    RequestQueue requestQueue;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.products_fragment, container, false);
        navigationView = rootview.findViewById(R.id.nav_view );
        ((MainActivity) getActivity()).navigationView.setCheckedItem(R.id.nav_products);
        gridView = rootview.findViewById(R.id.gridview);     /*Find Id of GridView */
        //get company name
        company=getString(R.string.company_domain);
        // get the category ID using bundle
        CatId = getArguments().getString("pId");
        // The caller must supply arguments with "pId" and "CatName", as
        // SubCategoriesFragment.Alternate does; pId is placed in the request URL below.
        CatName=getArguments().getString("CatName");
        getActivity().setTitle(CatName);
        //---------------------------------------

        if (ClickCounter == 0) {

            // Shown before the request. It is dismissed by setadapter on success, by the JSON
            // catch, or by the error listener.
            dialog = new ProgressDialog(getContext());
            dialog.setMessage("Loading....");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            // --------------VOLLEY-----------------------
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://"+ company+"/api/product/"+ CatId +"/", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A missing key throws JSONException and ends the loop. Entries already
                        // appended stay in the lists, but setadapter is skipped, so the grid stays
                        // empty and only the dialog closes.
                        JSONArray jsonArray = response.getJSONArray("products");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String id = jsonObject.getString("id");
                            String ProductImage = jsonObject.getString("product_file");
                            String ProductDescription = jsonObject.getString("description");
                            String ProductName=jsonObject.getString("product_name");

                            Product_Id.add(id);
                            Product_Name.add(ProductName);
                            Product_Image.add(ProductImage);
                            Product_Desc.add(ProductDescription);

                        }

                        // Runs once, after every product is appended, so the adapter counts the
                        // complete lists.
                        setadapter();

                    } catch (JSONException e) {
                        Log.e("VOLLEY", "ERROR");
                        dialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    AlertDialog ad=new AlertDialog.Builder(getContext()).create();
                    // Not cancelable, so the only way out is the button. It replaces this screen
                    // with MainFragment and adds that change to the back stack.
                    ad.setCancelable(false);
                    ad.setTitle("Sorry");
                    ad.setMessage("Somthing Went Wrong,\nPlease Try Again After Sometime.");
                    ad.setButton(getContext().getString(R.string.okay), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FragmentManager frag = getActivity().getSupportFragmentManager();
                            MainFragment mainFragment = new MainFragment();
                            frag.beginTransaction().replace(R.id.FragContainer, mainFragment).addToBackStack(null).commit();
                        }
                    });

                    ad.show();
                    Log.e("VOLLEY", "ERROR");
                }
            });

            // A 10000 ms timeout with zero retries means a slow server produces a single attempt,
            // which fails after ten seconds and goes straight to the alert.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
            //-----------------VOLLEY-------------------------
        }

        else {
            setadapter();
        }

        // Incremented after either branch, so the next onCreateView on this instance takes the
        // rebind branch.
        ClickCounter++;
        return rootview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers once the fragment is destroyed; the null check covers an
        // instance whose view was never created.
        if (requestQueue != null) requestQueue.stop();
    }




    /**
     * Requires dialog to be non-null. This holds because the first onCreateView always creates it
     * before any rebind can run.
     */
    public void setadapter(){
        gridView.setAdapter(new CustomGridView());
        gridView.setClickable(true);
        dialog.dismiss();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Bundle bundle = new Bundle();
                // These keys are exactly the ones ProductDetailFragment reads.
                bundle.putString("Name",Product_Name.get(position));
                bundle.putString("Img",Product_Image.get(position));
                bundle.putString("Des",Product_Desc.get(position));

                FragmentManager frag = getActivity().getSupportFragmentManager();
                ProductDetailFragment productDetail = new ProductDetailFragment();

                productDetail.setArguments(bundle);
                // Because of the back-stack entry, pressing back returns to this fragment
                // instance, whose view is rebuilt from the stored lists.
                frag.beginTransaction().replace(R.id.FragContainer, productDetail).addToBackStack("second").commit();

            }
        });
    }



    /**
     * Reads the enclosing fragment's lists directly; the row count is the number of names.
     */
    class CustomGridView extends BaseAdapter{

        private LayoutInflater  inflater,context;

        @Override
        public int getCount() {
            return Product_Name.size();
        }

        @Override
        public Object getItem(int i) {
            return Product_Name.size();
        }

        @Override
        public long getItemId(int i) {
            return Product_Name.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {


            View gridItem;
            // A new item view is inflated for every position; the view argument passed in is not
            // reused.
            gridItem = getLayoutInflater(savedInstanceState).inflate(R.layout.custom_gird,null);

            TextView name =  gridItem.findViewById(R.id.ProductName);
            ImageView img = gridItem.findViewById(R.id.ProductImg);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Built the same way as the detail screen's URL, so the thumbnail and the detail image
            // load the same file.
            String imurl ="http://" + company+"/"+ Product_Image.get(i);
            name.setText(Product_Name.get(i));
            Picasso.with(getContext()).
                    load(imurl).into(img);

            return gridItem;
        }
    }

}
