/*
 * Shows one product's detail screen from the arguments that ProductsFragment puts when a grid item
 * is tapped. "Name" becomes both the activity title and the heading text. "Img" is a path on the
 * company domain that Picasso loads. "Des" is HTML rendered in a WebView. It also marks the
 * products entry as checked in MainActivity's navigation drawer.
 */
package com.jaltetor.app.etalonapp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ProductDetailFragment extends Fragment {
    NavigationView navigationView;
    String company;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.product_detail,container,false);
        navigationView = rootview.findViewById(R.id.nav_view );
        ((MainActivity) getActivity()).navigationView.setCheckedItem(R.id.nav_products);
        company=getString(R.string.company_domain);

         /* Get Details*/
        String Name=getArguments().getString("Name");
        getActivity().setTitle(Name);
        String Image=getArguments().getString("Img");
        String Description=getArguments().getString("Des");
         String url ="http://" + company+"/"+ Image;

        TextView productname = rootview.findViewById(R.id.prodname);
        ImageView productimg = rootview.findViewById(R.id.prodimg);
        WebView des = rootview.findViewById(R.id.product_desc);

        // The description is rendered as HTML markup rather than plain text, and it is loaded with
        // no base URL.
        des.loadDataWithBaseURL(null,Description,"text/html","UTF-8",null);
        des.getSettings().setLoadWithOverviewMode(true);
        des.getSettings().setUseWideViewPort(true);
        des.getSettings().setSupportZoom(true);
        des.getSettings().setBuiltInZoomControls(true);
        des.getSettings().setDisplayZoomControls(false);
        // Zoom is available only by pinch gesture, because the on-screen controls are hidden.
        // SINGLE_COLUMN fits the content to the view's width.
        des.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        /* Get Details*/
        productname.setText(Name);
        Picasso.with(getContext()).
                load(url).into(productimg);
        return rootview;




    }
}
