/*
 * Walks a category tree one level per screen. Each instance fetches "/api/category/<Id>/" and
 * lists its "sub_category" entries, and tapping an entry opens a new SubCategoriesFragment for
 * that child. When the response cannot be parsed, for instance when there is no "sub_category"
 * array, the catch calls Alternate, which replaces this screen with ProductsFragment for the same
 * category. Fields such as backcheck and ClickCounter survive while the instance sits on the back
 * stack. When its view is recreated, they decide whether to redirect elsewhere and whether to
 * fetch again or rebind from the lists already loaded.
 */
package com.jaltetor.app.etalonapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class SubCategoriesFragment extends Fragment {
    ListView Categories;
    String [] NAMES={"Jordan","Ellis","Ellis","Ellis","Ellis","Ellis","Ellis","Ellis"};


    String image;
    String imurl;
    /**
     * Three lists filled together in response order, so one list position addresses one
     * subcategory in each.
     */
    ArrayList<String> Cat_Id = new ArrayList<>();
    ArrayList<String> Cat_Name = new ArrayList<>();
    ArrayList<String> Cat_Image = new ArrayList<>();
    ArrayList<String> LinkArr = new ArrayList<>();
    NavigationView navigationView;

    //--------------------------



    //----------------Get Company name and ID of link-------------------------
    //get company name
    String company;
    String CateId;
    String CateName;
    String PrevId;
    String CatCheck;
    String MainCheck;

    /**
     * Overwritten from the arguments in onCreateView, so this default holds only until then.
     */
    String MainC="no";
    /**
     * Null on a fresh instance. Alternate sets it to "true", and each later return to this
     * instance moves it on to "false" or "direct". It only ever holds string literals, which Java
     * interns, so the == tests below match them.
     */
    String backcheck;
    /**
     * Set to CateId only after a full parse, then passed to children as their "prevId".
     */
    String LoadedId;
    /**
     * Counts onCreateView calls; zero means the request has not been made yet.
     */
    int ClickCounter=0;
    /**
     * Never assigned here, because the onCreateView parameter shadows it, so the adapter passes
     * null to getLayoutInflater.
     */
    Bundle savedInstanceState;


    ProgressDialog dialog;
    RequestQueue requestQueue;

    public SubCategoriesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_categories, container, false);
        //get company name

        company=getString(R.string.company_domain);
        Categories = rootview.findViewById(R.id.Cats);
        navigationView = rootview.findViewById(R.id.nav_view );
        ((MainActivity) getActivity()).navigationView.setCheckedItem(R.id.nav_products);

        // -----------------get CATEGOERY id and name from arguments
        CateId = getArguments().getString("Id");
        // "Id" and "CatName" come from the tapping screen. "prevId" and "MainChk" may be absent,
        // in which case they read as null.
        CateName=getArguments().getString("CatName");
        PrevId = getArguments().getString("prevId");
        getActivity().setTitle(CateName);



        // Only the exact string "true" selects the parent-category redirect below.
        MainC = getArguments().getString("MainChk");           // WHETHER TO SHOW MAIN CATEGORIES OR NOT.


// Neither branch runs on a fresh instance. These redirects do not return early, so execution still
// reaches the fetch-or-rebind block below.
if(backcheck=="true")
{
     // With MainChk "true" the user goes to the parent category given by PrevId; any other value,
     // including null, goes to CategoriesFragment.
     if("true".equals(MainC))
     {
         // "false" is tested by neither branch, so later returns to this instance only reload or
         // rebind.
         backcheck="false";
        FragmentManager frag = getActivity().getSupportFragmentManager();
        SubCategoriesFragment subCategoriesFragment = new SubCategoriesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Id", PrevId);
        subCategoriesFragment.setArguments(bundle);

        frag.beginTransaction().replace(R.id.FragContainer, subCategoriesFragment).addToBackStack(null).commit();
     }
    else
     {
         Bundle bundle = new Bundle();
         // Put before backcheck changes, so the bundle carries "back" = "true".
         bundle.putString("back", backcheck);
         // A further return to this instance then takes the "direct" branch and opens
         // MainFragment.
         backcheck="direct";
         FragmentManager frag = getActivity().getSupportFragmentManager();
         CategoriesFragment categoriesFragment = new CategoriesFragment();
         categoriesFragment.setArguments(bundle);
         frag.beginTransaction().replace(R.id.FragContainer, categoriesFragment).addToBackStack(null).commit();
     }
}
     else if(backcheck=="direct")
{
    FragmentManager frag = getActivity().getSupportFragmentManager();
    MainFragment mainFragment = new MainFragment();

    frag.beginTransaction().replace(R.id.FragContainer, mainFragment).addToBackStack(null).commit();
}

        if (ClickCounter==0) {
        //---------------------------------
            dialog = new ProgressDialog(getContext());
            dialog.setMessage("Loading....");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        // --------------VOLLEY-----------------------
        requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://"+ company+"/api/category/"+ CateId +"/", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If the array or any entry's key is missing, this throws, and the catch
                    // treats the category as a leaf.
                    JSONArray jsonArray = response.getJSONArray("sub_category");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        String CatName = jsonObject.getString("name");
                        String CatImage = jsonObject.getString("icon");
                        Cat_Id.add(id);
                        Cat_Name.add(CatName);
                        Cat_Image.add(CatImage);
                    }
              LoadedId=CateId;
                    setadapter();

                } catch (JSONException e) {
                        Log.e("VOLLEY", "ERRORR");
                    // A parse failure therefore opens the product grid for this category instead
                    // of a list.
                    Alternate();                                 // if there is no sub category this method will be called.
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog. The list stays empty and no message is
                // shown.
                dialog.dismiss();
                Log.e("VOLLEY", "ERROR");
            }
        });



        // A single attempt with a ten-second timeout; there are no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
        //-----------------
        }
        else
        {
            setadapter();

        }
        // After this increment, any recreated view on this instance rebinds from the lists instead
        // of fetching again.
        ClickCounter++;

        return rootview;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the fragment is destroyed; the null check covers a
        // queue that was never created.
        if (requestQueue != null) requestQueue.stop();
    }
    //IF SUBCATEGORY NOT EXIST
    public void Alternate()
    {
        // Passes this category's id and name as "pId" and "CatName", the keys ProductsFragment
        // reads. It sets backcheck so that a return to this instance triggers a redirect.
        Bundle bundle = new Bundle();

        bundle.putString("pId",CateId);
        bundle.putString("CatName",CateName);
        backcheck="true";
        FragmentManager frag = getActivity().getSupportFragmentManager();
        ProductsFragment productsFragment = new ProductsFragment();
        productsFragment.setArguments(bundle);
        frag.beginTransaction().replace(R.id.FragContainer, productsFragment).addToBackStack(null).commit();

    }




//-----------------SET CATEGORIES----------------------

    public void setadapter(){
        // Requires dialog to be non-null, which holds because the first onCreateView creates it
        // before any rebind.
        Categories.setAdapter(new CustomAdapter());
        Categories.setClickable(true);
        dialog.dismiss();
        Categories.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // SAVED CATEGORY ID FOR LISTVIEW

                    Bundle bundle = new Bundle();
                    bundle.putString("Id", Cat_Id.get(position));
                    bundle.putString("CatName", Cat_Name.get(position));
                    // Gives the child this category's id, so the child's MainChk redirect can lead
                    // back here.
                    bundle.putString("prevId",LoadedId);

                        CatCheck=Cat_Id.get(position);

                        FragmentManager frag = getActivity().getSupportFragmentManager();
                        SubCategoriesFragment subCategoriesFragment = new SubCategoriesFragment();

                        subCategoriesFragment.setArguments(bundle);
                        // The back-stack entry returns to this instance, whose ClickCounter is
                        // non-zero, so its list is rebuilt without a new request.
                        frag.beginTransaction().replace(R.id.FragContainer, subCategoriesFragment).addToBackStack("second").commit();

        }
        });
    }


    //-----------------SET CATEGORIES----------------------

    public class CustomAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return Cat_Name.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1;
         // Even positions inflate custom_view and odd positions inflate custom_view1, so rows
         // alternate: 0 and 2 use the first, 1 and 3 the second. Both branches bind the same name
         // and icon.
         if(i%2==0){

             view1 = getLayoutInflater(savedInstanceState).inflate(R.layout.custom_view, null);

             TextView Catname = view1.findViewById(R.id.cat_name);
             ImageView img = view1.findViewById(R.id.Caticon);

             // image and imurl are fields overwritten by every row bound, so they hold only the
             // most recent row's values.
             image=Cat_Image.get(i);
             imurl ="http://" + company+"/"+ image;
             Picasso.with(getContext()).
                     load(imurl).into(img);
             Catname.setText(Cat_Name.get(i));
         }
            else
            {
                view1 = getLayoutInflater(savedInstanceState).inflate(R.layout.custom_view1, null);
                TextView Catname = view1.findViewById(R.id.cat_name);
                ImageView img = view1.findViewById(R.id.Caticon);

                image=Cat_Image.get(i);
                imurl ="http://" + company+"/"+ image;
                Picasso.with(getContext()).
                        load(imurl).into(img);
                Catname.setText(Cat_Name.get(i));
            }




            return view1;
        }
    }
}
