package com.quasavo.parryreward;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.quasavo.parryreward.util.Props;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Jeyam dealer's bill entry (MainFlag "FD") for one of its retailers, listed from the
 * Retailers pref; the bill is sent as type F with the dealer as entrant.
 */
public class InvEntryActivityJeyamDealer extends InvEntryActivityJeyam {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences userPrefer = getSharedPreferences(Props.USERPREFERENCES, MODE_PRIVATE);
        type = "F";
        lastInvoice = Integer.parseInt(userPrefer.getString(Props.INV_LAST_DAYS_FIT, "30"));
        acceptInvoice = userPrefer.getString(Props.INV_ACCEPT_DATE_FIT, "19-01-2017");

        // Position i + 1 holds the retailer's UID; 0 stays the "Select Dealer" placeholder.
        List<String> list = new ArrayList<String>();
        list.add("Select Dealer");
        dealerMap.clear();
        dealerMap.put(0, "Select Dealer");
        try {
            JSONArray array = new JSONArray(userPrefer.getString(Props.RETAILER_JARRAY, ""));
            for (int i = 0; i < array.length(); i++) {
                JSONObject jobj = array.getJSONObject(i);
                list.add(jobj.getString("Name"));
                dealerMap.put(i + 1, jobj.getString("UID"));
            }
        } catch (Exception e) {
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    @Override
    protected Class<?> home() {
        return MenuItemJeyamDealer.class;
    }

    @Override
    protected Class<?> report() {
        return InvReportActivityJeyamDealer.class;
    }
}
