/*
 * Builds the top level of the catalogue on the list layout inherited from SubCategoriesFragment.
 * On the first view creation it fetches the category array from the server named by company_domain
 * through Volley, appends each entry's id, name and icon to three parallel lists and hands them to
 * setadapter. Later view creations reuse those lists. It must be hosted by MainActivity, whose
 * drawer item it checks and whose title it sets.
 */
package com.jaltetor.app.etalonapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main categories: the list, rows and tap of {@link SubCategoriesFragment}, loaded from the category list.
 */
public class CategoriesFragment extends SubCategoriesFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_categories, container, false);
        company = getString(R.string.company_domain);
        Categories = rootview.findViewById(R.id.Cats);
        ((MainActivity) getActivity()).navigationView.setCheckedItem(R.id.nav_products);
        getActivity().setTitle(R.string.products);

        // ClickCounter is zero only before the first view creation, so the request runs once. When
        // the view is rebuilt, as on return from a product grid via back, the lists already filled
        // are shown again instead of being fetched and appended a second time.
        if (ClickCounter == 0) {
            dialog = new ProgressDialog(getContext());
            dialog.setMessage("Loading....");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://" + company + "/api/category/", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray jsonArray = response.getJSONArray("category");
                        // Entries keep the server's order, and index i of all three lists is the
                        // same category; an empty array adds nothing and still reaches setadapter.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Cat_Id.add(jsonObject.getString("id"));
                            Cat_Name.add(jsonObject.getString("name"));
                            Cat_Image.add(jsonObject.getString("icon"));
                        }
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
                    Log.e("VOLLEY", "ERROR");
                }
            });
            // A 10000 ms timeout with zero retries, so a slow or failed call reaches the error
            // listener after a single attempt.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        } else {
            setadapter();
        }
        ClickCounter++;
        return rootview;
    }
}
